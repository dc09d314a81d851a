/*
 * Turns HomeBean entries into item_nav cells, each showing an icon and a name, and recycles cells
 * through a ViewHolder stored as the view's tag. The icon is loaded with GlideUtils on every bind,
 * using the bean's imgUrl exactly as stored.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.HomeBean;
import com.example.tushuquan.util.GlideUtils;

import java.util.List;

/**
 * Category grid cells: icon (a full address already) and name.
 */
public class MyAdapter0 extends BaseAdapter {

    /**
     * The caller's list, kept by reference; getCount and getView always read its current size and
     * entries.
     */
    private List<HomeBean> data;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public MyAdapter0(Context context, List<HomeBean> data) {
        this.data = data;
        this.mContext = context;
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
        // Inflates and looks up views only when nothing can be recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_nav, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeBean bean = data.get(position);
        // Unlike the favourites adapters, there is no empty-address check here, so imgUrl goes to
        // GlideUtils unchanged.
        GlideUtils.load(mContext, bean.getImgUrl(), holder.iv_icon);
        holder.tv_name.setText(bean.getName());
        return convertView;
    }

    /**
     * Cached lookups for one cell, stored on the cell through setTag.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
