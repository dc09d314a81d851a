/*
 * Shows a list of product categories fetched from the server and returns the one the user picks to
 * the screen that started this activity. onCreate binds the views, sets up the toolbar and starts
 * the request. The response callback turns each entry into a HomeBean, fills the list, and
 * installs a row click listener that records the chosen name and id in two fields. The toolbar's
 * right button later reads those fields and hands them back as result extras, so a choice only
 * reaches the caller if a row was clicked before that button.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.tushuquan.R;
import com.example.tushuquan.adapter.ProductCategoryAdapter;
import com.example.tushuquan.bean.HomeBean;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryActivity extends AppCompatActivity {
    private  static  final String TAG="ProductCategoryActivity";

    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Holds one HomeBean per category in response order; ListView row positions index straight
     * into it.
     */
    private List<HomeBean> category_name;
    private ProductCategoryAdapter mAdapter;
    /**
     * Set by the row click listener and read by the toolbar's right button; both stay null until a
     * row has been clicked.
     */
    private String categoryName,nav_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        // Binding has to come before initToolBar and initData, because both use the toolbar and
        // listview fields injected here.
        ButterKnife.bind(this);
        initToolBar();
        initData();

    }

    private void initData() {
        category_name = new ArrayList<>();
        // The request is asynchronous, so the list stays empty until onResponse runs; onError only
        // logs, which leaves the screen without rows.
        OkHttpUtils.get().url("http://www.bookstore.example/index.php/Home/Home/navigation")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: +++++++"+e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: +++++++"+response);
                try {
                    JSONObject object=new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object1=jsonArray.getJSONObject(i);
                        String cid=object1.getString("id");
                        String product_cate_name=object1.getString("product_cate_name");
                        // The server sends only an image path, which is appended to
                        // Contants.imgUrl to form the full URL stored in the bean.
                        String image=Contants.imgUrl+object1.getString("image");
                        HomeBean homebean=new HomeBean();
                        homebean.setId(cid);
                        homebean.setImgUrl(image);
                        homebean.setName(product_cate_name);
                        category_name.add(homebean);
                    }
                    // The adapter and the click listener are created only after every entry has
                    // parsed; a JSONException from any entry jumps to the catch, and the ListView
                    // then gets no adapter at all.
                    mAdapter=new ProductCategoryAdapter(ProductCategoryActivity.this,category_name);
                    listview.setAdapter(mAdapter);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The size check skips the click when nothing was parsed; position
                            // indexes category_name directly because the adapter was built from
                            // that same list.
                            if(category_name.size()!=0 ){
                                HomeBean bean = category_name.get(position);
                                categoryName = bean.getName();
                                nav_type=bean.getId();
                                mAdapter.setSeclection(position);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initToolBar() {
        toolbar.setRightButtonText("完成",0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductCategoryActivity.this, PublishActivity.class);
                intent.putExtra("name",categoryName);
                intent.putExtra("nav_type",nav_type);
                // Result code 2 carries the chosen name and nav_type back to the starting activity
                // before this one closes.
                setResult(2, intent);
                finish();
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller receives no selection.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
