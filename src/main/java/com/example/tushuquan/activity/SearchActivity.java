/*
 * Lets the user search and shows past searches stored in the local database. The search button and
 * taps on history rows both go through search, which rejects empty text and stores the term as the
 * newest unique entry. It then redraws the history and opens the result screen with the term.
 * showHistory rebuilds names, which history row positions index into.
 */
package com.example.tushuquan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.greendao.SearchHistory;
import com.example.tushuquan.greendao.SearchHistoryDao;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.widget.MyToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：输入框和搜索历史
 */
public class SearchActivity extends BaseActivity {

    private EditText et_search;
    private ListView lv_history;
    /**
     * Row labels, in the same order as the history list, so a clicked position maps straight to
     * its term.
     */
    private List<String> names;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        MyToolBar toolbar = (MyToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("搜索");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        lv_history = (ListView) findViewById(R.id.lv_history);
        ((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty.
                search(et_search.getText().toString().trim());
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(names.get(position));
            }
        });
        showHistory();
    }

    /**
     * 搜索历史，最新的在前
     */
    private void showHistory() {
        names = new ArrayList<>();
        // Highest Id first. Because a repeated term is deleted and inserted again, the most recent
        // search sits at the top.
        List<SearchHistory> list = getDao().queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).list();
        for (SearchHistory history : list) {
            names.add(history.getName());
        }
        lv_history.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void search(String text) {
        // Empty text only shows a toast; the history and screen stay as they are.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showSafeToast(this, "请输入搜索内容");
            return;
        }
        // 同名的旧记录删除后再插入，保证不重复且排在最前
        SearchHistoryDao dao = getDao();
        // Every earlier record with the same name is removed in a transaction before the insert,
        // so each term appears once in the list.
        dao.deleteInTx(dao.queryBuilder().where(SearchHistoryDao.Properties.Name.eq(text)).list());
        SearchHistory history = new SearchHistory();
        history.setName(text);
        dao.insert(history);
        showHistory();

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("search", text);
        // The term travels under the key "search" with request code 1.
        startActivityForResult(intent, 1, true);
    }

    private SearchHistoryDao getDao() {
        return MyApplication.getDaoInstant().getSearchHistoryDao();
    }
}
