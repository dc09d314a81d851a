/*
 * Fills each grid cell with a book's cover, name, price and view count from a list of Collect
 * items. getView reuses cells through a ViewHolder stored in the view tag. It loads the cover only
 * when an image path exists and the hosting activity is still alive, and shows a placeholder
 * otherwise.
 */
package com.example.tushuquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;

import java.util.List;

/**
 * Book grid cells: cover, name, price and views. The caller's list is kept by reference.
 */
public class CategoryAdapter extends BaseAdapter {

    private List<Collect> data;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * The context must be an Activity, because getView casts it to check whether it is finishing
     * or destroyed. Any other Context throws ClassCastException on the first cell.
     */
    public CategoryAdapter(Context context, List<Collect> data, int idx) {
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
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_category, parent, false);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Collect collect = data.get(position);
        String imgUrl = collect.getImgUrl();
        // An empty path shows no_img. So does a closing activity, since loading into a finishing
        // or destroyed activity is not allowed. A path such as "a.jpg" is loaded from the shared
        // image base URL plus "a.jpg".
        if (!imgUrl.equals("") && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            GlideUtils.load(mContext, Contants.imgUrl + imgUrl, holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.drawable.no_img);
        }
        holder.tv_name.setText(collect.getBookName());
        holder.tv_price.setText(collect.getPrice());
        // The count is prefixed with the label "浏览量：" (views).
        holder.tv_views.setText("浏览量：" + collect.getViews());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_price, tv_views;
    }
}
