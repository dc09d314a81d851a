/*
 * Binds each LeaveDetail row to a card with a time and a text. A row whose id is "-1" shows only
 * those two fields. Any other row also builds a nested reply list and a reply button. Tapping
 * reply stores the row in positionR, shows a bottom PopupWindow and opens the keyboard. The
 * popup's done button escapes the typed text and POSTs it to the comment endpoint; on a JSON reply
 * it toasts the message, has the activity reload through showData and dismisses the popup.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.MyListView;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.LeaveDetailActivity;
import com.example.tushuquan.bean.LeaveDetail;
import com.example.tushuquan.bean.Reply;
import com.example.tushuquan.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDeatilAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied. getCount and getView read it when a row is bound, and
     * the done handler reads it again at click time through positionR.
     */
    List<LeaveDetail> data = new ArrayList<>();
    private static final String TAG = "LeaveDeatilAdapter";
    private Context mContext;
    private ReplyAdapter adapter;
    private LeaveDetailActivity mActivity;
    /**
     * Rebuilt for each bound non "-1" row and handed to that row's ReplyAdapter, so this field
     * only ever holds the list of the latest row bound.
     */
    private List<Reply> list;
    /**
     * Created with the constructing thread's looper; it only posts the delayed keyboard toggle.
     */
    private Handler mHandler = new Handler();
    /**
     * name and type become name1/identity1 of any reply whose author equals the signed-in user's
     * nickname.
     */
    private String name;
    private String type;
    /**
     * Reassigned at the top of every getView; the listeners below capture convertView or the
     * popup, not this field.
     */
    ViewHolder holder;
    /**
     * Set by the last tapped reply button; the done handler reads data.get(positionR) for the pid,
     * so the reply goes to the row whose button opened the popup.
     */
    private int positionR;

    //构造函数
    public LeaveDeatilAdapter(Context mContext, List<LeaveDetail> data,LeaveDetailActivity mActivity,String name,String type) {

        this.data=data;
        this.mContext = mContext;
        this.mActivity=mActivity;
        this.name = name;
        this.type = type;
        Log.d("TAG", "MyAdapter: "+data);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must index data themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder{

        // 发布时间，发布内容，留言列表，留言按钮
        TextView tv_time, tv_content;
        MyListView listview;
        Button btn_reply;
        LinearLayout ll2;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //设置适配器视图
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_leave_detail, null);

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.listview = (MyListView) convertView.findViewById(R.id.listview);
            holder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
            convertView.setTag(holder);
        } else {
            //View不为空，重新设置内容
            holder = (ViewHolder) convertView.getTag();

        }
        LeaveDetail leaveDetail = data.get(position);
        String id = leaveDetail.getId();
        // The "-1" id marks a plain row: it shows time and raw content and hides both the reply
        // button and the reply area.
        if (id.equals("-1")) {
            holder.tv_time.setText(leaveDetail.getTime());
            holder.tv_content.setText(leaveDetail.getContent());
            holder.btn_reply.setVisibility(View.GONE);
            holder.ll2.setVisibility(View.GONE);
        }else {
            holder.btn_reply.setVisibility(View.VISIBLE);
            final String goods = leaveDetail.getGoods();
            final String purchase_id = leaveDetail.getPurchase_id();
            final String fx_id = leaveDetail.getFx_id();
            holder.tv_time.setText(leaveDetail.getTime());
            // Other rows show the goods name here; the raw content moves into the first Reply
            // entry below.
            holder.tv_content.setText(leaveDetail.getGoodsName());
            holder.tv_content.setTextColor(Color.parseColor("#333333"));
            list = new ArrayList<Reply>();
            // The first entry is the original message, tagged with purchase_id like every reply
            // after it.
            Reply reply_ = new Reply();
            reply_.setId(purchase_id);
            reply_.setName(leaveDetail.getName());
            reply_.setContent(leaveDetail.getContent());
            reply_.setIdentity(leaveDetail.getIdentity());
            list.add(reply_);
            String reply_user = leaveDetail.getReply_user();
            String reply = leaveDetail.getReply();
            String reply_type = leaveDetail.getReply_type();
            // Replies arrive as three parallel '|'-separated strings, and all three must be
            // non-empty for the reply area to be shown. For example, reply_user "a|b", reply
            // "hi|ok" and reply_type "1|2" add two Reply items after the original message.
            if (!reply_user.equals("") && !reply.equals("") && !reply_type.equals("")) {
                holder.ll2.setVisibility(View.VISIBLE);
                // Limit -1 keeps trailing empty pieces, so "a|" yields two names. The loop runs
                // over split_name's length and indexes the other two arrays by the same i. Each of
                // them must therefore split into at least as many pieces, or an
                // ArrayIndexOutOfBoundsException is thrown.
                String[] split_name = reply_user.split("\\|", -1);
                String[] split_content = reply.split("\\|", -1);
                String[] split_identity = reply_type.split("\\|", -1);
                for (int i=0;i<split_name.length;i++){
                    Reply reply1 = new Reply();
                    reply1.setId(purchase_id);
                    reply1.setName(split_name[i]);
                    reply1.setContent(split_content[i]);
                    reply1.setIdentity(split_identity[i]);
                    // If the signed-in user wrote this reply, the counterpart stored in
                    // name1/identity1 is the constructor's name and type; otherwise the
                    // counterpart is the signed-in user.
                    String id1 = MyApplication.getInstance().getUser_2().getNickname();
                    if (split_name[i].equals(id1)){
                        reply1.setName1(name);
                        reply1.setIdentity1(type);
                    }else {
                        reply1.setName1(id1);
                        String identity1 = MyApplication.getInstance().getUser_2().getIdentity();
                        reply1.setIdentity1(identity1);
                    }

                    list.add(reply1);
                }
            }
            // A new ReplyAdapter per binding, so a recycled row never keeps another row's replies.
            adapter = new ReplyAdapter(mContext,list);
            holder.listview.setAdapter(adapter);

            // A new popup is also built per binding, and each row's done button closes over that
            // row's goods, fx_id and popup.
            final View popupWindow = mActivity.getLayoutInflater().inflate(R.layout.layout_popwindow, new LinearLayout(mContext), false);
            final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable plus outside touch lets a tap outside the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            final EditText et_reply = popupWindow.findViewById(R.id.et_reply);
            Button btn_done = popupWindow.findViewById(R.id.btn_done);
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toString = et_reply.getText().toString();
                    // 非 Latin-1 字符转成 \\uXXXX 形式提交
                    String result = "";
                    for (int i = 0; i < toString.length(); i++) {
                        int chr1 = toString.charAt(i);
                        if (chr1 > 255) {
                            result += "\\u" + String.format("%04x", chr1);
                        } else {
                            result += String.valueOf(toString.charAt(i));
                        }

                    }
                    Map<String, String> params = new HashMap<String, String>();
                    int user_id = MyApplication.getInstance().getUser_2().getUser_id();
                    String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                    params.put("session_id",session_id);
                    // The purchase_id parameter carries the signed-in user's id, not the row's
                    // purchase_id.
                    params.put("purchase_id", String.valueOf(user_id));
                    params.put("publish_id",fx_id);
                    params.put("goods",goods);
                    // The row is read at click time through positionR, not this binding's
                    // position.
                    LeaveDetail leaveDetail = data.get(positionR);
                    String id2 = leaveDetail.getId();
                    params.put("pid",id2);
                    params.put("text",result);
                    Log.d(TAG, "onClick: pid="+id2);
                    OkHttpUtils.post().url("http://www.bookshop.example/index.php/Home/Home/comment").params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.d(TAG, "onError: +++++++"+e);
                            ToastUtils.showSafeToast(mContext,"网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            Log.d(TAG, "onResponse: +++++++"+response);
                            // If the body is not JSON or lacks msg or code, the exception is only
                            // printed, so the popup stays open. showData runs before the popup is
                            // dismissed.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(mContext,msg);
                                mActivity.showData();
                                String code = jsonObject.getString("code");
                                mPopupWindow.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            });
            final View finalConvertView = convertView;
            holder.btn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(TAG, "onClick: "+position);
                    // This must be set before the popup is shown, because the done handler reads
                    // it.
                    positionR=position;
                    //按钮事件
                    ToastUtils.showSafeToast(mContext,"点击回复");
                    mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                    mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // The keyboard toggle waits 500 ms, so it fires after showAtLocation below has
                    // put the popup on screen.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 500);

                    // The row's reply button only supplies the window token; Gravity.BOTTOM places
                    // the popup along the window's bottom edge.
                    mPopupWindow.showAtLocation((View) finalConvertView.findViewById(R.id.btn_reply), Gravity.BOTTOM, 0, 0);
        }
            });
        }
        return convertView;
    }
}
