/*
 * Turns a list of Reply objects into list rows, each a single TextView holding HTML-styled text.
 * The text names who wrote the reply and, after the first row, whom it answers. The constructor
 * keeps the caller's list by reference, so getCount, getItem and getView all read that live list.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and rebuilds only the
 * text.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tushuquan.R;
import com.example.tushuquan.bean.Reply;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private List<Reply> data;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public ReplyAdapter(Context context, List<Reply> data) {
        this.data = data;
        mContext = context;
        Log.d("TAG", "ReplyAdapter: ++++++"+data);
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
        // The id is just the position, so it changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; the holder is stored as the
        // tag so later calls skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_reply,null);
            holder.tv_replyContent = (TextView) convertView.findViewById(R.id.tv_replyContent);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Reply reply = data.get(position);

        String content = reply.getContent();
        String identity = reply.getIdentity();
        String identity1 = reply.getIdentity1();
        String name = reply.getName();
        String name1 = reply.getName1();

        // The writer's name is colored #FF5253 when identity is "1" and #ef9938 for any other
        // value; for the target name the test is reversed, with identity1 "0" giving #ef9938 and
        // anything else #FF5253.
        if (identity.equals("1")){
            String txt = "<font color='#FF5253'>"+name+"</font>";
            // Row 0 shows only "name:", while later rows add "回复" and the target name. Example:
            // name "A", name1 "B", identity1 "0" at position 2 gives <font
            // color='#FF5253'>A</font>回复<font color='#ef9938'>B:</font> followed by the content.
            if (position != 0){
                if (identity1.equals("0")){
                    txt+="回复<font color='#ef9938'>"+name1+":</font>";
                }else{
                    txt+="回复<font color='#FF5253'>"+name1+":</font>";
                }
            }else{
                txt+=":";
            }
            // Html.fromHtml turns the font tags into colored spans; the content is appended as is,
            // so any tags inside it are rendered too.
            holder.tv_replyContent.setText(Html.fromHtml(txt+content));
        }else{
            String txt = "<font color='#ef9938'>"+name+"</font>";
            if (position != 0){
                if (identity1.equals("0")){
                    txt+="回复<font color='#ef9938'>"+name1+":</font>";
                }else{
                    txt+="回复<font color='#FF5253'>"+name1+":</font>";
                }
            }else{
                txt+=":";
            }
            holder.tv_replyContent.setText(Html.fromHtml(txt+content));
        }

        return convertView;
    }

    class ViewHolder{
        TextView tv_replyContent;
    }
}
