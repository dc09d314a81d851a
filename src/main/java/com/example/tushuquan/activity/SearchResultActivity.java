/*
 * Shows search results for the text in the "search" extra as a paged list of Collect items. init
 * runs only when MyApplication has a user and the search text is not empty; it posts search_key
 * and session_id for the first page, and the Handler fetches later pages two seconds after the
 * list asks for more. The no-argument showData either binds a HomeAdapter with an item click, or
 * shows the summary layout when there are no rows. Coming back from DetailActivity re-enables the
 * list, resets the last-page flag from page and pages, and adds one to the opened book's view
 * count.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.LoadListView;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.HomeAdapter;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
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

public class SearchResultActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    LoadListView lv;
    @BindView(R.id.ll_summary)
    LinearLayout mLlSummary;
    /**
     * Created afresh by showData(String); rows from every page are appended here, and HomeAdapter
     * shows this list.
     */
    private List<Collect> data;
    private HomeAdapter mAdapter;
    /**
     * Search text from the intent, sent again with each next-page request.
     */
    private String search;
    /**
     * Id of the book last opened, matched in onActivityResult to raise its view count.
     */
    private String bookid;
    /**
     * Last page requested; the first request sends no page parameter, so it starts at 1.
     */
    private int page = 1;
    /**
     * Total pages from the first response; 0 until then, so early load requests only close the
     * footer.
     */
    private int pages;
    private Handler handler;

    {
        // Built in an instance initializer, so it exists before init can register the load
        // callback that posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //加载下一页
                        if (page < pages) {
                            // Advance before the request so the parameter names the new page, e.g.
                            // page 1 of 3 asks for page 2.
                            page++;
                            Map<String, String> params = new HashMap<>();
                            params.put("search_key", search);
                            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                            params.put("session_id", session_id);
                            params.put("page", String.valueOf(page));
                            OkHttpUtils.post()
                                    .url("http://www.app-server.example/index.php/Home/Home/search")
                                    .params(params)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(okhttp3.Call call, Exception e, int id) {
                                            Log.d("TAG", "onError: +++++++" + e);
                                            // Undo the increment so the next scroll retries the
                                            // same page.
                                            page--;
                                            lv.loadComplete();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "onResponseData: +++++++" + response);
                                            // Reaching the final page tells the list to stop
                                            // offering more, e.g. page 3 of pages 3.
                                            if (page == pages) {
                                                Contants.isLastPage = 1;
                                            }
                                            try {
                                                //得到two级的JSONObject对象
                                                JSONObject jsonObject_two = new JSONObject(response);
                                                JSONObject jsonObject_three = jsonObject_two.getJSONObject("data");
                                                JSONArray jsonArray = jsonObject_three.getJSONArray("books");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    String bid = object.getString("id");
                                                    String bookName = object.getString("goods_name");
                                                    String imgUrl = object.getString("cover");
                                                    String price = object.getString("release_price");
                                                    String views = object.getString("click_count");
                                                    String introduce = object.getString("goods_content");
                                                    Collect book = new Collect();
                                                    book.setId(bid);
                                                    book.setBookName(bookName);
                                                    book.setImgUrl(imgUrl);
                                                    book.setIntroduce(introduce);
                                                    // Price gets a ￥ prefix, so "12.5" becomes "￥12.5".
                                                    book.setPrice("￥" + price);
                                                    book.setViews(views);
                                                    //将对象添加到list集合中
                                                    data.add(book);
                                                }
                                                // Refreshes the adapter that shares data so the
                                                // appended rows appear.
                                                mAdapter.notifyDataSetChanged();
                                                lv.loadComplete();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // A parse failure rolls back the page and clears the
                                                // last-page flag so the page can be requested again.
                                                page--;
                                                Contants.isLastPage = 0;
                                                lv.loadComplete();
                                            }
                                        }
                                    });
                        } else {
                            // No more pages: just close the footer.
                            lv.loadComplete();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void init() {
        User user = MyApplication.getInstance().getUser_2();
        // Without a user nothing is requested and the list stays unbound.
        if (user != null) {
            //得到传过来的搜索书籍信息
            Intent intent = getIntent();
            search = intent.getStringExtra("search");
            if (!TextUtils.isEmpty(search)) {
                //查询相关信息
                showData(search);
                // Cleared after the request starts; the later response sets it to 1 if there is
                // only one page.
                Contants.isLastPage = 0;
                myOnclick();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showData(String search) {
        // Echoes the search text as a toast before searching.
        ToastUtils.showSafeToast(this, search);
        data = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("search_key", search);
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        OkHttpUtils.post()
                .url("http://www.app-server.example/index.php/Home/Home/search")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure a network-error toast is shown and the list stays unbound.
                        Log.d("TAG", "onResponse: 失败");
                        ToastUtils.showSafeToast(SearchResultActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // data is read first as a string; an empty value means no results and
                            // nothing is bound.
                            String success = jsonObject.getString("data");
                            if (!success.equals("") && success != null) {
                                //得到two级的JSONObject对象
                                JSONObject jsonObject_two = jsonObject.getJSONObject("data");
                                // Stored for the Handler, which loads more only while page is
                                // below this count.
                                pages = jsonObject_two.getInt("pages");
                                if (pages == 1) {
                                    Contants.isLastPage = 1;
                                }
                                JSONArray jsonArray = jsonObject_two.getJSONArray("books");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String bid = object.getString("id");
                                    String bookName = object.getString("goods_name");
                                    String imgUrl = object.getString("cover");
                                    String price = object.getString("release_price");
                                    String views = object.getString("click_count");
                                    String introduce = object.getString("goods_content");
                                    Collect book = new Collect();
                                    book.setId(bid);
                                    book.setBookName(bookName);
                                    book.setImgUrl(imgUrl);
                                    book.setIntroduce(introduce);
                                    book.setPrice("￥" + price);
                                    book.setViews(views);
                                    //将对象添加到list集合中
                                    data.add(book);
                                }
                                // Binds the list only after every row of the first page has been
                                // parsed.
                                showData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                // Defers the next-page request by two seconds through message 1.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    @Override
    protected int getContentResourseId() {
        // Layout id that BaseActivity uses for this screen.
        return R.layout.activity_search_result;
    }

    private void showData() {
        // A null or empty list shows mLlSummary instead of rows.
        if (data != null && data.size() > 0) {
            mLlSummary.setVisibility(View.GONE);
            //绑定Adapter
            mAdapter = new HomeAdapter(this, data, 0);
            lv.setAdapter(mAdapter);
            //给item设置点击事件
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (data.size() != 0) {
                        //禁用LoadListView
                        lv.setEnabled(false);
                        //启动新的Activity
                        Intent intent = new Intent(SearchResultActivity.this, DetailActivity.class);
                        Collect c = data.get(position);
                        bookid = c.getId();
                        intent.putExtra("bid", bookid);
                        // Request code 1; onActivityResult below does not check the code.
                        startActivityForResult(intent, 1, true);
                    }
                }
            });
        } else {
            mLlSummary.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultDetail: " + requestCode);
        // Reads the search extra again so the restore runs only for a screen opened with a search.
        Intent intent = getIntent();
        String search = intent.getStringExtra("search");
        if (!TextUtils.isEmpty(search)) {
            //将listview解禁
            lv.setEnabled(true);
            // e.g. page 2 of 3 clears the flag so scrolling can load page 3; page 3 of 3 sets it.
            if (page < pages) {
                Contants.isLastPage = 0;
            } else {
                Contants.isLastPage = 1;
            }
            //浏览次数加一
            for (int i = 0; i < this.data.size(); i++) {
                Collect collect = this.data.get(i);
                // Matches the opened book and raises its view count by one, e.g. "41" becomes
                // "42".
                if (collect.getId().equals(bookid)) {
                    int count = Integer.parseInt(collect.getViews());
                    collect.setViews(String.valueOf(count + 1));
                    this.data.set(i, collect);
                    Log.d(TAG, "onActivityResult: " + this.data.toString());
                    mAdapter.notifyDataSetChanged();
                    // Stops after the first match; the adapter has already been told to redraw.
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's views after the superclass onCreate has
        // run.
        ButterKnife.bind(this);
    }
}
