/*
 * Shows one book's details and a grid of related books. It reads the "bid" extra, fetches that
 * book's record, and fills the banner, the content image list and the text fields. It then calls
 * initData1 with the category id from that record to load the first page of books in the same
 * category. More pages are appended when the pull-to-refresh footer fires. The requests share
 * state through fields: nav_id, pages, page, the data list that the grid adapter also holds, and
 * the static Contants.isLastPage flag. Tapping a grid item opens another DetailActivity for a
 * result, and its returned result updates the tapped item's view count.
 */
package com.example.tushuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.MyGridView;
import com.example.tushuquan.MyListView;
import com.example.tushuquan.MyScrollView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.CategoryAdapter;
import com.example.tushuquan.adapter.DetailAdapter;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.MyToolBar1;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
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

/**
 * Registers itself as the footer listener of pull_to_refresh, so onFooterRefresh runs when the
 * user pulls past the end of the related-books grid.
 */
public class DetailActivity extends AppCompatActivity implements PullToRefreshView.OnFooterRefreshListener{

    private static final String TAG ="DetailActivity";
    @BindView(R.id.toolbar)
    MyToolBar1 toolbar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_price)
            TextView tv_price;
    @BindView(R.id.tv_views)
            TextView tv_views;
    @BindView(R.id.tv_title)
            TextView tv_title;
    @BindView(R.id.tv_detail)
            TextView tv_detail;
    @BindView(R.id.tv_crowd)
            TextView tv_crowd;
    @BindView(R.id.tv_proName)
            TextView tv_proName;
    @BindView(R.id.tv_author)
            TextView tv_author;
    @BindView(R.id.tv_ISBNNum)
            TextView tv_ISBNNum;
    @BindView(R.id.tv_pricing)
            TextView tv_pricing;
    @BindView(R.id.tv_Press)
            TextView tv_press;
    @BindView(R.id.tv_category)
            TextView tv_category;
    @BindView(R.id.tv_publishDate)
            TextView tv_publishDate;
    @BindView(R.id.tv_paper)
            TextView tv_paper;
    @BindView(R.id.tv_size)
            TextView tv_size;
    @BindView(R.id.tv_transfer)
            TextView tv_transfer;
    @BindView(R.id.tv_batch)
            TextView tv_batch;
    @BindView(R.id.ll_look)
            LinearLayout ll_look;
    @BindView(R.id.ll_more)
            LinearLayout ll_more;
    @BindView(R.id.lv)
            MyListView lv;
    @BindView(R.id.ll_liuyan)
            LinearLayout ll_liuyan;
    @BindView(R.id.ll_dianpu)
            LinearLayout ll_dianpu;
    @BindView(R.id.tv_publishPrice)
            TextView tv_publishPrice;
    @BindView(R.id.tv_suit)
            TextView tv_suit;
    @BindView(R.id.gv1)
            MyGridView gv1;
    @BindView(R.id.scroll)
            MyScrollView scroll;
    @BindView(R.id.ll_crowd)
            LinearLayout ll_crowd;
    @BindView(R.id.pull_to_refresh)
            PullToRefreshView pull_to_refresh;

    /**
     * Runs the delayed footer load; the Runnable posted to it executes on the thread whose looper
     * this handler was created with.
     */
    Handler handler = new Handler();
    private DetailAdapter adapter;
    /**
     * Banner image URLs, each built as Contants.imgUrl plus one path from cover_img.
     */
    private List<String> images;
    /**
     * Banner captions; initData adds a single empty string to it whatever the image count.
     */
    private List<String> titles;
    /**
     * Content image paths from content_img, stored as given without the Contants.imgUrl prefix,
     * and shown through DetailAdapter in lv.
     */
    private List<String> detailImg;
    private String bid;
    /**
     * Stays null until the book response arrives; the message and store buttons ignore clicks
     * while it is null.
     */
    private String store_id;
    /**
     * Server collection flag for this book; "1" shows the filled icon, "0" lets the right toolbar
     * button add it, and null (before loading) makes that button do nothing.
     */
    private String collection;
    /**
     * Related books shown in gv1; created in initData1, appended to by onFooterRefresh, and edited
     * in place by onActivityResult.
     */
    private List<Collect> data;
    private CategoryAdapter mAdapter;
    private String nav_id;
    /**
     * Total page count from the first list response; it stays 0 until then, so page < pages is
     * false and a footer pull only ends the refresh state.
     */
    private int pages;
    /**
     * Last page already loaded; it starts at 1 because initData1 requests the list without a page
     * parameter.
     */
    private int page =1;
    /**
     * Id of the grid item last opened, kept so onActivityResult can find it; cleared after each
     * result.
     */
    private String bookid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ButterKnife.bind(this);
        // Toolbar listeners are set before any data arrives; the right button checks collection
        // for null, so early taps are harmless.
        initToolBar();
        //设置轮播样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        initData();
        // The flag is static and shared by every DetailActivity instance, so a new screen resets
        // it before its own list loads.
        Contants.isLastPage=0;
        pull_to_refresh.setOnFooterRefreshListener(this);
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // scrollY goes to px and back to dp, which gives roughly scrollY again (density 2:
                // 150 → 300 px → 150), so the test effectively compares the scroll offset with
                // 200.
                int px = dip2px(DetailActivity.this, scrollY);

                if (px2dp(DetailActivity.this,px) > 200) {
                    // The toolbar turns opaque white past the threshold and goes back to no
                    // background when the user scrolls back near the top.
                    toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    toolbar.setBackground(null);
                }
            }
        });
    }
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        Log.e("加载完成", "加载完成");
        // The next page is requested only after a fixed 2000 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // More pages are fetched only while pages remain; otherwise the footer is simply
                // closed so the spinner does not stay up.
                if (page < pages) {
                    // page is raised before the request so the URL carries the next page number,
                    // e.g. page 1 of 3 asks for page 2; onError and the JSON catch lower it again
                    // so a retry asks for the same page.
                    page++;
                    String url="http://www.bookstore.example/index.php/Home/Home/books_list?key=nav&nav_id=" + nav_id+"&page="+page;
                    OkHttpUtils
                            .get()
                            .url(url)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "onError: +++++++"+e);
                                    page--;
                                    pull_to_refresh.onFooterRefreshComplete();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "onResponseData: +++++++" + response);
                                    // When this response is for the final page (page 3 of 3), the
                                    // shared flag is set before parsing; the catch below sets it
                                    // back to 0 if parsing fails.
                                    if(page==pages){
                                        Contants.isLastPage=1;
                                    }
                                    try {

                                        JSONObject object = new JSONObject(response);
                                        JSONObject dataObject = object.getJSONObject("data");
                                        JSONArray array = dataObject.getJSONArray("book");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject dataObject1 = array.getJSONObject(i);
                                            // This local bid shadows the field holding the current
                                            // book's id; it is only the listed book's id.
                                            String bid = dataObject1.getString("id");
                                            String bookName = dataObject1.getString("goods_name");
                                            String imgUrl = dataObject1.getString("cover");
                                            String price = dataObject1.getString("release_price");
                                            String views = dataObject1.getString("click_count");
                                            String introduce = dataObject1.getString("goods_content");
                                            Collect c = new Collect();
                                            c.setId(bid);
                                            c.setBookName(bookName);
                                            c.setImgUrl(imgUrl);
                                            c.setIntroduce(introduce);
                                            // Prices get the yen sign here, as in initData1, so
                                            // every grid item is formatted the same.
                                            c.setPrice("￥"+price);
                                            c.setViews(views);
                                            data.add(c);
                                        }
                                        // mAdapter was built over this same data list in
                                        // initData1, so appending items and notifying is enough to
                                        // show them.
                                        mAdapter.notifyDataSetChanged();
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
    private void initData() {
        titles = new ArrayList<>();
        images = new ArrayList<>();
        detailImg = new ArrayList<>();
        Intent intent = getIntent();
        bid = intent.getStringExtra("bid");
        // The logged-in user's id and identity are sent as store_id and store_type, so the
        // response, including the collection flag, is specific to that user.
        int user_id = MyApplication.getInstance().getUser_2().getUser_id();
        String identity = MyApplication.getInstance().getUser_2().getIdentity();
        Log.d(TAG, "initData: "+bid);
        OkHttpUtils
                .get()
                .url("http://www.bookstore.example/index.php/Home/Home/book?id="+bid+"&store_id="+user_id+"&store_type="+identity)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: +++++++"+response);
                        // getString throws for any missing key, so one absent field skips
                        // everything below, including initData1 and the banner setup.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("data");
                            nav_id = object.getString("nav_id");
                            String nav_name = object.getString("nav_name");
                            String crowd = object.getString("crowd");
                            store_id = object.getString("store_id");
                            String isbn = object.getString("isbn");
                            String goods_name = object.getString("goods_name");
                            String author = object.getString("author");
                            String press = object.getString("press");
                            String press_data = object.getString("press_data");
                            String paper = object.getString("paper_name");
                            String size = object.getString("size");
                            String sheets_num = object.getString("sheets_num");
                            String is_recommend = object.getString("is_recommend");
                            String price = object.getString("price");
                            String pf_count = object.getString("pf_count");
                            String cover_img = object.getString("cover_img");
                            if (!cover_img.equals("")) {
                                // Covers come as one pipe-separated string; split takes a regex,
                                // so the pipe is escaped, e.g. "a.jpg|b.jpg" gives two banner
                                // URLs. An empty string is skipped and leaves the banner with no
                                // images.
                                String[] pics = cover_img.split("\\|");
                                for (int i = 0; i < pics.length; i++) {
                                    images.add(Contants.imgUrl + pics[i]);
                                }
                            }
                            titles.add("");
                            String content_img = object.getString("content_img");
                            if (!content_img.equals("")) {
                                String[] pics = content_img.split("\\|");
                                for (int i = 0; i < pics.length; i++) {
                                    detailImg.add(pics[i]);
                                }
                            }
                            // A new DetailAdapter is created and attached only after detailImg has
                            // been filled, so the list shows every content image at once.
                            adapter = new DetailAdapter(DetailActivity.this, detailImg, DetailActivity.this);
                            lv.setAdapter(adapter);
                            String release_price = object.getString("release_price");
                            String click_count = object.getString("click_count");
                            String goods_content = object.getString("goods_content");
                             collection = object.getString("collection");
                            // Any value other than "1" shows the empty icon.
                            if(collection.equals("1")){
                                toolbar.setRightButtonIcon(R.drawable.shoucang1);
                            }else{
                                toolbar.setRightButtonIcon(R.drawable.shoucang);
                            }
                            tv_price.setText("￥" + release_price);
                            tv_views.setText(click_count);
                            tv_title.setText(goods_name);
                            tv_detail.setText(goods_content);
                            // The target-readers row is hidden entirely when the server sends an
                            // empty crowd string.
                            if (!crowd.equals("")) {
                                ll_crowd.setVisibility(View.VISIBLE);
                                tv_crowd.setText(crowd);
                            } else {
                                ll_crowd.setVisibility(View.GONE);
                            }
                            tv_proName.setText(goods_name);
                            tv_author.setText(author);
                            // is_recommend "1" shows 是 (yes); anything else shows 否 (no).
                            if (is_recommend.equals("1")) {
                                tv_suit.setText("是");
                            } else {
                                tv_suit.setText("否");
                            }
                            tv_ISBNNum.setText(isbn);
                            tv_pricing.setText("￥" + price);
                            tv_press.setText(press);
                            tv_category.setText(nav_name);
                            tv_publishDate.setText(press_data);
                            tv_paper.setText(paper);
                            tv_size.setText(size);
                            tv_transfer.setText(sheets_num);
                            tv_batch.setText(pf_count);
                            tv_publishPrice.setText("￥" + release_price);

                            // initData1 must run here, after nav_id has been assigned above,
                            // because its URL uses it; setBannerData follows once images is
                            // filled.
                            initData1();
                            setBannerData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initToolBar() {
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button finishes with result code 1 and extra zhi="1", the same result
                // the back key produces in onKeyDown.
                Intent intent = new Intent(DetailActivity.this,CategoryActivity.class);
                intent.putExtra("zhi","1");
                DetailActivity.this.setResult(1,intent);
                DetailActivity.this.finish();

            }
        });
        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the add path exists: when collection is "1" the tap does nothing, and while
                // the book is still loading collection is null and the tap is ignored.
                if(collection!=null&&collection.equals("0")){
                    Map<String,String> params = new HashMap<String, String>();
                    String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                    params.put("session_id", session_id);
                    params.put("id",bid);
                    Log.d(TAG, "onClick: "+bid);
                    OkHttpUtils
                            .post()
                            .url("http://www.bookstore.example/index.php/Home/Home/collectionadd")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: +++++++"+e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d(TAG, "onResponse: +++++++"+response);
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String msg = object.getString("msg");
                                       String code = object.getString("code");
                                        // The server's msg is shown as a toast whatever the code,
                                        // so failures are reported too.
                                        ToastUtils.showSafeToast(DetailActivity.this,msg);
                                        // Only code "200" switches the icon and sets collection to
                                        // "1", which stops a second tap from posting again.
                                        if(code.equals("200")){
                                            toolbar.setRightButtonIcon(R.drawable.shoucang1);
                                            collection="1";
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and replaced by the same result-and-finish as the left toolbar
        // button; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
            Intent intent = new Intent(this,CategoryActivity.class);
            intent.putExtra("zhi","1");
            setResult(1,intent);
            finish();
            return  true;
        }else
            return super.onKeyDown(keyCode, event);
    }

    private void setBannerData() {
        // Autoplay is started before the images are set; the banner is only built by start()
        // below.
        banner.startAutoPlay();
        //设置图片集合
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        if (!isFinishing() && !isDestroyed()) {
            banner.start();
        }
    }
    private void initData1() {
        // The list is recreated here, and the request carries no page parameter, which stands for
        // page 1 and matches page starting at 1.
        data = new ArrayList<>();
        OkHttpUtils
                .get()
                .url("http://www.bookstore.example/index.php/Home/Home/books_list?key=nav&nav_id=" + nav_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.d(TAG, "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("data");
                            pages = object.getInt("pages");
                            // With a single page there is nothing to load on footer pulls, so the
                            // shared flag is set straight away.
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            JSONArray array = object.getJSONArray("book");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataObject = array.getJSONObject(i);
                                String bid = dataObject.getString("id");
                                String bookName = dataObject.getString("goods_name");
                                String imgUrl = dataObject.getString("cover");
                                String price = dataObject.getString("release_price");
                                String views = dataObject.getString("click_count");
                                String introduce = dataObject.getString("goods_content");
                                Collect c = new Collect();
                                c.setId(bid);
                                c.setBookName(bookName);
                                c.setImgUrl(imgUrl);
                                c.setIntroduce(introduce);
                                c.setPrice("￥"+price);
                                c.setViews(views);
                                data.add(c);
                            }
                            // The adapter is created only after the first page is parsed, so
                            // onFooterRefresh relies on this having succeeded before it calls
                            // notifyDataSetChanged.
                            mAdapter = new CategoryAdapter(DetailActivity.this, data,1);
                            gv1.setAdapter(mAdapter);
                            gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (data.size() != 0) {
                                        // The grid is disabled so fast repeated taps cannot open
                                        // several detail screens; onActivityResult enables it
                                        // again.
                                        gv1.setEnabled(false);
                                        Collect c = data.get(position);
                                        // The tapped id is kept for onActivityResult; the new
                                        // screen is opened with request code 1, the same code used
                                        // for the message and store screens.
                                        bookid = c.getId();
                                        Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                                            intent.putExtra("bid", bookid);
                                        DetailActivity.this.startActivityForResult(intent,1);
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
        Log.d(TAG, "onActivityResultDetail: "+requestCode);
        // Re-enabled after any child returns, including the message and store screens, which also
        // use request code 1.
        gv1.setEnabled(true);

        // A child DetailActivity resets and rewrites the shared static flag for its own list, so
        // it is recomputed from this screen's page and pages.
        if (page < pages) {
            Contants.isLastPage = 0;
        } else {
            Contants.isLastPage = 1;
        }
        // The item that was opened gets one more view, matching the count the server recorded,
        // e.g. "41" becomes "42". When bookid is null (after the message or store screen), no item
        // matches and nothing changes.
        for (int i = 0; i < this.data.size(); i++) {
            Collect collect = this.data.get(i);
            if (collect.getId().equals(bookid)) {
                // Views must be numeric text; Integer.parseInt throws NumberFormatException
                // otherwise.
                int book_views = Integer.parseInt(collect.getViews());
                collect.setViews(String.valueOf(book_views + 1));
                this.data.set(i, collect);
                Log.d(TAG, "onActivityResult: "+this.data.toString());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Cleared so a later result from another screen cannot bump the same book again.
        bookid = null;
    }

    /**
     * Banner image loader that loads each path with Glide into the banner's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path != null) {
                // Glide rejects loads tied to a destroyed activity, so pages the banner requests
                // after the screen closes are dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Glide.with(DetailActivity.this).load(path).into(imageView);
            }
        }
    }

    @OnClick({R.id.ll_look, R.id.ll_liuyan, R.id.ll_dianpu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_look:
                // The "look" row is swapped for the hidden extra-details section; nothing here
                // brings it back.
                ll_look.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_liuyan:
                // Both buttons need the store id from the book response and do nothing before it
                // arrives; the message screen also receives the book id.
                if (store_id != null) {
                    Intent intent = new Intent(this, LeaveMsgActivity.class);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("bid", bid);
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.ll_dianpu:
                if (store_id != null) {
                    Intent intent1 = new Intent(this, StoreActivity.class);
                    intent1.putExtra("store_id", store_id);
                    startActivityForResult(intent1,1);
                }
                break;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops banner autoplay while the screen is not visible.
        banner.stopAutoPlay();
    }

    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);

    }
    public static int px2dp(Context context, float pxValue) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Same rounding in the reverse direction, e.g. 28 px at density 2.75 is 10.18 + 0.5, cast
        // to 10.
        return (int) (pxValue / scale + 0.5F);

    }
}
