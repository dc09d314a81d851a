/*
 * Shows a scrolling list of books fetched one page at a time from the books_list endpoint with
 * key=crowd, and opens a book's detail screen on tap. init and refData either load page 1 through
 * initData or, when the shared Contants.raise flag is 0 and a user is logged in, set the shared
 * flags and hand the refresh to MainActivity.refData(1). A footer pull loads the next page after a
 * two-second delay and appends it to data, the list the adapter shows. Returning from the detail
 * screen with request code 1 re-enables the list and calls refData.
 */
package com.example.tushuquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.MyListView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.DetailActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.adapter.HomeAdapter;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = "RaiseFragment";
    Unbinder unbinder;
    @BindView(R.id.pull_to_refresh)
    PullToRefreshView pull_to_refresh;

    @BindView(R.id.lv)
    MyListView lv;
    /**
     * Handler() attaches to the looper of the thread that built the fragment; onFooterRefresh
     * posts its delayed load there.
     */
    Handler handler = new Handler();
    /**
     * Last page loaded so far, counted from 1; pages holds the server's page count and is set only
     * by initData.
     */
    private int page = 1;

    /**
     * Stored together with intent by onActivityResult, right before it calls refData.
     */
    private int requestCode = 0;
    /**
     * The result Intent from the detail screen, which can be null; refData raises a view count
     * only when it is not null.
     */
    private Intent intent;
    private HomeAdapter mAdapter;

    /**
     * Shared by the adapter and the item click listener: initData replaces it with a fresh list,
     * footer loads append to it, and refData edits entries in place.
     */
    private List<Collect> data;
    private int pages;
    /**
     * Id of the book last opened from the list, looked up again by refData to raise its view
     * count.
     */
    private String bookid;

    @Override
    protected void init() {
        // A new view holds no list yet: it loads one from page 1, whatever the old view kept.
        requestCode = 0;
        page = 1;
        // isLogin
        User user = MyApplication.getInstance().getUser_2();
        // In this branch the fragment loads nothing itself: it marks raise as handled, clears the
        // other screens' flags and sets index to 1 before asking MainActivity to refresh. The cast
        // requires the hosting activity to be a MainActivity.
        if (Contants.raise == 0 && user != null) {
            Contants.raise = 1;
            Contants.home = 0;
            Contants.msg = 0;
            Contants.publish = 0;
            Contants.mine = 0;
            Contants.index = 1;
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        } else {
            // index and isLastPage are reset before the load; initData sets isLastPage back to 1
            // when the server reports a single page.
            Contants.index = 0;
            // 初始化数据
            initData();
            // 设置上拉加载监听
            Contants.isLastPage = 0;
            pull_to_refresh.setOnFooterRefreshListener(this);
        }
    }

    private void initData() {
        // Each call starts a fresh list, so a reload replaces the shown books rather than
        // appending, and the adapter is rebuilt around it on response.
        this.data = new ArrayList<>();
        String url = "http://www.bookshelf.example/index.php/Home/Home/books_list?key=crowd";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a log line is written; the list stays as it was and no retry is
                // made.
                Log.d(TAG, "onError: +++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: +++++++" + response);
                // The view was left and unbound before the answer came; a new view loads its own.
                if (lv == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    // pages is the total that footer loads count up to; a single page means there
                    // is nothing more to load.
                    pages = jsonObject.getInt("pages");
                    if (pages == 1) {
                        Contants.isLastPage = 1;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("book");
                    // Each field is read with getString, so a book missing any of them throws
                    // JSONException and ends the loop; books already added stay in data, but no
                    // adapter is set.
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
                        // The price is stored for display with a yuan sign in front, so a
                        // release_price of 25 shows as ￥25.
                        collect.setPrice("￥" + release_price);
                        collect.setViews(click_count);
                        data.add(collect);
                    }
                    mAdapter = new HomeAdapter(getActivity(), data, 1);
                    lv.setAdapter(mAdapter);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Disabling the list blocks a second tap from opening another detail
                            // screen before the first returns; onActivityResult enables it again.
                            if (data.size() != 0) {
                                lv.setEnabled(false);
                                Intent intent = new Intent(getActivity(), DetailActivity.class);
                                Collect collect = data.get(position);
                                bookid = collect.getId();
                                intent.putExtra("bid", bookid);
                                // Request code 1 is the one onActivityResult reacts to; bookid is
                                // kept for refData's view-count update.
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
     * 加载逻辑
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Log.e("加载完成","加载完成");
        // The load starts only after 2000 ms, and the checks below run at that time, not when the
        // footer was pulled.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Left (and unbound) during the wait or the request: a new view starts again from page 1.
                if (pull_to_refresh == null) {
                    return;
                }
                // Example: with pages 3 and page 1, the first pull fetches page 2, the next
                // fetches page 3 and sets isLastPage, and a third finds page equal to pages and
                // only ends the footer.
                if (page < pages) {
                    page++;
                    String url = "http://www.bookshelf.example/index.php/Home/Home/books_list?key=crowd&page=" + page;
                    OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onError: +++++++" + e);
                            if (pull_to_refresh == null) {
                                return;
                            }
                            // Undoing the increment lets the next pull ask for the same page
                            // again.
                            page--;
                            pull_to_refresh.onFooterRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponseData: +++++++" + response);
                            if (pull_to_refresh == null) {
                                return;
                            }
                            // page was raised before the request, so reaching pages here means
                            // this response holds the last page.
                            if (page == pages) {
                                Contants.isLastPage = 1;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObject.getJSONArray("book");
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
                                    data.add(collect);
                                }
                                // The adapter already wraps data, so the appended rows show after
                                // this notify without a new adapter.
                                mAdapter.notifyDataSetChanged();
                                pull_to_refresh.onFooterRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure also undoes the page step and clears isLastPage,
                                // which may have just been set above, so the same page can be
                                // fetched again.
                                page--;
                                Contants.isLastPage = 0;
                                pull_to_refresh.onFooterRefreshComplete();
                            }
                        }
                    });
                } else {
                    // No pages left: only the footer's loading state is ended.
                    pull_to_refresh.onFooterRefreshComplete();
                }
            }
        }, 2000);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_raise;
    }


    /**
     * requestCode is 0 until the first return from the detail screen, and init sets it back for a
     * new view. While it is 0 this does a full reload from page 1. Otherwise the list is kept, the
     * last-page flag is recomputed, and the opened book's count is raised locally.
     */
    public void refData() {
        User user = MyApplication.getInstance().getUser_2();
        if (Contants.raise == 0 && user != null) {
            Contants.raise = 1;
            Contants.index = 1;
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        } else {
            Contants.home = 0;
            Contants.msg = 0;
            Contants.publish = 0;
            Contants.mine = 0;
            Contants.index = 0;
            if (requestCode == 0) {
                Contants.isLastPage = 0;
                page = 1;
                initData();
            } else {
                // Example: page 2 of pages 3 gives isLastPage 0, and page 3 of 3 gives 1, so the
                // footer state matches what is already loaded.
                if (page < pages) {
                    Contants.isLastPage = 0;
                } else {
                    Contants.isLastPage = 1;
                }
                if (intent != null && user != null) {
                    for (int i = 0; i < data.size(); i++) {
                        Collect collect = data.get(i);
                        if (collect.getId().equals(bookid)) {
                            // parseInt needs click_count to be a whole number; any other text
                            // throws NumberFormatException here.
                            int views = Integer.parseInt(collect.getViews());
                            collect.setViews(String.valueOf(views + 1));
                            data.set(i, collect);
                            Log.d(TAG, "onActivityResult: " + data.toString());
                            mAdapter.notifyDataSetChanged();
                            // Only the first book with a matching id is updated, and the return
                            // leaves refData before the footer listener line below.
                            return;
                        }
                    }
                }else{
                    // Without a result Intent or a logged-in user, the list is only redrawn.
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Registers this fragment for footer pulls again after the reload or redraw.
            pull_to_refresh.setOnFooterRefreshListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultRaise: " + requestCode);
        // Clearing raise on every result means refData, when a user is logged in, takes its first
        // branch and hands the refresh to MainActivity instead of updating locally.
        Contants.raise = 0;
        // Only code 1, the detail screen opened from a list tap, is handled here.
        if (requestCode == 1) {
            lv.setEnabled(true);
            this.requestCode = requestCode;
            this.intent = data;
            refData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding uses the view the base class returns, and the Unbinder is kept so onDestroyView
        // can release these views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls lv and pull_to_refresh, which the network and delayed callbacks test
        // before touching the views.
        unbinder.unbind();
    }
}
