package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginKeepsTheUser() {
        User user = login(SUPPLIER_PHONE, SUPPLIER_PWD);
        assertEquals(1, user.getUser_id());
        assertEquals("1", user.getIdentity());
        assertTrue(user.getSession_id().length() > 0);
        assertEquals(user.getSession_id(), MyApplication.getInstance().getUser_2().getSession_id());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, SUPPLIER_PHONE);
        type(login, R.id.et_pwd, "000000");
        click(login, R.id.btn_login);
        waitFor("refusal", () -> toast() != null);
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(!login.isFinishing());
    }
}
