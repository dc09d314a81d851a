/*
 * Binds Collect books into layout_hot rows using only the normal layout: cover, title, price and a
 * "浏览量：" view count, with the discount block and the introduction hidden. Row views are looked up
 * once and reused through a ViewHolder kept in each view's tag. A helper can also run a countdown
 * that writes the hours, minutes and seconds left into a TextView.
 */
package com.example.tushuquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter{

    private static final String TAG = "HomHomeAdapter";
    /**
     * The constructor replaces this with the caller's list rather than a copy, so changes the
     * caller makes show after notifyDataSetChanged.
     */
    List<Collect> data = new ArrayList<>();
    private Context mContext;
    private int idx;
    private CountDownTimer timer;
    /**
     * Countdown length in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, one day.
     */
    private int timeStemp = 86400000;
    /**
     * A single field rewritten on every getView call, so it only refers to the row being bound
     * during that call.
     */
    ViewHolder holder;
    public HomeAdapter(Context context, List<Collect> data, int idx) {
        this.data = data;
        this.mContext = context;
        this.idx = idx;
        Log.d("TAG", "HomeAdapter: "+data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.layout_hot, null);
            holder.layout_normal = (LinearLayout) convertView.findViewById(R.id.layout_normal);
            holder.layout_discount = (LinearLayout) convertView.findViewById(R.id.layout_discount);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.price = (TextView) convertView.findViewById(R.id.text_price);
            holder.views = (TextView) convertView.findViewById(R.id.text_views);
            holder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
            holder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            holder.tv_sale1 = (TextView) convertView.findViewById(R.id.tv_sale1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
            holder.tv_sale2 = (TextView) convertView.findViewById(R.id.tv_sale2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
            holder.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
            holder.tv_sale3 = (TextView) convertView.findViewById(R.id.tv_sale3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Collect collect= data.get(position);

        // Visibility is set on every bind, so a recycled row always shows the normal block and
        // hides the discount block.
        holder.layout_normal.setVisibility(View.VISIBLE);
        holder.layout_discount.setVisibility(View.GONE);
        String imgUrl = collect.getImgUrl();
        // Covers are stored as relative paths and joined with Contants.imgUrl here. An empty path,
        // or a finishing or destroyed activity, gets the no_img placeholder. mContext must be an
        // Activity for these casts.
        if (!imgUrl.equals("")&&!((Activity)mContext).isFinishing() && !((Activity)mContext).isDestroyed()) {
            GlideUtils.load(mContext, Contants.imgUrl+imgUrl, holder.image);
        }else {
            holder.image.setImageResource(R.drawable.no_img);
        }
        holder.title.setText(collect.getBookName());
        holder.content.setText(collect.getIntroduce());
        // The introduction text is set but then hidden, so rows show only title, price and views.
        holder.content.setVisibility(View.GONE);
        holder.price.setText(collect.getPrice());
        holder.views.setText("浏览量："+collect.getViews());

        return convertView;
    }

    public class ViewHolder {
        public LinearLayout layout_normal,layout_discount;
        public ImageView image,iv1,iv2,iv3;
        public TextView title, content,tv_dianpu,tv_dis,tv_time,tv_price1,tv_price2,tv_price3,tv_sale1,tv_sale2,tv_sale3;
        public TextView price,views;
    }


    /**
     * Starts a timer for timeStemp that ticks every second, replacing the timer field, and splits
     * the time left into parts. Whole days are taken out first, but only hours, minutes and
     * seconds are shown. For example, 3,725,000 ms left gives 0 days, 1 hour with 125,000 ms over,
     * then 2 minutes and 5 seconds, shown as "1小时2分钟5秒".
     */
    private void  getCountDownTime( final TextView tv_time1){
        timer=new CountDownTimer(timeStemp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                long min = ((millisUntilFinished - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
                long s = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;

                tv_time1.setText(hour + "小时" + min + "分钟" + s + "秒");
            }
            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

}
