/*
 * Shows a list of image paths as rows of single images, each as wide as the screen. Each image is
 * loaded through GlideUtils from Contants.imgUrl plus its path. The screen width is read once, in
 * the constructor, from the given activity's display metrics.
 */
package com.example.tushuquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tushuquan.R;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private int width;

    /**
     * data is taken as a raw List and used as a list of path strings. context is cast to Activity
     * in getView, so it must be an activity.
     */
    public DetailAdapter(Context context, List data, Activity activity) {
        this.data = data;
        this.context = context;
        Log.d("TAG", "DetailAdapter: ++++++" + data);
        this.layoutInflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Each new row is sized once: its width is set to the screen width, and its maximum height
        // is also the screen width, so an image is at most square. Recycled rows keep these sizes
        // and only get a new image.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.layoutInflater.inflate(R.layout.layout_detail_img, null);
            holder.iv_detailImg = (ImageView) convertView.findViewById(R.id.iv_detailImg);
            ViewGroup.LayoutParams lp = holder.iv_detailImg.getLayoutParams();
            lp.width = this.width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.iv_detailImg.setLayoutParams(lp);
            holder.iv_detailImg.setMaxWidth(this.width);
            holder.iv_detailImg.setMaxHeight(this.width);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = this.data.get(position);
        // An empty path, or an activity that is finishing or destroyed, shows the no_img
        // placeholder instead of starting a Glide load for a screen that is going away.
        if (!imgUrl.equals("") && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
        {
            GlideUtils.load(this.context, Contants.imgUrl + imgUrl,
                    holder.iv_detailImg);
        }else{
            holder.iv_detailImg.setImageResource(R.drawable.no_img);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_detailImg;
    }
}
