/*
 * Builds category cells for a GridView by recycling one Button per cell through a ViewHolder
 * stored as the view's tag. The selection is the single index kept in clickTemp. setSeclection
 * only records it, and the adapter never calls notifyDataSetChanged itself, so the new state
 * appears only when rows are bound again.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.SellCategory;

import java.util.List;

/**
 * Category cells for registration, each a Button with id btn that leaves clicks to the grid. The
 * row given to setSeclection is drawn selected when it is bound; RegActivity toggles the cells it
 * is handed itself.
 */
public class GridViewAdapter extends BaseAdapter {

    private List<SellCategory> data;
    private LayoutInflater layoutInflater;
    /**
     * -1 marks no selection, since positions start at 0.
     */
    private int clickTemp = -1;

    public GridViewAdapter(Context context, List<SellCategory> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Any int is accepted; a value outside the list simply matches no row.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to reuse; a recycled one brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview, parent, false);
            holder.btn = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.btn.setText(data.get(position).getName());
        // Both branches set the selected flag and the background, because a recycled button keeps
        // whatever state its previous row left on it.
        if (clickTemp == position) {
            holder.btn.setSelected(true);
            holder.btn.setBackgroundResource(R.drawable.shape_biankuang_red_white);
        } else {
            holder.btn.setSelected(false);
            holder.btn.setBackgroundResource(R.drawable.shape_biankuang_grey_white);
        }
        return convertView;
    }

    class ViewHolder {
        Button btn;
    }
}
