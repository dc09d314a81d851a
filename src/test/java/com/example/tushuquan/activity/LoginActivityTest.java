/*
 * Checks logging in through LoginActivity: the user kept in MyApplication, a wrong password, empty
 * fields refused before anything is sent, and the return to the screen that asked for the login.
 * The supplier account has user id 1 and identity "1"; the purchaser has identity "0".
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginKeepsTheUser() {
        User user = login(SUPPLIER_PHONE, SUPPLIER_PWD);
        assertEquals(1, user.getUser_id());
        assertEquals("1", user.getIdentity());
        assertTrue(user.getSession_id().length() > 0);
        // The application's stored user must hold the same session id as the user returned by the
        // login.
        assertEquals(user.getSession_id(), MyApplication.getInstance().getUser_2().getSession_id());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, SUPPLIER_PHONE);
        type(login, R.id.et_pwd, "000000");
        click(login, R.id.btn_login);
        // Any toast means the answer has arrived; the user must stay unset and the screen must
        // stay open.
        waitFor("refusal", () -> toast() != null);
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithNothingSent() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, SUPPLIER_PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        // Had a refused click been sent, the server's refusal would show as a third toast.
        type(login, R.id.et_pwd, SUPPLIER_PWD);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // A total of two toasts means the two refused clicks sent no request and the successful
        // login added no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void loginGoesOnToTheScreenThatAskedForIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        openTab(main, R.string.mine);
        click(main, R.id.rl_person);
        LoginActivity login = (LoginActivity) startNext(main);
        login(login, PURCHASER_PHONE, PURCHASER_PWD);
        // The login was started from the personal row of the mine tab, so it goes on to
        // PersonalDataActivity.
        next(login, PersonalDataActivity.class);
        assertEquals("0", MyApplication.getInstance().getUser_2().getIdentity());
    }
}
