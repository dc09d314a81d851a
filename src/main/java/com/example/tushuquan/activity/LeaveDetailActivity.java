/*
 * Shows a message thread for one purchase. It sends the session id, purchase_id and id to the
 * server, turns the reply into LeaveDetail rows and hands them to LeaveDeatilAdapter. The toolbar
 * title and the adapter's identity both come from the "name" intent extra. The toolbar's back
 * arrow returns result 1, while the hardware back key finishes without setting a result.
 */
package com.example.tushuquan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.LeaveDeatilAdapter;
import com.example.tushuquan.bean.LeaveDetail;
import com.example.tushuquan.bean.Reply;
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

public class LeaveDetailActivity extends AppCompatActivity {

    private static final String TAG = "LeaveDetailActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    ListView listview;

    /**
     * Rows given to the adapter; rebuilt from empty on every showData call.
     */
    private List<LeaveDetail> data;
    private String id;
    private String purchase_id;
    private LeaveDeatilAdapter mAdatper;
    private List<Reply> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        ButterKnife.bind(this);
        initToolBar();
        // Both ids are sent with the request as "id" and "purchase_id".
        id = getIntent().getStringExtra("id");
        purchase_id = getIntent().getStringExtra("purchase_id");
        showData();
    }

    /**
     * Posts the request and builds the adapter inside the response callback. A new adapter
     * replaces the old one on each call.
     */
    public void showData() {
        data = new ArrayList<>();
        list = new ArrayList<>();
        Map<String,String> params=new HashMap<>();
        // The session id comes from the stored user, so a user must be present when this screen
        // opens.
        String session_id= MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id",session_id);
        params.put("purchase_id",purchase_id);
        params.put("id",id);
        Log.d(TAG, "showData: "+params.keySet());
        OkHttpUtils.post()
                .url("http://www.bookapp.example/index.php/Home/Home/comment_show")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseLD: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "201" yields rows that carry only content and a time, with
                            // their id set to "-1".
                            if (code.equals("201")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = jsonArray.getJSONObject(j);
                                    String content = object.getString("content");
                                    String addtime = object.getString("addtime");
                                    // addtime may be the literal string "null", which is then
                                    // shown as is. Otherwise it is parsed as a long and formatted
                                    // as yyyy-MM-dd.
                                    if (!addtime.equals("null")) {
                                        addtime = Utils.getDate2String(Long.parseLong(addtime), "yyyy-MM-dd");
                                    }
                                    LeaveDetail leaveDetail = new LeaveDetail();
                                    leaveDetail.setId("-1");
                                    // The first row is labelled "最新" instead of a date. This
                                    // applies in both response branches.
                                    if (j == 0) {
                                        leaveDetail.setTime("最新");
                                    } else {
                                        leaveDetail.setTime(addtime);
                                    }
                                    leaveDetail.setContent(content);
                                    data.add(leaveDetail);
                                }
                            } else if (code.equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String itemId = object.getString("id");
                                    String text = object.getString("text");
                                    // Turn literal \\uXXXX sequences into their characters
                                    String regex = "(\\\\u(\\p{XDigit}{2,4}))";
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher matcher = pattern.matcher(text);
                                    char ch;
                                    while (matcher.find()) {
                                        ch = (char) Integer.parseInt(matcher.group(2), 16);
                                        // replace swaps every copy of that exact escape, so
                                        // repeated escapes are all handled in one pass.
                                        text = text.replace(matcher.group(1), ch + "");
                                    }
                                    String addtime = object.getString("addtime");
                                    if (!addtime.equals("null")) {
                                        addtime = Utils.getDate2String(Long.parseLong(addtime), "yyyy-MM-dd");
                                    }
                                    String purchaseId = object.getString("purchase_id");
                                    String publishId = object.getString("publish_id");
                                    String goods = object.getString("goods");
                                    String bookName = object.getString("book_name");
                                    String replyUser = object.getString("reply_user");
                                    String reply = object.getString("reply");
                                    // The same escape decoding is applied to the reply field.
                                    regex = "(\\\\u(\\p{XDigit}{2,4}))";
                                    Pattern pattern1 = Pattern.compile(regex);
                                    Matcher matcher1 = pattern1.matcher(reply);
                                    char ch1;
                                    while (matcher1.find()) {
                                        ch1 = (char) Integer.parseInt(matcher1.group(2), 16);
                                        reply = reply.replace(matcher1.group(1), ch1 + "");
                                    }
                                    String replyType = object.getString("reply_type");
                                    String fxId = object.getString("fx_id");
                                    String name = object.getString("nickname");
                                    String pType = object.getString("p_type");
                                    LeaveDetail leaveDetail = new LeaveDetail();
                                    leaveDetail.setId(itemId);
                                    if (i == 0) {
                                        leaveDetail.setTime("最新");
                                    } else {
                                        leaveDetail.setTime(addtime);
                                    }
                                    leaveDetail.setContent(text);
                                    leaveDetail.setPurchase_id(purchaseId);
                                    leaveDetail.setPublish_id(publishId);
                                    leaveDetail.setGoods(goods);
                                    leaveDetail.setGoodsName(bookName);
                                    leaveDetail.setReply_user(replyUser);
                                    leaveDetail.setReply(reply);
                                    leaveDetail.setReply_type(replyType);
                                    leaveDetail.setFx_id(fxId);
                                    leaveDetail.setName(name);
                                    leaveDetail.setIdentity(pType);
                                    data.add(leaveDetail);
                                }

                            } else {
                                // For any other code the server's msg is toasted. The adapter is
                                // still set with an empty list.
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(LeaveDetailActivity.this, msg);
                            }
                            // Whichever branch ran, the adapter is built from the collected rows
                            // plus the "name" and "p_type" extras.
                            String identity = getIntent().getStringExtra("name");
                            String type = getIntent().getStringExtra("p_type");
                            mAdatper = new LeaveDeatilAdapter(LeaveDetailActivity.this, data, LeaveDetailActivity.this, identity, type);
                            listview.setAdapter(mAdatper);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            
    }

    private void initToolBar() {
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow returns result 1 to the caller before closing.
                setResult(1);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key finishes without setResult, so the caller receives the default
        // RESULT_CANCELED instead of 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            this.finish();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
