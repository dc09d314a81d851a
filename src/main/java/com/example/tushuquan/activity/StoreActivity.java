/*
 * Shows one store: its name and collect count, a grid of categories, and a paged grid of the
 * store's books. onCreate starts three OkHttpUtils GET requests, and their callbacks fill lists
 * and attach adapters. The first books response sets pages and creates mAdapter over data, and
 * pulling the footer then appends later pages to that same list. The shared Contants.isLastPage
 * flag is set to 1 once the last page is loaded and back to 0 while more remain. Tapping a
 * category or a book disables its grid and opens another activity for a result; onActivityResult
 * re-enables both grids and adds one to the views of the book in bookid.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.MyGridView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.CategoryAdapter;
import com.example.tushuquan.adapter.MyAdapter0;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.bean.HomeBean;
import com.example.tushuquan.contants.Contants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity implements PullToRefreshView.OnFooterRefreshListener {

    private static final String TAG = "StoreActivity";
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.gv1)
    MyGridView gv1;
    @BindView(R.id.tv_storeViews)
    TextView tv_storeViews;
    @BindView(R.id.pull_to_refresh)
    PullToRefreshView pull_to_refresh;
    @BindView(R.id.tv_storeName)
    TextView tv_storeName;

    /**
     * Created on the thread that builds the activity, the main thread, so the runnable posted with
     * a 2000 ms delay in onFooterRefresh runs there and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Read from the "store_id" extra in onCreate and concatenated into the store and books URLs; a
     * missing extra is null, and string concatenation then puts the text "null" into those URLs.
     */
    private String store_id;
    /**
     * Filled by initData from the navigation response; it is the list behind gv's MyAdapter0, and
     * the click listener reads ids and names from it by position.
     */
    private List<HomeBean> category_name;
    private MyAdapter0 adapter;
    /**
     * Every loaded book, in load order across pages; it backs mAdapter, so footer loads add to it
     * and call notifyDataSetChanged instead of building a new adapter.
     */
    private List<Collect> data;
    private CategoryAdapter mAdapter;
    /**
     * Total page count from the first books response; it stays 0 until that response is parsed, so
     * page < pages is false and footer pulls load nothing before then.
     */
    private int pages;
    /**
     * Number of the last page loaded; it starts at 1 because initData1 fetches the first page
     * without a page parameter.
     */
    private int page = 1;
    /**
     * Id of the book last opened from gv1. It is null until a book is tapped, and onActivityResult
     * uses it once to bump that book's view count, then clears it.
     */
    private String bookid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Binding must come before the requests below, since their callbacks write text and
        // adapters into the bound views.
        ButterKnife.bind(this);
        store_id = getIntent().getStringExtra("store_id");
        init();
        initData();
        initData1();
        // The flag is zeroed here, and initData1's response, delivered later through its callback,
        // sets it to 1 when the store has only one page.
        Contants.isLastPage=0;
        pull_to_refresh.setOnFooterRefreshListener(this);
    }

    /**
     * After a 2000 ms delay, loads the next page when page < pages and otherwise only ends the
     * refresh. Example with pages = 3: the first pull asks for page 2, the second asks for page 3
     * and sets isLastPage to 1, and a third finds 3 < 3 false and just completes.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Log.e("加载完成", "加载完成");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page < pages) {
                    // page is raised before the request so the URL names the next page; onError
                    // and the JSON catch lower it again, so the next pull asks for the same page.
                    page++;
                    String url = "http://www.bookstore.example/index.php/Home/Home/books_list?key=store&store_id="
                            + store_id + "&page=" + page;
                    OkHttpUtils
                            .get()
                            .url(url)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "onError: +++++++" + e);
                                    page--;
                                    pull_to_refresh.onFooterRefreshComplete();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "onResponseData: +++++++" + response);
                                    // Checked before parsing, so the flag is set even if the body
                                    // later fails to parse; the catch block then puts it back to
                                    // 0.
                                    if (page==pages)
                                    {
                                        Contants.isLastPage=1;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        JSONArray jsonArray = jsonObject1.getJSONArray("book");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String bid = object.getString("id");
                                            String goods_name = object.getString("goods_name");
                                            String cover = object.getString("cover");
                                            String release_price = object.getString("release_price");
                                            String click_count = object.getString("click_count");
                                            String goods_content = object.getString("goods_content");
                                            Collect collect = new Collect();
                                            collect.setId(bid);
                                            collect.setBookName(goods_name);
                                            collect.setImgUrl(cover);
                                            collect.setIntroduce(goods_content);
                                            collect.setPrice("￥" + release_price);
                                            collect.setViews(click_count);
                                            // Appended to the list mAdapter already holds, so the
                                            // new books appear after the earlier pages once
                                            // notifyDataSetChanged runs.
                                            data.add(collect);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        // Each branch, including the failure paths and the else
                                        // below, ends the footer refresh so the view leaves its
                                        // loading state.
                                        pull_to_refresh.onFooterRefreshComplete();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        page--;
                                        Contants.isLastPage = 0;
                                        pull_to_refresh.onFooterRefreshComplete();
                                    }
                                }
                            });

                } else {
                    pull_to_refresh.onFooterRefreshComplete();
                }

            }
        }, 2000);

    }

    /**
     * Fetches the store record and shows nickname + "的店铺" as the title and store_collect as the
     * count. Errors and bad JSON are only logged, so the views keep their layout text.
     */
    private void init() {
        String url = "http://www.bookstore.example/index.php/Home/Home/store?store_id="+store_id;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("StoreActivity", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("StoreActivity", "onResponseS: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonData=jsonObject.getJSONObject("data");
                            String nickname=jsonData.getString("nickname");
                            String store_collect=jsonData.getString("store_collect");
                            tv_storeName.setText(nickname+"的店铺");
                            tv_storeViews.setText(store_collect);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @OnClick(R.id.iv_close)
    public void onClick() {
        finish();
    }

    /**
     * Loads the category navigation list; the adapter and click listener are attached only after
     * the whole response parses, so gv stays empty if the request or parsing fails.
     */
    private void initData() {
        category_name = new ArrayList<>();
        String url = "http://www.bookstore.example/index.php/Home/Home/navigation";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("StoreActivity", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("StoreActivity", "onResponseC: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonData = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject object = jsonData.getJSONObject(i);
                                String cid = object.getString("id");
                                String product_cate_name = object.getString("product_cate_name");
                                // The image path is joined with Contants.imgUrl here, so
                                // MyAdapter0 gets a full URL, while book covers below are stored
                                // as raw paths.
                                String image = Contants.imgUrl + object.getString("image");
                                HomeBean homebean = new HomeBean();
                                homebean.setId(cid);
                                homebean.setImgUrl(image);
                                homebean.setName(product_cate_name);
                                category_name.add(homebean);
                            }
                            adapter = new MyAdapter0(
                                    StoreActivity.this, category_name);
                            gv.setAdapter(adapter);
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    if (category_name.get(position) != null) {
                                        // The grid is disabled before the activity starts, so
                                        // repeated taps cannot open several copies;
                                        // onActivityResult enables it again.
                                        gv.setEnabled(false);
                                        Intent intent = new Intent(StoreActivity.this,
                                                CategoryActivity.class);
                                        String cid = category_name
                                                .get(position).getId();
                                        intent.putExtra("cid", cid);
                                        intent.putExtra("name", category_name.get(position).getName());
                                        intent.putExtra("store_id", store_id);
                                        // Passes the store id along with a "store" extra of "1" to
                                        // CategoryActivity.
                                        intent.putExtra("store","1");
                                        // onActivityResult does not look at the request code, so
                                        // returning from here is handled the same as returning
                                        // from a book.
                                        startActivityForResult(intent, 0);

                                    }

                                }

                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches the first page of the store's books, records the page count, and flags the last page
     * at once when pages is 1.
     */
    private void initData1() {
        data = new ArrayList<>();
        String url = "http://www.bookstore.example/index.php/Home/Home/books_list?key=store&store_id="
                + store_id;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("StoreActivity", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("StoreActivity", "onResponseB: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            pages = jsonObject1.getInt("pages");
                            if (pages==1)
                            {
                                Contants.isLastPage=1;
                            }
                            JSONArray jsonArray = jsonObject1.getJSONArray("book");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String bid = object.getString("id");
                                String goods_name = object.getString("goods_name");
                                String cover = object.getString("cover");
                                String release_price = object.getString("release_price");
                                String click_count = object.getString("click_count");
                                String goods_content = object.getString("goods_content");
                                Collect collect = new Collect();
                                collect.setId(bid);
                                collect.setBookName(goods_name);
                                collect.setImgUrl(cover);
                                collect.setIntroduce(goods_content);
                                // The price is stored with the ￥ sign already added, while views
                                // stays the raw click_count text, because onActivityResult parses
                                // it as an integer.
                                collect.setPrice("￥" + release_price);
                                collect.setViews(click_count);
                                data.add(collect);
                            }
                            mAdapter = new CategoryAdapter(StoreActivity.this, data, 1);
                            gv1.setAdapter(mAdapter);
                            gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    if (data.size() != 0) {
                                        gv1.setEnabled(false);
                                        Collect collect = data.get(position);
                                        // Kept in the field so onActivityResult can find this book
                                        // again and raise its view count when DetailActivity
                                        // returns.
                                        bookid = collect.getId();
                                        Intent intent = new Intent(
                                                StoreActivity.this,
                                                DetailActivity.class);
                                        intent.putExtra("bid", bookid);
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("StoreActivity", "onActivityResultDetail: " + requestCode);
        gv.setEnabled(true);
        gv1.setEnabled(true);
        if (page<pages)
        {
            Contants.isLastPage=0;
        }else
        {
            Contants.isLastPage=1;
        }
        for (int i = 0; i < this.data.size(); i++) {
            Collect collect = this.data.get(i);
            if (collect.getId().equals(bookid)) {
                // Integer.parseInt throws NumberFormatException if click_count is not a plain
                // integer.
                int views = Integer.parseInt(collect.getViews());
                collect.setViews(String.valueOf(views + 1));
                this.data.set(i, collect);
                Log.d("StoreActivity", "onActivityResult: " + this.data.toString());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Cleared so a later return from CategoryActivity does not count the same book a second
        // time.
        bookid = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
