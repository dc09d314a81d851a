/*
 * Checks SearchActivity's history. Each search starts SearchResultActivity with its text, and a
 * repeated text is kept once and moved to the front. A tap on a history row searches that text
 * again and moves it first, and the history still shows on a new search screen. history reads the
 * rows from the history list's adapter, in display order.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void historyKeepsEachSearchOnceNewestFirstAndATapSearchesAgain() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        SearchActivity search = start(SearchActivity.class);
        for (String text : new String[]{"少儿", "数学", "少儿"}) {
            type(search, R.id.et_search, text);
            click(search, R.id.btn_search);
            Intent next = next(search, SearchResultActivity.class);
            assertEquals(text, next.getStringExtra("search"));
        }
        // Three searches with two distinct texts give two entries, and the repeat brought the
        // first text back to the front.
        assertEquals(Arrays.asList("少儿", "数学"), history(search));

        ListView list = (ListView) search.findViewById(R.id.lv_history);
        // Row 1 is the older entry, and tapping it makes that entry the newest.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("数学", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        assertEquals(Arrays.asList("数学", "少儿"), history(search));
        // kept in search.db: a new search screen shows the same history
        assertEquals(Arrays.asList("数学", "少儿"), history(start(SearchActivity.class)));
    }

    private static List<String> history(SearchActivity search) {
        ListView list = (ListView) search.findViewById(R.id.lv_history);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }
}
