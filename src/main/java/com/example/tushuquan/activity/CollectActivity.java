/*
 * Loads the signed-in user's collected items from the server and shows them in two interchangeable
 * layouts: a RecyclerView driven by CollectAdapter for browsing, and a ListView driven by
 * MyAdapter with checkboxes for batch deletion. The toolbar's right button swaps the visible
 * layout and reloads. datas() posts the session id, parses the JSON array into data, then builds
 * both adapters. Selection is tracked in three places that must stay in step: stateCheckedMap (row
 * position to checked), the ListView's own checked state, and mCheckedData (the selected Collect
 * objects). Batch deletion sends the selected ids as one comma-separated string and trims data
 * only when the server answers code "200".
 */
package com.example.tushuquan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.adapter.CollectAdapter;
import com.example.tushuquan.adapter.MyAdapter;
import com.example.tushuquan.bean.Collect;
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

public class CollectActivity extends AppCompatActivity implements CollectAdapter.onSlidingViewClickListener, View.OnClickListener {


    private static final String TAG = "CollectActivity";
    @BindView(R.id.listview)
    ListView listview;           //listView的ID
    @BindView(R.id.checkbox_all)
    CheckBox checkboxAll;       //全选及反选
    @BindView(R.id.btn_del)
    Button btn_del;             //删除按钮
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.ll_style)
    LinearLayout ll_style;
    @BindView(R.id.ll_style1)
    LinearLayout ll_style1;

    private MyAdapter adapter;                  //管理的适配器
    private CollectAdapter rvAdapter;           //非管理模式下的适配器
    /**
     * Holds the selected items in the order they were picked, and the ids are sent in that order;
     * removal from data and from this list matches by equals.
     */
    private List<Collect> mCheckedData = new ArrayList<Collect>(); //点击删除按钮后保存状态的数据
    /**
     * datas() replaces this with a new list on every load, so any adapter built over the previous
     * list has to be rebuilt to see the new rows.
     */
    private List<Collect> data;             //数据源
    /**
     * Shared with MyAdapter, which is built with this same map, so writing a position here changes
     * what that row's checkbox shows after a notify.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray(); //根据状态保存位置
    /**
     * True means the next tap on checkbox_all selects every row; false means it clears them.
     */
    private boolean isSelectedAll = true;   //全选与反选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // Binding must come before initToolBar and the RecyclerView setup, because both use
        // injected views.
        ButterKnife.bind(this);
        initToolBar();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas();
    }

    //列表显示出来复选框
    private void allDelete() {
        // A new MyAdapter is built on each successful load so it wraps the current data list.
        adapter = new MyAdapter(this, data, stateCheckedMap);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateCheckBoxStatus(view, position);
            }
        });
    }

    @OnClick({R.id.checkbox_all, R.id.btn_del})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {               //全选按钮
            case R.id.checkbox_all:
                // Taps before the first successful load are ignored, because allSelect needs the
                // adapter and data.
                if (adapter != null) {
                    allSelect();
                }
                break;
            case R.id.btn_del:
                delete();                          //删除按钮

                break;

        }
    }

    private void delete() {
        //判断是否已经选中要删除的数据
        if (mCheckedData.size() == 0) {
            Toast.makeText(CollectActivity.this, "您还没有选中任何数据！", Toast.LENGTH_SHORT).show();
        } else {
            //设置删除按钮不可点击
            btn_del.setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("提示").setMessage("是否删除？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            beSureDelete();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btn_del.setEnabled(true);
                            dialog.cancel();
                        }
                    });
            // Without this, dismissing by back or by an outside tap would skip both buttons and
            // leave btn_del disabled.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show() has created them.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        }
    }

    //全选按钮的点击事件
    private void allSelect() {
        // Starts from empty either way. Example: with 3 rows, select-all fills the list with those
        // 3 items and flips the flag; the next tap leaves it empty.
        mCheckedData.clear();
        if (isSelectedAll) {
            //全选 设置listView的每一项都为选中状态
            setStateCheckedMap(true);
            isSelectedAll = false;
            mCheckedData.addAll(data);
        } else {
            // 反选 所有Item都设置为未选中状态
            setStateCheckedMap(false);
            isSelectedAll = true;
        }
        adapter.notifyDataSetChanged();
    }

    //确定删除按钮的点击事件
    private void beSureDelete() {
        // Joins ids with commas and no trailing one. Example: ids 5, 9, 12 give "5,9,12". delete()
        // guarantees at least one item.
        String ids = "";
        for (int i = 0; i < mCheckedData.size(); i++) {
            Collect collect = mCheckedData.get(i);
            if (i == mCheckedData.size() - 1) {
                ids += collect.getId();
            } else {
                ids += collect.getId() + ",";
            }

        }
        Map<String, String> params = new HashMap<>();
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        params.put("ids", ids);
        Log.d("TAG", "onClick: ids=" + ids);
        OkHttpUtils.post()
                .url("http://www.bookshop.example/index.php/Home/Index/collection_del")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                        btn_del.setEnabled(true);
                        ToastUtils.showSafeToast(CollectActivity.this, "网络连接失败");
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        // The server's msg is toasted whatever the code; only the string code
                        // "200" changes local state.
                        Log.d(TAG, "onResponse: +++++++" + response);
                        //设置删除按钮可点击
                        btn_del.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            ToastUtils.showSafeToast(CollectActivity.this, msg);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                //这里应该将从服务器中删除的数据源清除掉后更新UI
                                data.removeAll(mCheckedData);
                                setStateCheckedMap(false);     //删除以后设置所有条目为未选中状态
                                mCheckedData.clear();
                                adapter.notifyDataSetChanged();
                                if (data.isEmpty()) {
                                    Log.d("TAG", "beSureDelete: " + String.valueOf(data));
                                    ll_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 根据被点击的position番号 改变ConvertView中的CheckBox控件的状态
    private void updateCheckBoxStatus(View view, int position) {
        // Relies on MyAdapter storing its ViewHolder as the row view's tag.
        MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) view.getTag();
        holder.checkBox.toggle();                                   //改变CheckBox状态
        listview.setItemChecked(position, holder.checkBox.isChecked());  // 记录状态到ListView中
        stateCheckedMap.put(position, holder.checkBox.isChecked());     // 保存CheckBox状态到Map中
        if (holder.checkBox.isChecked()) {
            // Checking appends, unchecking removes, so mCheckedData always mirrors the toggled
            // rows.
            mCheckedData.add(data.get(position));
        } else {
            mCheckedData.remove(data.get(position));
        }
        adapter.notifyDataSetChanged();
    }

    // 设置所有条目的状态
    private void setStateCheckedMap(boolean isSelectedAll) {
        // Covers positions 0 to data.size()-1 and updates both the shared map and the ListView.
        for (int i = 0; i < data.size(); i++) {
            stateCheckedMap.put(i, isSelectedAll);
            listview.setItemChecked(i, isSelectedAll);
        }
    }


    public void updateInterface() {
        // The first call creates the adapter and animator; later calls only notify. Callers that
        // reload set rvAdapter to null first so a fresh CollectAdapter is built over the new data
        // list.
        if (rvAdapter == null) {
            rvAdapter = new CollectAdapter(this, data, this);
            recyclerView.setAdapter(rvAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            rvAdapter.notifyDataSetChanged();
        }
        // The slide listener is set again on every call, on the new or the existing adapter.
        rvAdapter.setOnSlidListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against a click arriving when no rows are loaded; position indexes data directly.
        if (data.size() != 0){
            Collect collect = data.get(position);
            String bid = collect.getGood_id();
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("bid", bid);
            // Request code 1; onActivityResult reloads the list whatever code or result comes
            // back.
            startActivityForResult(intent,1);
        }
    }


    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // Delegates the removal of the swiped row to rvAdapter at the adapter position.
        rvAdapter.removeData(position);
    }

    public void datas() {

        // Resets every selection holder and unchecks checkbox_all so it agrees with isSelectedAll
        // being true before new rows arrive.
        data = new ArrayList<Collect>();
        mCheckedData.clear();
        stateCheckedMap.clear();
        isSelectedAll = true;
        checkboxAll.setChecked(false);

        Map<String, String> params = new HashMap<>();
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        OkHttpUtils.post()
                .url("http://www.bookshop.example/index.php/Home/Index/collection")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure nothing else happens: both lists keep their previous adapters
                        // and the empty view is left as it was.
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++" + response);
                        try {
                            //用jsonObject的对象来获取对应的属性值
                            JSONObject jsonObject = new JSONObject(response);
                            //获取一个大的JsonArray数据对象
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //获取json数组里面的JSONObject数据对象
                                JSONObject object = jsonArray.getJSONObject(i);

                                //获取这个数据对象里面对应的String属性值

                                String cid = object.getString("id");
                                String good_id = object.getString("good_id");
                                String goods_name = object.getString("goods_name");
                                String cover = object.getString("cover");
                                // An empty cover stays empty instead of becoming the bare
                                // Contants.imgUrl prefix.
                                if (!cover.equals("")){
                                    cover = Contants.imgUrl + object.getString("cover");
                                }
                                String goods_content = object.getString("goods_content");
                                String release_price = object.getString("release_price");
                                String click_count = object.getString("click_count");


                                // 将其存入到集合中
                                Collect collect = new Collect();
                                collect.setId(cid);
                                collect.setGood_id(good_id);
                                collect.setImgUrl(cover);
                                collect.setBookName(goods_name);
                                collect.setIntroduce(goods_content);
                                // Price is stored display-ready with the yuan sign, e.g. "29.80"
                                // becomes "￥29.80".
                                collect.setPrice("￥" + release_price);
                                collect.setViews(click_count);
                                data.add(collect);
                            }
                            // Both adapters are rebuilt or refreshed on every successful load,
                            // whichever layout is showing.
                            allDelete();
                            updateInterface();
                            //如果数据为空
                            if (data.isEmpty()) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Public reload that forces a new CollectAdapter, the same as after returning from the detail
     * screen.
     */
    public void refData(){
        rvAdapter = null;
        datas();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResultCollect: "+requestCode);
        // Nulling the adapter makes updateInterface build a new one over the list datas() is about
        // to create.
        rvAdapter = null;
        datas();
    }

    private void initToolBar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectActivity.this.finish();
            }

        });

        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_style visible means browse mode; tapping switches to the ll_style1 management
                // layout and labels the button "完成". Both branches reload, which clears any
                // selection.
                if (ll_style.getVisibility()==View.VISIBLE){
                    ll_style.setVisibility(View.GONE);
                    ll_style1.setVisibility(View.VISIBLE);
                    toolbar.setRightButtonText("完成", Color.WHITE);
                    datas();
                }else{
                    ll_style.setVisibility(View.VISIBLE);
                    ll_style1.setVisibility(View.GONE);
                    toolbar.setRightButtonText("管理", Color.WHITE);
                    rvAdapter = null;
                    datas();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back press on key-down finishes the activity directly instead of passing through the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            super.finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
