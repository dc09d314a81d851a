/*
 * Binds MessageRecord items to message rows in one of two modes, fixed by the constructor's flag.
 * With flag 1 it inflates layout_message1, fills name, time, content and read state, and loads the
 * head image from a path appended to Contants.imgUrl. Any other flag inflates layout_message,
 * treats the head as a full URL and gives row 0 the logo. In both modes Glide loads an image only
 * while the hosting activity is alive, with a default head as the fallback.
 */
package com.example.tushuquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.MessageRecord;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;

import java.util.List;

/**
 * 消息记录列表的适配器
 */
public class MessageRecordAdapter extends BaseAdapter {
     private List<MessageRecord> data;
     private static final String TAG = "MessageRecordAdapter";
     private LayoutInflater layoutInflater;
     private Context context;
     /**
      * Fixed once per adapter. Because it picks both the inflated layout and the binding branch,
      * every recycled view matches the branch that binds it.
      */
     private int flag;

    public MessageRecordAdapter(Context context, List<MessageRecord> data,int flag) {
        this.data=data;
        this.flag=flag;
        this.context=context;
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
        TextView txt_username,tv_time,tv_content,tv_state;
        ImageView img_head;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //设置适配器视图
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // The layout is chosen only at inflation, which is sound because flag never changes.
            if (flag==1){
                convertView=layoutInflater.inflate(R.layout.layout_message1,null);
            }else {
                convertView=layoutInflater.inflate(R.layout.layout_message,null);
            }
            holder.txt_username=(TextView) convertView.findViewById(R.id.txt_username);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            holder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
            holder.img_head =(ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(holder);
        }else{
            //view不为空，重新设置内容
            holder = (ViewHolder) convertView.getTag();

        }
        if (flag==1){

            MessageRecord messageRecord = data.get(position);
            holder.txt_username.setText(messageRecord.getName());
            holder.tv_time.setText(messageRecord.getTime());
            holder.tv_content.setText(messageRecord.getContent());
            holder.tv_state.setText(messageRecord.getReadtype());
            String head = messageRecord.getHead();
            // A head equal to the string "null" means no image. The context is cast to Activity,
            // so the adapter must be built with an Activity whenever head is not "null". The
            // isFinishing and isDestroyed checks keep Glide from starting a load for a closing
            // activity.
            if (!head.equals("null") && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()){
                GlideUtils.load(context, Contants.imgUrl + head, holder.img_head);
            }else {
                holder.img_head.setImageResource(R.drawable.default_head);
            }
        }else {

            MessageRecord messageRecord = data.get(position);
            holder.tv_time.setText(messageRecord.getTime());
            holder.tv_content.setText(messageRecord.getContent());
            holder.txt_username.setText(messageRecord.getName());
            // Row 0 always shows the logo, whatever its head value.
            if (position==0){
                holder.img_head.setImageResource(R.drawable.logo);
            }else if (messageRecord.getHead()!=null && !messageRecord.getHead().equals("null")
                    && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()){
                GlideUtils.load(context, messageRecord.getHead(), holder.img_head);
            }else {
                holder.img_head.setImageResource(R.drawable.default_head);
            }

        }
        return convertView;
    }

}
