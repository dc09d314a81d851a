/*
 * Shows one category's books in a grid, with a promotional banner above it, both fetched as JSON
 * from the book shop server. onCreate binds the views and sets the toolbar title and banner click
 * handling, then starts two asynchronous requests. initData loads the first page, builds the
 * adapter and records the total page count. requestBannerData fills three parallel banner lists
 * and then starts the banner. Pulling up at the footer appends later pages to the same list and
 * keeps the shared flag Contants.isLastPage up to date. A grid tap opens the book's detail through
 * a login-gated launch, and on return that book's view count is raised by one locally.
 */
package com.example.tushuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.MyGridView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.CategoryAdapter;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.MyToolBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PullToRefreshView calls onFooterRefresh on this activity because it is registered as the footer
 * listener in onCreate.
 */
public class CategoryActivity extends AppCompatActivity implements PullToRefreshView.OnFooterRefreshListener{
    private static final String TAG =("CategoryActivity");
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    /**
     * Backing list for the grid, created in initData. Later pages are appended to this same list
     * object and onActivityResult edits it in place, each followed by
     * mAdapter.notifyDataSetChanged instead of handing a new list to the adapter.
     */
    private List<Collect> data;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.pull_to_refresh)
    PullToRefreshView pull_to_refresh;
    /**
     * images, store_ids and goods_ids are parallel lists: index i of each comes from the same
     * banner JSON object, so one banner position selects the matching entry in all three.
     */
    private List<String> images;
    private List<String> store_ids;
    private List<String> goods_ids;
    /**
     * Created only when the first page parses successfully in initData; stays null before that or
     * if parsing fails.
     */
    private CategoryAdapter mAdapter;
    /**
     * Id of the grid item tapped most recently; onActivityResult uses it to find which entry's
     * view count to raise.
     */
    private String bookid;

    /**
     * Created when the activity is constructed on the main thread, so postDelayed runnables and
     * the UI calls inside them also run there.
     */
    Handler handler = new Handler();
    /**
     * Last page number loaded. It starts at 1 because the first request in initData sends no page
     * parameter.
     */
    private int page = 1;
    /**
     * Total page count from the first response. It is 0 until that response arrives, so page <
     * pages is false and a footer pull before then only ends the refresh.
     */
    private int pages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        initToolBar();

        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The lists are empty until the banner response has been parsed, so a click that
                // comes earlier, or after a failed parse with no entries, does nothing.
                if(store_ids.size() != 0 && goods_ids.size() != 0){
                    String store_id = store_ids.get(position);
                    String goods_id = goods_ids.get(position);
                    Log.d(TAG, "OnBannerClick: "+store_id);
                    Log.d(TAG, "OnBannerClick: "+goods_id);
                    // A store_id of "0" marks a banner that points straight at a book, so it opens
                    // DetailActivity with goods_id as "bid". Any other value opens that store's
                    // page. Both launches go through the login-gated overload.
                    if(store_id.equals("0")){
                        Intent intent = new Intent(CategoryActivity.this,DetailActivity.class);
                        intent.putExtra("bid",goods_id);
                        startActivity(intent,true);
                    }else {
                        Intent intent = new Intent(CategoryActivity.this,StoreActivity.class);
                        intent.putExtra("store_id",store_id);
                        startActivity(intent,true);
                    }
                }

            }
        });

        initData();

        // Resets the shared flag before either response can arrive. initData's callback may then
        // set it to 1 when there is only a single page.
        Contants.isLastPage = 0;

        pull_to_refresh.setOnFooterRefreshListener(this);

        requestBannerData();
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        Log.e("加载完成","加载完成");
        // The next page is requested only after a 2000 ms delay, so the footer stays in its
        // refreshing state at least that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with pages = 3 and page = 1, successive pulls load page 2, then page 3.
                // After that page < pages is false and each pull only ends the refresh.
                if (page < pages){
                    page++;
                    String cid = getIntent().getStringExtra("cid");
                    String url;
                    String store = getIntent().getStringExtra("store");
                    Log.d(TAG, "initData: "+ store);
                    // This uses the same rule as initData: the mere presence of the "store" extra
                    // switches to the store-scoped URL with "store_id".
                    if(store != null){
                        String store_id = getIntent().getStringExtra("store_id");
                        url = "http://www.bookshop.example/index.php/Home/Home/books_list?key=nav&nav_id="+cid+"&store_id="+store_id+"&page="+page;
                    }else {
                        url = "http://www.bookshop.example/index.php/Home/Home/books_list?key=nav&nav_id="+cid+"&page="+page;
                    }
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "onError: +++++++"+e);
                                    // The failed page number is rolled back so the next pull asks
                                    // for the same page again.
                                    page--;
                                    pull_to_refresh.onFooterRefreshComplete();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "onResponseData: +++++++"+response);
                                    // The flag is set before parsing when the requested page is
                                    // the final one. If parsing then fails, the catch block below
                                    // sets it back to 0 and rolls page back.
                                    if(page == pages){
                                        Contants.isLastPage = 1;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject data1 = jsonObject.getJSONObject("data");
                                        JSONArray jsonArray = data1.getJSONArray("book");
                                        for (int i = 0; i<jsonArray.length();i++){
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
                                            // The price is stored with a leading yen sign. Views
                                            // stay a string and are parsed as an int in
                                            // onActivityResult.
                                            collect.setPrice("￥"+release_price);
                                            collect.setViews(click_count);
                                            data.add(collect);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        pull_to_refresh.onFooterRefreshComplete();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        page--;
                                        Contants.isLastPage = 0;
                                        pull_to_refresh.onFooterRefreshComplete();
                                    }
                                }
                            });
                }else {
                    // With no page left to fetch, the footer refresh still has to be ended here.
                    pull_to_refresh.onFooterRefreshComplete();
                }

            }

        } , 2000);
    }
    private void initToolBar() {
        // The title comes from the "name" extra given by the caller.
        String name = getIntent().getStringExtra("name");
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back key path below finishes without setting a result, so the caller gets
                // RESULT_CANCELED there.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    private void initData() {
        String cid = getIntent().getStringExtra("cid");
        Log.d(TAG, "initData: "+cid);
        // A fresh list is made on each call, and items from every later page are appended to it.
        data = new ArrayList<>();
        String url;
        String store = getIntent().getStringExtra("store");
        Log.d(TAG, "initData: "+ store);
        if(store != null){
            String store_id = getIntent().getStringExtra("store_id");
            url = "http://www.bookshop.example/index.php/Home/Home/books_list?key=nav&nav_id="+cid+"&store_id="+store_id;
        }else {
            url = "http://www.bookshop.example/index.php/Home/Home/books_list?key=nav&nav_id="+cid;
        }
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                        ToastUtils.showSafeToast(CategoryActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data1 = jsonObject.getJSONObject("data");
                            // This page count sets how far onFooterRefresh may go. A missing
                            // "pages" key throws and skips the rest of this block, so no adapter
                            // is created.
                            pages = data1.getInt("pages");
                            if(pages == 1){
                                Contants.isLastPage = 1;
                            }
                            JSONArray jsonArray = data1.getJSONArray("book");
                            for (int i = 0; i<jsonArray.length();i++){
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
                                collect.setPrice("￥"+release_price);
                                collect.setViews(click_count);
                                data.add(collect);
                            }
                            // The adapter and click listener are set only after the first page is
                            // parsed, so the grid has no adapter until this response succeeds.
                            mAdapter = new CategoryAdapter(CategoryActivity.this,data,1);
                            gv.setAdapter(mAdapter);
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (data.size() != 0){
                                        // The grid is disabled so further taps are ignored while
                                        // the detail screen is open. onActivityResult enables it
                                        // again.
                                        gv.setEnabled(false);
                                        Intent intent = new Intent(CategoryActivity.this,DetailActivity.class);
                                        // This local variable hides the field of the same name,
                                        // which is why the list is reached through
                                        // CategoryActivity.this.data.
                                        Collect data = CategoryActivity.this.data.get(position);
                                        bookid = data.getId();
                                        intent.putExtra("bid",bookid);
                                        // Request code 1 is used for both DetailActivity and, when
                                        // nobody is logged in, LoginActivity, so onActivityResult
                                        // runs on return in either case.
                                        startActivityForResult(intent,1,true);
                                    }
                                }
                            });

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key finishes without calling setResult, unlike the toolbar navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultCateroey: "+requestCode);
        Log.d(TAG, "onActivityResultCateroey: "+data);
        // Enables the grid again after the screen opened from a tap returns.
        gv.setEnabled(true);
        // The shared flag is rebuilt from page and pages. Example: page = 2, pages = 3 gives 0;
        // page = 3, pages = 3 gives 1.
        if (page<pages){
            Contants.isLastPage = 0;
        }else {
            Contants.isLastPage = 1;
        }
        // When a result Intent comes back, the first entry whose id matches bookid has its views
        // raised by one, for example "15" becomes "16", and the loop stops there. A view string
        // that is not an integer would make parseInt throw.
        if(data != null){
            for (int a =0;a<this.data.size();a++){
                Collect collect = this.data.get(a);
                if(collect.getId().equals(bookid)){
                    int views = Integer.parseInt(collect.getViews());
                    collect.setViews(String.valueOf(views+1));
                    this.data.set(a,collect);
                    Log.d(TAG, "onActivityResult: "+this.data.toString());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }
    private void requestBannerData() {
        String cid = getIntent().getStringExtra("cid");
        // The three banner lists are created here, before the request starts, so the click guard
        // in onCreate sees empty lists rather than null.
        images = new ArrayList<>();
        store_ids = new ArrayList<>();
        goods_ids = new ArrayList<>();
        OkHttpUtils.get()
                .url("http://www.bookshop.example/index.php/Home/Home/banner?nav_id="+cid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onResponse: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int a = 0;a<data.length();a++){
                                JSONObject object = data.getJSONObject(a);
                                String banner_addr = object.getString("banner_addr");
                                // The server returns a relative path, so the full image URL is
                                // built by adding Contants.imgUrl in front of it.
                                String ad_code = Contants.imgUrl+banner_addr;
                                String store_id = object.getString("store_id");
                                String goods_id = object.getString("goods_id");
                                images.add(ad_code);
                                store_ids.add(store_id);
                                goods_ids.add(goods_id);
                            }
                            Log.d(TAG, "onResponse: "+String.valueOf(images));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This call sits outside the try block, so the banner starts even after a
                        // parse error, with whatever entries were added before the exception.
                        setBannerData();
                    }
                });
    }
    /**
     * Image loader for the banner. It applies a 30-pixel rounded-corner transform and a loading
     * placeholder, and skips the load once the activity is finishing or destroyed, because
     * Glide.with rejects a destroyed activity.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(30))
                    .placeholder(R.drawable.loading);
            if(path != null) {
                if(!CategoryActivity.this.isFinishing() && !CategoryActivity.this.isDestroyed()){
                    Glide.with(CategoryActivity.this).load(path).apply(requestOptions).into(imageView);
                }
            }
        }
    }
    /**
     * Hands the collected image URLs to the banner. start() is called only while the activity is
     * still alive, because the response may arrive after it has closed.
     */
    private void setBannerData() {
        //start auto play
        banner.startAutoPlay();
        //load url or local images(加载图片)
        banner.setImages(images);
        banner.setIndicatorGravity(6);
        if(!isFinishing() && !isDestroyed()){
            //load
            banner.start();
        }
    }

    /**
     * Login-gated launch. When getUser_2 returns null, the intended Intent is stored through
     * putIntent and LoginActivity is opened instead. Otherwise, or when no login is needed, the
     * Intent is started directly.
     */
    public void startActivity(Intent intent, boolean isNeedLogin){
        if(isNeedLogin){
            User user = MyApplication.getInstance().getUser_2();
            if(user == null){
                MyApplication.getInstance().putIntent(intent);
                Intent i2 = new Intent(this,LoginActivity.class);
                startActivity(i2);
            }else {
                startActivity(intent);
            }
        }else {
            startActivity(intent);
        }
    }
    /**
     * Same gate as startActivity above, but LoginActivity is launched with the caller's
     * requestCode, so onActivityResult still runs when the user comes back from the login screen.
     */
    public void startActivityForResult(Intent intent ,int requestCode,boolean isNeedLogin){
        if(isNeedLogin){
            User user = MyApplication.getInstance().getUser_2();
            if(user == null){
                MyApplication.getInstance().putIntent(intent);
                Intent i2 = new Intent(this,LoginActivity.class);
                super.startActivityForResult(i2,requestCode);
            }else {
                super.startActivityForResult(intent,requestCode);
            }
        }else {
            super.startActivityForResult(intent,requestCode);
        }
    }
}
