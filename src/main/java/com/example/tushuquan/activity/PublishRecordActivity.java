/*
 * Shows the current user's published records as a paged list. The first page is fetched on create,
 * and later pages are appended when the list asks for more. Both requests post the user's session
 * id to the same release endpoint and turn data.books into PublishRecord objects, filling either
 * book fields or demand fields depending on whether identity is "1". The first-page callback and
 * the Handler share data, mAdapter, page, pages and the global Contants.isLastPage flag. refData
 * restarts from page one, and it runs when a result with request code 12 comes back.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.LoadListView;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.PublishRecordAdapter;
import com.example.tushuquan.bean.PublishRecord;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.Utils;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishRecordActivity extends AppCompatActivity {

    private static final String TAG = "PublishRecordActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    LoadListView lv;
    /**
     * 保存发布记录的信息
     */
    private List<PublishRecord> data;
    /**
     * Created only in the first-page callback; the next-page path reuses it to redraw the rows it
     * appends to data.
     */
    private PublishRecordAdapter mAdapter;
    /**
     * Read once in onCreate; "1" selects the book fields and the item click to DetailActivity, any
     * other value the demand fields.
     */
    private String identity;
    /**
     * Number of the last page requested; starts at 1 because the first request sends no page
     * parameter at all.
     */
    private int page=1;
    /**
     * Total page count from the first response's data.pages; stays 0 until then, so a load request
     * before it arrives only closes the footer.
     */
    private int pages;
    /**
     * Runs on the main thread; message 1, posted two seconds after the list asks for more, fetches
     * the next page.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //加载下一页
                    if (page < pages) {
                        // Advance before the request so the parameter names the new page, e.g.
                        // page 1 with pages 3 asks for page 2.
                        page++;
                        Map<String, String> params = new HashMap<>();
                        // The session id comes from the application's current user, as in the
                        // first-page request.
                        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                        params.put("session_id", session_id);
                        params.put("page", String.valueOf(page));
                        OkHttpUtils.post()
                                .url("http://www.app-server.example/index.php/Home/Index/release")
                                .params(params)
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("TAG", "onError: +++++++" + e);
                                        // Undo the increment so the next scroll asks for the same
                                        // page again.
                                        page--;
                                        lv.loadComplete();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d("TAG", "onResponseData: +++++++" + response);
                                        // Reaching the final page sets the shared flag so the list
                                        // offers no more, e.g. pages 3 and page now 3.
                                        if (page == pages) {
                                            Contants.isLastPage = 1;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                            //已发布的图书或需求商品
                                            JSONArray jsonArray = jsonObject_data.getJSONArray("books");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String addtime = object.getString("addtime");
                                                // The server may send the literal text "null", which
                                                // is kept as is; any other value is parsed as a
                                                // number and formatted as a date.
                                                if (!addtime.equals("null"))
                                                    addtime = Utils.getDate2String(Long.parseLong(addtime),
                                                            "yyyy-MM-dd");
                                                //创建PublishRecord类的对象,将对象存入集合
                                                PublishRecord publishRecord = new PublishRecord();
                                                String pid = object.getString("id");
                                                //根据身份信息显示发布的图书信息或需要的商品信息
                                                if (identity.equals("1")) {
                                                    String image = object.getString("cover");
                                                    // An empty cover stays empty; otherwise the path
                                                    // from the response is prefixed with
                                                    // Contants.imgUrl.
                                                    if (!image.equals(""))
                                                        image = Contants.imgUrl + object.getString("cover");
                                                    String bookName = object.getString("goods_name");
                                                    String category = object.getString("product_cate_name");
                                                    String introduce = object.getString("goods_content");
                                                    //将获取的信息添加到PublishRecord对象中
                                                    publishRecord.setImgUrl(image);
                                                    publishRecord.setId(pid);
                                                    publishRecord.setShopName(bookName);
                                                    publishRecord.setCategory(category);
                                                    publishRecord.setPublishTime(addtime);
                                                    publishRecord.setIntroduce(introduce);
                                                } else {
                                                    String category = object.getString("product_cate_name");
                                                    String price = object.getString("price");
                                                    String number = object.getString("count");
                                                    String unit = object.getString("specs_name");
                                                    String introduce = object.getString("text");
                                                    //将获取的信息添加到PublishRecord对象中
                                                    publishRecord.setDemandCategory(category);
                                                    publishRecord.setId(pid);
                                                    publishRecord.setTime(addtime);
                                                    // Count and unit are joined with no separator, so
                                                    // count "5" and unit "kg" give "5kg".
                                                    publishRecord.setNumber(number + unit);
                                                    publishRecord.setPrice(price);
                                                    publishRecord.setIntroduce(introduce);
                                                }
                                                // Appended to the same list the adapter holds, so
                                                // notifyDataSetChanged below shows the new rows.
                                                data.add(publishRecord);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                            lv.loadComplete();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A parse failure undoes the page increment and clears
                                            // the last-page flag so the page can be requested
                                            // again.
                                            page--;
                                            Contants.isLastPage = 0;
                                            lv.loadComplete();
                                        }
                                    }
                                });
                    } else {
                        // No pages left, or pages not known yet: close the footer without a
                        // request.
                        lv.loadComplete();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_record);
        // Views must be bound before initToolBar and the list setup touch toolbar and lv.
        ButterKnife.bind(this);
        initToolBar();
        // identity is set before showData so the response callback can pick the fields and the
        // click handling.
        identity = MyApplication.getInstance().getUser_2().getIdentity();
        //展示数据
        showData();
        // Cleared after the request starts; the response arrives later on the main thread and may
        // set it to 1 when there is only one page.
        Contants.isLastPage=0;
        myOnclick();
    }

    /**
     * Registers the list's load callback; it posts message 1 to handler with a two-second delay
     * instead of requesting directly.
     */
    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                handler.sendEmptyMessageDelayed(1,2000);
            }
        });
    }

    /**
     * 点击toolbar上的返回按钮，finish当前activity
     */
    private void initToolBar() {
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//将当前activity销毁
            }
        });
    }

    /**
     * Consumes the back key on press and finishes the activity; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键时结束当前activity
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示数据
     */
    private void showData() {
        //绑定LoadListView的adapter
        data = new ArrayList<>();
        // The first request sends only the session id, with no page parameter.
        Map<String, String> params = new HashMap<>();
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        OkHttpUtils.post()
                .url("http://www.app-server.example/index.php/Home/Index/release")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure nothing is shown and no adapter is created.
                        Log.d("TAG", "onError: ++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++" + response);
                        try {
                            //得到one级的JSONObject对象
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                            //已发布的图书或需求商品
                            JSONArray jsonArray = jsonObject_data.getJSONArray("books");
                            // Stored for the Handler, which loads more only while page is below
                            // this count.
                            pages = jsonObject_data.getInt("pages");
                            // A single page means there is nothing to load next.
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String addtime = object.getString("addtime");
                                if (!addtime.equals("null"))
                                    addtime = Utils.getDate2String(Long.parseLong(addtime),
                                            "yyyy-MM-dd");
                                //创建PublishRecord类的对象,将对象存入集合
                                PublishRecord publishRecord = new PublishRecord();
                                String pid = object.getString("id");
                                //根据身份信息显示发布的图书信息或需要的商品信息
                                if (identity.equals("1")) {
                                    String image = object.getString("cover");
                                    if (!image.equals(""))
                                        image = Contants.imgUrl + object.getString("cover");
                                    String bookName = object.getString("goods_name");
                                    String category = object.getString("product_cate_name");
                                    String introduce = object.getString("goods_content");
                                    //将获取的信息添加到PublishRecord对象中
                                    publishRecord.setImgUrl(image);
                                    publishRecord.setId(pid);
                                    publishRecord.setShopName(bookName);
                                    publishRecord.setCategory(category);
                                    publishRecord.setPublishTime(addtime);
                                    publishRecord.setIntroduce(introduce);
                                } else {
                                    String category = object.getString("product_cate_name");
                                    String price = object.getString("price");
                                    String number = object.getString("count");
                                    String unit = object.getString("specs_name");
                                    String introduce = object.getString("text");
                                    //将获取的信息添加到PublishRecord对象中
                                    publishRecord.setDemandCategory(category);
                                    publishRecord.setId(pid);
                                    publishRecord.setTime(addtime);
                                    publishRecord.setNumber(number + unit);
                                    publishRecord.setPrice(price);
                                    publishRecord.setIntroduce(introduce);
                                }
                                data.add(publishRecord);
                            }
                            // A new adapter is made on each call, so refData shows the fresh first
                            // page in place of the old rows; the activity is passed both as
                            // context and as a second argument.
                            mAdapter = new PublishRecordAdapter(PublishRecordActivity.this,
                                    data, PublishRecordActivity.this);
                            lv.setAdapter(mAdapter);
                            //身份为1时设置item点击事件
                            Log.d(TAG, "onResponse: " + identity);
                            // Only identity "1" rows open a detail screen; other rows get no click
                            // handling here.
                            if (identity.equals("1")) {
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (data.size() != 0) {
                                            // Disabling the list blocks repeat taps while
                                            // DetailActivity starts; onResume enables it again.
                                            lv.setEnabled(false);
                                            PublishRecord collect = data.get(position);
                                            String bid = collect.getId();
                                            //跳转到详细界面
                                            Intent intent = new Intent(PublishRecordActivity.this, DetailActivity.class);
                                            // The record id goes to DetailActivity as the "bid"
                                            // extra.
                                            intent.putExtra("bid", bid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 更新数据
     */
    public void refData() {
        // Resets paging and the last-page flag before refetching page one, so later scrolls start
        // again from page 2.
        page = 1;
        Contants.isLastPage = 0;
        showData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode);
        // Only request code 12 triggers a reload; other codes just log.
        if (requestCode == 12) {
            refData();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Re-enables the list that an item click disabled before opening DetailActivity.
        lv.setEnabled(true);
    }

}
