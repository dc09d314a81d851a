/*
 * Binds PublishRecord items to one shared layout that has two sections. The signed-in user's
 * identity picks the section for all rows. Identity "1" fills the seller section (shop, category,
 * time, introduction, image) and wires tap-to-detail, edit and delete. Any other identity fills
 * the purchase section (category, price, time, count, introduction) with delete only. Each delete
 * disables its button, asks for confirmation in a non-cancelable dialog, POSTs the id and session
 * to release_del, toasts the server's msg and calls the activity's refData.
 */
package com.example.tushuquan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.PublishActivity;
import com.example.tushuquan.activity.PublishRecordActivity;
import com.example.tushuquan.bean.PublishRecord;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布记录列表的适配器
 */
public class PublishRecordAdapter extends BaseAdapter {
     /**
      * Held by reference, not copied; the detail tap reads it again at click time.
      */
     private List<PublishRecord> data;
     private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Kept apart from mContext because startActivityForResult and refData are called on this
     * activity type.
     */
    private PublishRecordActivity mActivity;

    public PublishRecordAdapter(Context context, List<PublishRecord> data,PublishRecordActivity activity) {
        this.data=data;
        mContext=context;
        mActivity=activity;
        Log.d("TAG", "MyAdapter: ++++++"+data);
        layoutInflater=LayoutInflater.from(context);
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
    class ViewHolder{

        //卖书信息：书店名称、图书分类、发布时间、简介、图片、编辑、删除
        //采购信息：采购分类、价格、采购时间、采购册数、简介、删除
        TextView tv_shopName,tv_category,tv_publishTime,tv_introduce,tv_demandCategory,tv_time,tv_number,tv_price,tv_introduce1;
        ImageView iv_img;
        LinearLayout ll_chuban,ll_caigou;
        Button btn_update,btn_detele,btn_del;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read from the global user on every getView, so every row takes the same branch. It must
        // not be null, or equals below throws.
        String identity = MyApplication.getInstance().getUser_2().getIdentity();
        //设置适配器视图
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
                // Every row inflates both sections, and the branch below fills only one of them.
                convertView=layoutInflater.inflate(R.layout.layout_publish,null);
                holder.tv_shopName=(TextView) convertView.findViewById(R.id.tv_shopName);
                holder.tv_category=(TextView)convertView.findViewById(R.id.tv_category);
                holder.tv_publishTime=(TextView)convertView.findViewById(R.id.tv_publishTime);
                holder.tv_introduce=(TextView)convertView.findViewById(R.id.tv_introduce);
                holder.iv_img =(ImageView) convertView.findViewById(R.id.iv_img);
                holder.ll_chuban =(LinearLayout) convertView.findViewById(R.id.ll_chuban);
                holder.btn_update =(Button) convertView.findViewById(R.id.btn_update);
                holder.btn_detele =(Button) convertView.findViewById(R.id.btn_detele);

                holder.tv_demandCategory =(TextView) convertView.findViewById(R.id.tv_demandCategory);
                holder.tv_time =(TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_number =(TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_price =(TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_introduce1 =(TextView) convertView.findViewById(R.id.tv_introduce1);
                holder.ll_caigou=(LinearLayout) convertView.findViewById(R.id.ll_caigou);
                holder.btn_del=(Button) convertView.findViewById(R.id.btn_del);
                convertView.setTag(holder);
        }else{
            //view不为空，重新设置内容
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the matching section is made visible here; the other keeps whatever visibility the
        // layout gives it.
        if (identity.equals("1")){
            final PublishRecord publishRecord = data.get(position);
            holder.ll_chuban.setVisibility(View.VISIBLE);
        holder.tv_shopName.setText(publishRecord.getShopName());
        holder.tv_category.setText(publishRecord.getCategory());
        holder.tv_publishTime.setText(publishRecord.getPublishTime());
        holder.tv_introduce.setText(publishRecord.getIntroduce());
                // An image URL equal to the string "null" means none. mContext is cast to Activity
                // whenever the URL is set, so the adapter needs an Activity context. The
                // live-activity checks stop a Glide load for a closing activity.
                if (!publishRecord.getImgUrl().equals("null") && !((Activity)mContext).isFinishing()
                        && !((Activity)mContext).isDestroyed()){
                    GlideUtils.load(mContext, publishRecord.getImgUrl(), holder.iv_img);
                }else {
                    holder.iv_img.setImageResource(R.drawable.no_img);
                }
                holder.ll_chuban.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the record at click time by the bound position, so it sees list
                        // changes made since binding, as long as that index still exists.
                        PublishRecord collect = data.get(position);
                        String bid = collect.getId();
                        Intent intent = new Intent(mContext,DetailActivity.class);
                        intent.putExtra("bid",bid);
                        mContext.startActivity(intent);
                    }
                });
                // Re-enabled on each binding, because the click below disables it and nothing else
                // in this adapter turns it back on.
                holder.btn_update.setEnabled(true);
                final ViewHolder finalHolder1 = holder;
                holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling stops a second tap from launching PublishActivity twice; the
                    // button comes back only when getView binds the row again.
                    finalHolder1.btn_update.setEnabled(false);
                    String id = publishRecord.getId();
                    Intent intent = new Intent(mActivity,PublishActivity.class);
                    intent.putExtra("bookId",id);
                    // The result comes back to mActivity under request code 12.
                    mActivity.startActivityForResult(intent,12);
                }
            });
                holder.btn_detele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button stays disabled until the dialog is dismissed with cancel or
                        // the request ends, and each of those paths re-enables it.
                        finalHolder1.btn_detele.setEnabled(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);
                        builder.setTitle("提示").setMessage("是否删除？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    // Uses the record captured at bind time, unlike the detail
                                    // tap, which reads data at click time.
                                    String id = publishRecord.getId();
                                        Map<String,String>params = new HashMap<String, String>();
                                        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                                        params.put("session_id",session_id);
                                        params.put("ids",id);
                                        Log.d("TAG", "onClick: ids="+id);
                                        // The server gets the record in ids and the user in
                                        // session_id.
                                        OkHttpUtils.post().url("http://www.bookshop.example/index.php/Home/Index/release_del").params(params).build().execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int i) {
                                                Log.d("ContentValues", "onError: +++++++"+e);
                                                // Re-enabling on failure allows a retry; no message
                                                // is shown to the user.
                                                finalHolder1.btn_detele.setEnabled(true);
                                            }

