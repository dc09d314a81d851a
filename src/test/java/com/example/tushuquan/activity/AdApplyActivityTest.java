/*
 * Checks that the AdApplyActivity form, opened with type 1, refuses each incomplete or malformed
 * entry with its own toast and sends nothing.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.R;

import org.junit.Test;

public class AdApplyActivityTest extends AppTestBase {

    @Test
    public void fieldChecksRefuseWithoutSending() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        // With type 1 the screen shows the crowdfunding-application title that the next line
        // checks.
        AdApplyActivity apply = start(AdApplyActivity.class,
                new Intent().putExtra("type", 1));
        assertTrue(shows(apply, "众筹申请"));
        // Each row breaks exactly one rule; the two phone rows give a 10-digit number and an
        // 11-digit one starting with 12.
        String[][] cases = {
                // company, name, phone, content, refusal
                {"", "王经理", "13800000001", "内容", "请输入公司全称"},
                {"书香", "", "13800000001", "内容", "请输入联系人姓名"},
                {"书香", "王经理", "", "内容", "请输入联系人电话"},
                {"书香", "王经理", "1380000000", "内容", "手机号码长度不对"},
                {"书香", "王经理", "12800000001", "内容", "您输入的手机号码格式不正确"},
                {"书香", "王经理", "13800000001", "", "请输入具体内容"},
        };
        for (String[] c : cases) {
            type(apply, R.id.et_companyname, c[0]);
            type(apply, R.id.et_name, c[1]);
            type(apply, R.id.et_phone, c[2]);
            type(apply, R.id.et_content, c[3]);
            click(apply, R.id.btn_apply);
            assertEquals(c[4], toast());
        }
        // A sent application would be answered, toasted and the screen closed.
        waitForAnswers();
        assertEquals("请输入具体内容", toast());
        assertFalse(apply.isFinishing());
    }
}
