/*
 * Checks that the category picker marks a tapped row. When the toolbar's done button is pressed,
 * the picker must finish with result code 2 and an intent holding the picked category's name and
 * nav_type.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;

public class ProductCategoryActivityTest extends AppTestBase {

    @Test
    public void handsThePickBackWithResultCode2() {
        ProductCategoryActivity picker = start(ProductCategoryActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        waitFor("categories", () -> rows(picker, R.id.listview) == 10);
        // Position 2 is the third of the ten rows, and the extras asserted below belong to that
        // row.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_check).getVisibility());
        click(button(picker.findViewById(R.id.toolbar), "完成"));
        assertEquals(true, picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("少儿", result.getStringExtra("name"));
        assertEquals("3", result.getStringExtra("nav_type"));
    }
}
