/*
 * Builds the home screen from three JSON requests sent with OkHttpUtils and parsed with org.json:
 * a banner carousel, a category grid and a paged list of hot books. init binds the views and then
 * fires the category, banner and first-page list requests, each filling its own view in its
 * response callback. Pulling the footer fetches later pages into the same book list, tracked by
 * page and pages and mirrored into Contants.isLastPage. Screens opened from the banner, grid or
 * list come back through onActivityResult into refData. refData either hands off to MainActivity
 * or reloads the screen, keeping the loaded book pages when the request code is nonzero.
 */
package com.example.tushuquan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.MyGridView;
import com.example.tushuquan.MyListView;
import com.example.tushuquan.MyScrollView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.CategoryActivity;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.SearchActivity;
import com.example.tushuquan.activity.StoreActivity;
import com.example.tushuquan.adapter.HomeAdapter;
import com.example.tushuquan.adapter.MyAdapter0;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.bean.HomeBean;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment2 implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{

    /**
     * Loads the next page of hot books two seconds after the footer is pulled. page is raised
     * before the request and lowered again on a network or parse failure, so the next pull retries
     * the same page. Every path ends in onFooterRefreshComplete so the footer indicator stops.
     * Example: with pages 3 and page 2, page 3 is requested, and because page then equals pages,
     * isLastPage becomes 1.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Log.e("加载完成","加载完成");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pages stays 0 until the first list response arrives, so pulls made before then
                // load nothing.
                if (page < pages){
                    page++;
                    // Later pages pass their number as the page query parameter; the first page
                    // request in requestCampaignData sends none.
                    OkHttpUtils.get().url("http://www.bookstore.example/index.php/Home/Home/books_list?key=hot&page="+page).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.d("TAG", "onError: +++++++"+e);
                            page--;
                            pull_to_refresh.onFooterRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            Log.d("TAG", "onResponseData: +++++++"+response);
                            // The last-page flag is set before parsing; the catch below clears it
                            // again if parsing fails.
                            if (page == pages){
                                Contants.isLastPage = 1;  //首页无标签书籍列表已到最后一页
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Each page's books sit under data.book, the same shape
                                // requestCampaignData reads.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("book");
                                for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                    JSONObject object = jsonArray.getJSONObject(i1);    //顺着jsonArray依次获取数组对应下标的json对象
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
                                    // The currency sign is added here, so the list shows the price
                                    // with it already in place.
                                    collect.setPrice("￥"+release_price);
                                    collect.setViews(click_count);
                                    data.add(collect);
                                }

                                // The new items were appended to the same list the adapter was
                                // built with, so a notify is enough and earlier pages stay on
                                // screen.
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
                }else{
                    pull_to_refresh.onFooterRefreshComplete();
                }
            }
        }, 2000);
    }

    private static final String TAG = "HomeFragment";

    private Banner mBanner;
    private MyListView lv;
    private MyGridView gv;
    /**
     * Category grid entries, rebuilt by initData on every call.
     */
    private List<HomeBean> category_name;
    private List<String> category_img;
    private MyAdapter0 adapter;
    /**
     * Book list shared by the list adapter, its click handler, the footer loader and refData;
     * requestCampaignData replaces it with a new list.
     */
    private List<Collect> data;
    private HomeAdapter mAdapter;
    private ImageView iv_zhengce,iv_zhengce_1;

    private Intent intent;
    /**
     * Id of the book last opened from the list, used by refData to raise its view count on return.
     */
    private String bookid;

    private MyScrollView myScroll;                //多嵌套时实现滚动条多于1屏可滑动
    private PullToRefreshView pull_to_refresh;
    /**
     * Total page count from the first list response; 0 until that response arrives.
     */
    private int pages;

    private LinearLayout ll_qianggou;
    private FrameLayout fl,fl1;
    private ImageView imgview_big2,imgview_small_top2,imgview_small_bottom2;
    private TextView tv_new,tv_more, tv_time;



    private List<Map<String,Object>> dataList;
    private SharedPreferences spf;
    private SharedPreferences.Editor editor;
    /**
     * Parallel banner lists: entry i of each belongs to banner i, which the click handler relies
     * on when it reads store_ids and goods_ids by position.
     */
    private List<String> images,titles,store_ids,goods_ids;
    private Gson gson = new Gson();
    private List<String> gou = new ArrayList();
    private TextView tv_zixun;
    private LinearLayout ll_zixun;
    Handler handler = new Handler();
    /**
     * Highest page loaded so far; page 1 comes from requestCampaignData, later ones from
     * onFooterRefresh.
     */
    private int page = 1;
    /**
     * Request code of the last activity result, the code passed when starting it: 0 from the
     * banner and category grid, 1 from the book list.
     */
    private int requestCode = 0;
    private int dp = 0;
    private View view;

    /**
     * Views must be bound first, because each request callback writes into gv, lv or mBanner.
     */
    @Override
    protected void init(View view) {
        this.view = view;
        initView(view);
        initData();
        requestBannerData();
        requestCampaignData();
    }

    public void onResume() {
        super.onResume();

    }
    public void refData(){
        Log.d(TAG, "refData: "+Contants.home);
        User user = MyApplication.getInstance().getUser_2();
        // With a logged-in user and home still 0, the tab flags are reset with home marked 1 and
        // MainActivity.refData(0) takes over; otherwise the fragment reloads itself. The host must
        // be MainActivity, or the cast throws ClassCastException.
        if (Contants.home ==0 && user!=null){
            Contants.home = 1;
            Contants.raise=0;
            Contants.msg=0;
            Contants.publish=0;
            Contants.mine=0;
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(0);
        }else{
            // view is set only in init, so nothing is reloaded before the fragment has been
            // created.
            if (view != null) {
                initView(view);
                initData();
                requestBannerData();

                // Request code 0 restarts the book list at page 1; any other code keeps the pages
                // already loaded and only recomputes the last-page flag from page and pages.
                if (requestCode == 0) {
                    Contants.isLastPage = 0;
                    page = 1;
                    requestCampaignData();
                } else {
                    if (page < pages){
                        Contants.isLastPage = 0;
                    }else{
                        Contants.isLastPage = 1;
                    }

                    // Only when the detail screen returned a result intent and a user is logged in
                    // is the opened book's view count raised by one locally, e.g. "41" becomes
                    // "42". click_count must therefore hold a plain integer, or parseInt throws
                    // NumberFormatException.
                    if (intent != null && user!=null) {
                        //返回时浏览量加1
                        for (int i = 0; i < data.size(); i++) {
                            Collect collect = data.get(i);
                            if (collect.getId().equals(bookid)) {
                                int views = Integer.parseInt(collect.getViews());
                                collect.setViews(String.valueOf(views + 1));
                                data.set(i, collect);
                                Log.d(TAG, "onActivityResult: " + data.toString());
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_home;
    }

    /**
     * Both item clicks disable their view to block a second tap, so they are enabled again here.
     * Resetting Contants.home to 0 means refData hands off to MainActivity whenever a user is
     * logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultHome: "+requestCode);
        lv.setEnabled(true);
        gv.setEnabled(true);
        Contants.home =0;

        this.requestCode =  requestCode;
        this.intent = data;
        refData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {

        mBanner = (Banner)view.findViewById(R.id.banner);
        iv_zhengce = (ImageView)view.findViewById(R.id.iv_sousuo);
        iv_zhengce.setOnClickListener(this);
        iv_zhengce_1 = (ImageView)view.findViewById(R.id.iv_sousuo_1);
        iv_zhengce_1.setOnClickListener(this);
        fl = (FrameLayout) view.findViewById(R.id.fl);
        fl1 = (FrameLayout) view.findViewById(R.id.fl1);

        myScroll = (MyScrollView) view.findViewById(R.id.myScroll);
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnFooterRefreshListener(this);
        // scrollY is turned into pixels and straight back into dp, which gives back scrollY up to
        // rounding. So the header swap happens once the scroll passes 200: above it fl1 shows, at
        // or below it fl shows.
        myScroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int px = dip2px(getActivity(),scrollY);
                dp = px2dp(getActivity(),px);
                if (dp > 200) {
                    fl1.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.GONE);
                }else{
                    fl1.setVisibility(View.GONE);
                    fl.setVisibility(View.VISIBLE);
                }
            }
        });
        // The nested post pushes the reset two message-queue turns later. It only scrolls to the
        // top when requestCode is 0, so returning from a book detail keeps the scroll position.
        myScroll.post(new Runnable() {
            @Override
            public void run() {
                myScroll.post(new Runnable(){
                    @Override
                    public void run() {
                        if (requestCode == 0){
                            myScroll.scrollTo(0,0);
                        }
                    }
                });
            }
        });

        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        // A store_id of "0" opens the goods detail for goods_id, and any other value opens that
        // store. The empty check skips clicks that come before banner data has arrived.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (store_ids.size()!=0&&goods_ids.size()!=0){
                    String store_id = store_ids.get(position);
                    String goods_id = goods_ids.get(position);
                    Log.d(TAG, "OnBannerClick: "+store_id);
                    Log.d(TAG, "OnBannerClick: "+goods_id);
                    if (store_id.equals("0")){
                        Intent intent = new Intent(getActivity(),DetailActivity.class);
                        intent.putExtra("bid", goods_id);
                        startActivityForResult(intent, 0, true);
                    }else{
                        Intent intent = new Intent(getActivity(),StoreActivity.class);
                        intent.putExtra("store_id", store_id);
                        startActivityForResult(intent, 0, true);
                    }
                }
            }
        });
        gv = (MyGridView)view.findViewById(R.id.gv);
        lv = (MyListView)view.findViewById(R.id.lv);

    }
    /**
     * Fetches the navigation categories and, on success, builds a new MyAdapter0 for the grid. A
     * JSON error leaves the grid as it was and only logs the stack trace.
     */
    private void initData() {

        category_img = new ArrayList<>();
        category_name = new ArrayList<>();
        String[] ss = {"孕产育儿","幼儿启蒙","少儿","教辅","名著/文学","小说/历史","社科/生活","工具书","动漫/幽默","科普/百科"};
        //首页导航
        OkHttpUtils.get().url("http://www.bookstore.example/index.php/Home/Home/navigation").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onError: +++++++"+e);
            }
            @Override
            public void onResponse(String response, int i) {
                Log.d("TAG", "onResponseCategory: +++++++"+response);
                //解析json数据
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i1= 0; i1<jsonArray.length();i1++){

                        JSONObject object = jsonArray.getJSONObject(i1);    //顺着jsonArray依次获取数组对应下标的json对象
                        String cid = object.getString("id") ;//产品分类id
                        String product_cate_name = object.getString("product_cate_name") ;//产品分类名称
                        // The icon path from the server is relative, so the shared prefix is
                        // joined in front.
                        String image = Contants.imgUrl+object.getString("image") ;//图标

                        HomeBean homebean = new HomeBean();
                        homebean.setId(cid);
                        homebean.setImgUrl(image);
                        homebean.setName(product_cate_name);
                        category_name.add(homebean);
                    }

                    adapter = new MyAdapter0(getActivity(),category_name);
                    gv.setAdapter(adapter);
                    // The grid is disabled on click until onActivityResult enables it. The
                    // category screen is started with request code 0, so returning reloads the
                    // book list from page 1.
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (category_name.size() != 0){
                                gv.setEnabled(false);
                                String cid = category_name.get(position).getId();
                                String name = category_name.get(position).getName();
                                Intent intent = new Intent(getActivity(),CategoryActivity.class);
                                intent.putExtra("cid",cid);
                                intent.putExtra("name",name);
                                startActivityForResult(intent,0);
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
     * Hands the filled image and title lists to the banner. mContext must be an Activity; start is
     * skipped when that activity is finishing or destroyed.
     */
    private void setBannerData() {
        mBanner.startAutoPlay();
        mBanner.setImages(images);          ///加载图片
        mBanner.setBannerTitles(titles);    ///加载标题
        mBanner.setIndicatorGravity(6);   //设置banner指示器位置
        if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            mBanner.start();
        }
    }

    private void setRecyclerViewData() {
    }

    /**
     * The four lists are recreated before the request, so each call drops earlier banner entries.
     */
    private void requestBannerData() {

        titles = new ArrayList<>();
        images = new ArrayList<>();
        store_ids = new ArrayList<>();
        goods_ids = new ArrayList<>();

        //首页轮播
        OkHttpUtils.get().url("http://www.bookstore.example/index.php/Home/Home/banner").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onResponse: +++++++"+e);
            }
            @Override
            public void onResponse(String response, int i) {
                Log.d("TAG", "onResponseBanner: +++++++"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i1= 0; i1<jsonArray.length();i1++){
                        JSONObject object = jsonArray.getJSONObject(i1);    //顺着jsonArray依次获取数组对应下标的json对象
                        String ad_code = Contants.imgUrl+object.getString("banner_addr") ;//广告位图片
                        String store_id = object.getString("store_id") ;//商店id
                        String goods_id = object.getString("goods_id") ;//商品id

                        // An empty title per image keeps titles the same length as images.
                        titles.add("");
                        images.add(ad_code);
                        store_ids.add(store_id);
                        goods_ids.add(goods_id);
                    }
                    Log.d(TAG, "onResponse: "+String.valueOf(images));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called outside the try, so a parse error still shows whatever entries were read
                // before it.
                setBannerData();
            }
        });
    }

    /**
     * Loads page 1 of the hot book list into a fresh data list, records the page count and sets up
     * a new HomeAdapter with its click handler. A one-page result marks the list as finished at
     * once.
     */
    private void requestCampaignData() {
        data  = new ArrayList<>();
        //书籍列表
        OkHttpUtils.get().url("http://www.bookstore.example/index.php/Home/Home/books_list?key=hot").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onError: +++++++"+e);
            }

            @Override
            public void onResponse(String response, int i) {
                Log.d("TAG", "onResponseData: +++++++"+response);

                try {
                    JSONObject jsonObjectData = new JSONObject(response);
                    JSONObject jsonObject = jsonObjectData.getJSONObject("data");
                    // pages is the bound that onFooterRefresh and refData compare page against.
                    pages = jsonObject.getInt("pages");

                    if (pages == 1){
                        Contants.isLastPage = 1;  //首页无标签书籍列表只有一页
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("book");
                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                        JSONObject object = jsonArray.getJSONObject(i1);    //顺着jsonArray依次获取数组对应下标的json对象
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

                    // A new adapter replaces the old one, dropping any pages the footer loader had
                    // appended.
                    mAdapter = new HomeAdapter(getActivity(),data,1);
                    lv.setAdapter(mAdapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //点击事件，跳转到详情页面
                            if (data.size()!= 0){
                                // The list stays disabled until onActivityResult, blocking a
                                // double open. Request code 1 tells refData to keep the loaded
                                // pages and raise this book's view count.
                                lv.setEnabled(false);
                                Collect collect = data.get(position);
                                bookid = collect.getId();
                                Intent intent = new Intent(getActivity(),DetailActivity.class);
                                intent.putExtra("bid", bookid);
                                startActivityForResult(intent, 1, true);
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
     * Both search icons start SearchActivity without asking for a result, so closing it does not
     * run refData.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_sousuo:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.iv_sousuo_1:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Loads each banner image with Glide, using a 30-pixel corner radius and a loading
     * placeholder. The load is skipped when the path is null or the activity is finishing or
     * destroyed.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).placeholder(R.drawable.loading);
            if (path != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                Glide.with(HomeFragment.this).load(path).apply(options).into(imageView);
            }
        }
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, cast to
     * 10.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
