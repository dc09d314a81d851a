/*
 * Fills the favourites manage list by recycling item_collect_manage rows through a ViewHolder kept
 * as each row's tag. The checked state is not stored here: each bind reads it from the caller's
 * SparseBooleanArray, keyed by list position, which this adapter only reads. Toggling a box
 * therefore means changing the map and rebinding. Because the keys are positions, the map has to
 * be rebuilt whenever rows are removed or reordered.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.util.GlideUtils;

import java.util.List;

/**
 * Favourites in manage mode: each row shows a check box whose state comes from stateCheckedMap.
 * The row's tag is its ViewHolder, which CollectActivity reads to toggle the box.
 */
public class MyAdapter extends BaseAdapter {

    private List<Collect> data;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Shared with the caller by reference, so the caller's updates show on the next bind.
     */
    private SparseBooleanArray stateCheckedMap;

    public MyAdapter(Context context, List<Collect> data, SparseBooleanArray stateCheckedMap) {
        this.data = data;
        this.mContext = context;
        this.stateCheckedMap = stateCheckedMap;
        this.layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only when a row is first inflated; recycled rows reuse the found views
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_collect_manage, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Collect collect = data.get(position);
        // SparseBooleanArray.get returns false for a position that was never set. The box is set
        // on every bind so that a recycled row does not keep the previous row's tick.
        holder.checkBox.setChecked(stateCheckedMap.get(position));
        // CollectActivity stores the cover with its address prefix already, or "" when it has none.
        if (!collect.getImgUrl().equals("")) {
            GlideUtils.load(mContext, collect.getImgUrl(), holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.drawable.no_img);
        }
        holder.tv_name.setText(collect.getBookName());
        holder.tv_price.setText(collect.getPrice());
        holder.tv_views.setText("浏览量：" + collect.getViews());
        return convertView;
    }

    /**
     * checkBox is public, so code outside this package can reach it through the row's tag; the
     * other fields stay package-private.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView iv_img;
        TextView tv_name, tv_price, tv_views;
    }
}
