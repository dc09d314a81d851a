/*
 * Shows the signed-in user's message list. Both init and refData check the shared static flags in
 * Contants: they either hand off to MainActivity.refData(1) or call showData. showData posts the
 * session id to the comment_list endpoint and turns the JSON reply into MessageRecord rows. The
 * first row comes from the "letter" object, or is a placeholder when that object's id is empty,
 * and one row follows for each "message" entry. A tap opens LeaveDetailActivity for a result, and
 * a long press offers deletion through comment_del. onActivityResult resets Contants.msg to 0 and
 * then re-runs refData.
 */
package com.example.tushuquan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.LeaveDetailActivity;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.adapter.MessageRecordAdapter;
import com.example.tushuquan.bean.MessageRecord;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.Utils;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言列表
 */
public class LeaveMsgFragment extends BaseFragment {

    private static final String TAG = "LeaveMsgFragment";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    ListView listview;

    /**
     * Replaced by a new adapter, always built with flag 0, on every load instead of being
     * refreshed in place.
     */
    private MessageRecordAdapter mAdatper;
    /**
     * Rebuilt on every showData call; the click handlers index it by list position, so its order
     * must match the adapter's rows.
     */
    private List<MessageRecord> data;

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_leave_msg;
    }

    @Override
    protected void init() {

        // A null user means nobody is signed in.
        User user = MyApplication.getInstance().getUser_2();

        // A signed-in user with Contants.msg at 0 does not load here: msg is set to 1, the other
        // tab flags are cleared, index is set to 1 and MainActivity.refData(1) is called. Example:
        // msg 0 becomes 1 and hands off; a later init with msg still 1 falls through to showData.
        if(Contants.msg == 0&&user!=null){
            Contants.msg = 1;
            Contants.home = 0;
            Contants.raise = 0;
            Contants.publish = 0;
            Contants.mine = 0;
            Contants.index = 1;
            // The host activity must be MainActivity, or this cast throws ClassCastException.
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        }else {
            Contants.index = 0;
            showData();
        }

    }

    private void showData() {

        // A fresh list, so each load replaces the old rows instead of appending to them.
        data = new ArrayList<>();
        User user = MyApplication.getInstance().getUser_2();
        // With no user, an empty adapter clears the list and LoginActivity starts with request
        // code 1, which onActivityResult handles.
        if(user == null){
            mAdatper = new MessageRecordAdapter(getActivity(), data, 0);
            listview.setAdapter(mAdatper);
            startActivityForResult(new Intent(mContext,LoginActivity.class), 1);
        }else {

            Map<String, String> params = new HashMap<>();
            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
            params.put("session_id", session_id);
            OkHttpUtils
                    .post()
                    .url("http://www.api.example/index.php/Home/Home/comment_list")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onError: +++++++" + e);
                            // On failure, data stays empty and the list keeps whatever adapter it
                            // already had.
                            ToastUtils.showSafeToast(mContext, "网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponseMR: +++++++" + response);
                            try {
                                // The reply must contain a "data" object holding a "letter" object
                                // and a "message" array. A missing key throws JSONException, which
                                // the outer catch logs, and then no adapter or listeners are set.
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject = jsonObject.getJSONObject("data");

                                JSONObject letter = jsonObject.getJSONObject("letter");
                                String lid = letter.getString("id");
                                // An empty letter id means there is no letter, so the else branch
                                // adds a placeholder row instead.
                                if(!lid.equals("")) {
                                    String store_name = letter.getString("store_name");
                                    String add_time = letter.getString("addtime");
                                    // org.json renders a JSON null as the string "null", which is
                                    // kept as-is. Any other value is read as a long timestamp and
                                    // formatted as yyyy-MM-dd.
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd");
                                    }

                                    String content = letter.getString("content");
                                    String read_type = letter.getString("readtype");

                                    MessageRecord mrecord = new MessageRecord();
                                    mrecord.setId(lid);
                                    // The letter row gets the fixed store id "A", which the click
                                    // handler passes on as purchase_id.
                                    mrecord.setStore_id("A");
                                    mrecord.setName("图书圈");

                                    // Only readtype "1" shows the date; any other value shows the
                                    // marker 最新 ("latest") in place of the date.
                                    if(read_type.equals("1")){
                                        mrecord.setTime(add_time);
                                    }else{
                                        mrecord.setTime("最新");
                                    }
                                    mrecord.setContent(content);
                                    data.add(mrecord);
                                }else{
                                    // Placeholder row with an empty id and time and the text 暂无消息
                                    // ("no messages yet"). It can still be tapped and passes the
                                    // empty id on.
                                    MessageRecord mrecord = new MessageRecord();
                                    mrecord.setId("");
                                    mrecord.setStore_id("A");
                                    mrecord.setName("图书圈");
                                    mrecord.setTime("");
                                    mrecord.setContent("暂无消息");
                                    data.add(mrecord);
                                }

                                JSONArray jsonArray = jsonObject.getJSONArray("message");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    String mid = object.getString("id");
                                    String store_id = object.getString("store_id");
                                    String text = object.getString("text");

                                    //去Unicode
                                    String regex = "(\\\\u(\\p{XDigit}{2,4}))";
                                    Pattern p = Pattern.compile(regex);
                                    Matcher m = p.matcher(text);
                                    while (m.find()) {
                                        // At most four hex digits always fit in a char.
                                        char ch = (char) Integer.parseInt(m.group(2), 16);
                                        text = text.replace(m.group(1), ch + "");
                                    }

                                    String addtime = object.getString("addtime");
                                    if (!addtime.equals("null")) {
                                        addtime = Utils.getDate2String(Long.parseLong(addtime), "yyyy-MM-dd");
                                    }

                                    String head = object.getString("head_portrait");
                                    // Relative avatar paths are prefixed with Contants.imgUrl; the
                                    // string "null" is left unprefixed.
                                    if (!head.equals("null")) {
                                        head = Contants.imgUrl + object.getString("head_portrait");
                                    }
                                    String nickname = object.getString("store_name");
                                    String p_type = object.getString("p_type");
                                    String readtype = object.getString("readtype");

                                    MessageRecord record = new MessageRecord();
                                    record.setHead(head);
                                    record.setId(mid);
                                    record.setStore_id(store_id);
                                    record.setName(nickname);
                                    record.setType(p_type);
                                    if(readtype.equals("1")){
                                        record.setTime(addtime);
                                    }else{
                                        record.setTime("最新");
                                    }
                                    record.setContent(text);
                                    data.add(record);
                                }
                                // The adapter and both listeners are attached only after every row
                                // has been parsed, and they are reattached on each load.
                                mAdatper = new MessageRecordAdapter(getActivity(), data, 0);
                                listview.setAdapter(mAdatper);
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Disabling the list blocks repeat taps while the detail
                                        // screen is open; onActivityResult turns it back on for
                                        // request code 1.
                                        if (data.size() != 0) {
                                            listview.setEnabled(false);

                                            MessageRecord messageRecord = data.get(position);
                                            // The row's id goes out as "id" and its store id as
                                            // "purchase_id". For the letter row this is the letter
                                            // id and "A".
                                            String mid = messageRecord.getId();
                                            String lid = messageRecord.getStore_id();

                                            Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
                                            intent.putExtra("id", mid);
                                            intent.putExtra("purchase_id", lid);
                                            intent.putExtra("name", data.get(position).getName());
                                            intent.putExtra("p_type", data.get(position).getType());

                                            // Request code 1 is shared with the login screen, so
                                            // onActivityResult treats both results the same way.
                                            startActivityForResult(intent, 1);
                                        }
                                    }
                                });

                                listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {

                                        MessageRecord messageRecord = data.get(position);
                                        // Final so the dialog's confirm callback can send it as
                                        // the id of the row to delete.
                                        final String mid = messageRecord.getId();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        builder.setTitle("提示").setMessage("是否删除？")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The delete request carries the current session id
                                                        // and the row's id.
                                                        Map<String,String> params = new HashMap<>();
                                                        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                                                        params.put("session_id",session_id);

                                                        params.put("id",mid);
                                                        Log.d("TAG", "onClick: "+mid);
                                                        OkHttpUtils
                                                                .post()
                                                                .url("http://www.api.example/index.php/Home/Home/comment_del")
                                                                .params(params)
                                                                .build()
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onError(Call call, Exception e, int id) {
                                                                        // A failed delete is only logged; the list is left
                                                                        // unchanged.
                                                                        Log.d("LeaveMsgFragment", "onError: +++++++" + e);
                                                                    }

                                                                    @Override
                                                                    public void onResponse(String response, int id) {
                                                                        Log.d("LeaveMsgFragment", "onResponse: +++++++" + response);
                                                                        try {
                                                                            JSONObject jsonObject = new JSONObject(response);
                                                                            // The server's "msg" text is shown whatever the
                                                                            // outcome, and then refData reloads the list.
                                                                            String msg = jsonObject.getString("msg");
                                                                            ToastUtils.showSafeToast(mContext, msg);
                                                                            refData();
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        // Buttons can be recolored only after show(), because
                                        // getButton has no buttons to return before the dialog is
                                        // shown.
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                                        // Returning true consumes the long press, so onItemClick
                                        // does not also fire for it.
                                        return true;
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Uses the same msg/user test as init but clears different flags. The hand-off branch sets
     * only msg and index to 1, while the loading branch clears home, raise, publish, mine and
     * index before calling showData. Example: once a delete succeeds, msg is already 1, so the
     * list reloads directly.
     */
    public void refData(){
        User user = MyApplication.getInstance().getUser_2();

        if(Contants.msg == 0&&user!=null) {
            Contants.msg = 1;
            Contants.index = 1;
            // Same MainActivity cast requirement as in init.
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        }else {
            Contants.home = 0;
            Contants.raise = 0;
            Contants.publish = 0;
            Contants.mine = 0;
            Contants.index = 0;
            showData();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultMsg: "+requestCode);

        // Reset for every result, whatever the request code, so the next refData or init with a
        // signed-in user takes the MainActivity branch.
        Contants.msg = 0;

        // Request code 1 comes from both the login screen and the detail screen.
        if (requestCode == 1) {
            // Re-enables the list that the tap handler disabled.
            listview.setEnabled(true);
            User user = MyApplication.getInstance().getUser_2();
            if(user == null){
                // this.data is needed because the Intent parameter named data hides the field.
                // Still signed out, the current rows are shown and login is not started again.
                mAdatper = new MessageRecordAdapter(getActivity(), this.data, 0);
                listview.setAdapter(mAdatper);
            }else{
                // Because msg was just reset to 0, refData hands off to MainActivity.refData(1)
                // instead of reloading here.
                refData();
            }


        }

    }

}
