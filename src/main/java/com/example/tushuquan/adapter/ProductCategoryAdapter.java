/*
 * Lists HomeBean categories by name and marks one row as chosen. The chosen row is the index
 * stored by setSeclection, compared against each row as it is bound. Nothing here refreshes the
 * list, so the caller must rebind the rows after changing the selection.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.HomeBean;

import java.util.List;

/**
 * Category list for picking one category; the row given to setSeclection is marked.
 */
public class ProductCategoryAdapter extends BaseAdapter {

    private List<HomeBean> data;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no row is chosen.
     */
    private int clickTemp = -1;

    public ProductCategoryAdapter(Context context, List<HomeBean> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only records the index; rows already on screen keep their old look until they are bound
     * again.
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
        // Row ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_product_category, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).getName());
        // Both branches set the text colour and the mark's visibility, so a recycled row loses the
        // previous row's highlight. GONE, rather than INVISIBLE, means unchosen rows keep no space
        // for the mark.
        if (clickTemp == position) {
            holder.tv_name.setTextColor(Color.parseColor("#E53935"));
            holder.tv_check.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_check;
    }
}