                                            @Override
                                            public void onResponse(String response, int i) {
                                                Log.d("ContentValues", "onResponse: +++++++"+response);
                                                // The button is re-enabled before parsing, so a body
                                                // that is not JSON still leaves it usable. If
                                                // parsing fails, neither the toast nor refData runs.
                                                finalHolder1.btn_detele.setEnabled(true);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String msg = jsonObject.getString("msg");
                                                    ToastUtils.showSafeToast(mContext,msg);
                                                    mActivity.refData();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finalHolder1.btn_detele.setEnabled(true);
                                        dialog.cancel();
                                    }
                                });
                        // Non-cancelable, so back or an outside tap cannot close the dialog; only
                        // its two buttons can, and they are the only places the button is
                        // re-enabled.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // getButton returns the buttons only after show(), so the colors are set
                        // afterwards.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                    }
                });
        }else {
            // Purchase rows get no edit or detail tap, only btn_del.
            final PublishRecord publishRecord = data.get(position);
            // As in the seller branch, only this section is made visible; the seller section keeps
            // its layout visibility.
            holder.ll_caigou.setVisibility(View.VISIBLE);
            holder.tv_demandCategory.setText(publishRecord.getDemandCategory());
            holder.tv_price.setText(publishRecord.getPrice());
            holder.tv_time.setText(publishRecord.getTime());
            holder.tv_number.setText(publishRecord.getNumber());
            holder.tv_introduce1.setText(publishRecord.getIntroduce());
            final ViewHolder finalHolder2 = holder;
            // Same confirm-then-delete flow as the seller branch, driven from btn_del.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks repeat taps while the dialog or the request is pending.
                    finalHolder2.btn_del.setEnabled(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("提示").setMessage("是否删除？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String id = publishRecord.getId();
                                    Map<String,String>params = new HashMap<String, String>();
                                    String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                                    params.put("session_id",session_id);
                                    params.put("ids",id);
                                    Log.d("TAG", "onClick: ids="+id);
                                    OkHttpUtils.post().url("http://www.bookshop.example/index.php/Home/Index/release_del").params(params).build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            Log.d("ContentValues", "onError: +++++++"+e);
                                            finalHolder2.btn_del.setEnabled(true);
                                        }

                                        @Override
                                        public void onResponse(String response, int i) {
                                            Log.d("ContentValues", "onResponse: +++++++"+response);
                                            // Re-enabled before parsing, so a malformed body still
                                            // frees the button; then msg is toasted and refData
                                            // reloads the list.
                                            finalHolder2.btn_del.setEnabled(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String msg = jsonObject.getString("msg");
                                                ToastUtils.showSafeToast(mContext,msg);
                                                mActivity.refData();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finalHolder2.btn_del.setEnabled(true);
                                    dialog.cancel();
                                }
                            });
                    // Non-cancelable, so the button is only re-enabled through confirm or cancel.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The colors are applied after show(), because the buttons only exist from
                    // that point.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                }
            });
        }
        return convertView;
    }

}
