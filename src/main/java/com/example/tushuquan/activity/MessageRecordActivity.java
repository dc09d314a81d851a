package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.MessageRecordAdapter;
import com.example.tushuquan.bean.MessageRecord;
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
 * 消息记录
 */
public class MessageRecordActivity extends AppCompatActivity {

    private static final String TAG = "MessageRecordActivity";
    private ListView listview;
    /**
     * Replaced by a new list on every showData call. Row positions from the click listener index
     * into it, so it must always match the adapter currently shown.
     */
    private List<MessageRecord> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_record);
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("消息记录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.lv);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap while the list is empty, for example before the first
                // response has filled it.
                if (data.size() != 0) {
                    // Disabled so a second tap cannot open another detail screen. onActivityResult
                    // turns it back on.
                    listview.setEnabled(false);
                    MessageRecord messageRecord = data.get(position);
                    Intent intent = new Intent(MessageRecordActivity.this, LeaveDetailActivity.class);
                    intent.putExtra("id", messageRecord.getId());
                    // The record's store_id is passed to the detail screen under the key
                    // "purchase_id".
                    intent.putExtra("purchase_id", messageRecord.getStore_id());
                    intent.putExtra("name", messageRecord.getName());
                    intent.putExtra("p_type", messageRecord.getType());
                    startActivityForResult(intent, 1);
                }
            }
        });
        showData();
    }

    private void showData() {
        data = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("session_id", MyApplication.getInstance().getUser_2().getSession_id());
        OkHttpUtils.post()
                .url("http://www.api.example/index.php/Home/Home/comment_list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponseMR: +++++++" + response);
                        try {
                            // Expects an object with data.message as an array. A missing key or a
                            // non-array throws JSONException, and the catch below leaves the
                            // previous adapter on screen.
                            JSONArray jsonArray = new JSONObject(response).getJSONObject("data").getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String text = object.getString("text");
                                //去Unicode
                                Matcher m = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))").matcher(text);
                                while (m.find()) {
                                    char ch = (char) Integer.parseInt(m.group(2), 16);
                                    text = text.replace(m.group(1), ch + "");
                                }
                                String addtime = object.getString("addtime");
                                // The server can send the word "null" as the time. It is kept as
                                // is, and only numeric values are parsed and formatted as
                                // yyyy-MM-dd.
                                if (!addtime.equals("null")) {
                                    addtime = Utils.getDate2String(Long.parseLong(addtime), "yyyy-MM-dd");
                                }
                                MessageRecord record = new MessageRecord();
                                record.setId(object.getString("id"));
                                record.setStore_id(object.getString("store_id"));
                                record.setName(object.getString("store_name"));
                                record.setType(object.getString("p_type"));
                                record.setHead(object.getString("head_portrait"));
                                record.setTime(addtime);
                                record.setContent(text);
                                // Only "1" means read; any other value, including "null", is shown
                                // as unread.
                                record.setReadtype(object.getString("readtype").equals("1") ? "已读" : "未读");
                                data.add(record);
                            }
                            listview.setAdapter(new MessageRecordAdapter(MessageRecordActivity.this, data, 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; any return from the detail screen re-enables the list and
        // reloads the records.
        if (requestCode == 1) {
            listview.setEnabled(true);
            showData();
        }
    }
}
