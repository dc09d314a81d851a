/*
 * Tests RegActivity against the stub server for both identities. The supplier path goes from the
 * login screen through registering, logging in, checking the licence pictures and logging out. The
 * purchaser form is tested for its refusal toasts, one gap at a time. Two more cases register with
 * every permission denied and take a camera picture across a recreation. refused taps register and
 * compares the latest toast, and cell taps a grid category and then idles.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RegActivityTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        grantPhotoPermissions();
    }

    @Test
    public void supplierRegistersLogsInAndOut() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_reg_supplier);
        RegActivity reg = (RegActivity) startNext(login);
        assertTrue(shows(reg, "您好！ 供应商"));
        type(reg, R.id.edittxt_phone, "13700000009");
        // The phone is typed before the code is asked for, since askCode returns the code issued
        // for it.
        String code = askCode(reg, R.id.tv_getSend);
        type(reg, R.id.edittxt_company_name, "新华图书有限公司");
        type(reg, R.id.edittxt_username, "新华图书");
        type(reg, R.id.edittxt_code, code);
        type(reg, R.id.edittxt_pwd, "abc1234");
        type(reg, R.id.edittxt_repwd, "abc1234");
        click(reg, R.id.btn_reg);
        // With all other fields filled, the missing qq number is still refused.
        assertEquals("请输入qq", toast());
        type(reg, R.id.edittxt_qq, "10001");
        // Each licence slot gets its own picture, and the second half of the test checks that both
        // reached the account.
        pick(reg, R.id.iv_uploadLicense, "file1");
        pick(reg, R.id.iv_print, "file2");
        click(reg, R.id.btn_reg);
        waitForToast("注册成功");

        login = (LoginActivity) startNext(reg);
        login(login, "13700000009", "abc1234");
        MainActivity main = (MainActivity) startNext(login);
        openTab(main, R.string.mine);
        waitFor("mine tab", () -> shows(main, "新华图书"));

        // Both licence pictures reached the account: personal data hands them on to their forms.
        click(main, R.id.rl_person);
        Activity data = startNext(main);
        waitFor("personal data", () -> shows(data, "新华图书有限公司"));
        click(data, R.id.rl_business);
        // Each licence form is started with its picture in the img extra, so a non-empty value
        // means the upload was kept.
        assertFalse(shadowOf(data).getNextStartedActivity().getStringExtra("img").isEmpty());
        click(data, R.id.rl_licence);
        assertFalse(shadowOf(data).getNextStartedActivity().getStringExtra("img").isEmpty());

        click(main, R.id.rl_exit);
        waitForToast("退出成功");
        // Logging out clears the user held by MyApplication, and the mine tab returns to its login
        // prompt.
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(shows(main, "请登录"));
    }

    @Test
    public void purchaserFormRefusesEachGapThenRegisters() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_reg_purchaser);
        RegActivity reg = (RegActivity) startNext(login);
        GridView grid = reg.findViewById(R.id.gv);
        waitFor("categories", () -> {
            // Advancing 20 ms on each check gives the grid layout frames, so its ten cells exist
            // as children.
            later(20);
            return grid.getChildCount() == 10;
        });
        refused(reg, "请输入公司全称");
        type(reg, R.id.edittxt_company_name, "书香采购中心");
        refused(reg, "请输入昵称");
        type(reg, R.id.edittxt_username, "书香");
        refused(reg, "请输入手机号码");
        // Ten digits: the length is refused before the code is checked.
        type(reg, R.id.edittxt_phone, "1570000000");
        refused(reg, "手机号码长度不对");
        type(reg, R.id.edittxt_phone, "15700000003");
        refused(reg, "请填写验证码");
        // A code typed before any was requested is refused as wrong.
        type(reg, R.id.edittxt_code, "123456");
        refused(reg, "验证码输入错误，请从新输入");
        type(reg, R.id.edittxt_code, askCode(reg, R.id.tv_getSend));
        refused(reg, "请输入密码");
        type(reg, R.id.edittxt_pwd, "12345");
        refused(reg, "密码小于6位或大于10位，请重新输入");
        type(reg, R.id.edittxt_pwd, "123456");
        refused(reg, "请再次输入密码");
        type(reg, R.id.edittxt_repwd, "123465");
        refused(reg, "两次密码不一致，请重新输入");
        type(reg, R.id.edittxt_repwd, "123456");
        // Changing the phone after asking for the code is caught, even with every other field
        // valid.
        type(reg, R.id.edittxt_phone, "15700000004");
        refused(reg, "手机号与获取验证码的手机号不一致，请重新输入");
        type(reg, R.id.edittxt_phone, "15700000003");
        // The online button toggles: two taps leave it off, so the platform refusal fires, and a
        // third tap turns it back on.
        click(reg, R.id.btn_online);
        click(reg, R.id.btn_online);
        refused(reg, "请选择销售平台");
        click(reg, R.id.btn_online);
        cell(grid, 2);
        assertTrue(grid.getChildAt(2).findViewById(R.id.btn).isSelected());
        // The category cell toggles the same way: a second tap clears the pick, and a third
        // restores it.
        cell(grid, 2);
        refused(reg, "请选择销售产品类目");
        cell(grid, 2);
        click(reg, R.id.btn_reg);
        waitForToast("注册成功");
        // Every refusal above showed its toast and nothing else: none reached the server.
        assertEquals(14, ShadowToast.shownToastCount());
        // The new account logs in with the password just set.
        assertEquals("0", login("15700000003", "123456").getIdentity());
    }

    @Test
    public void freshInstallAsksAllPermissionsAtOnceAndRegistersWithoutPhoneState() {
        String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions start denied, so the screen must request them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(all);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false); // as on a device, the denied permission refuses the device id
        // The identity extra is passed directly, as the login screen's buttons would pass it.
        RegActivity reg = start(RegActivity.class, new Intent().putExtra("identity", 1));
        // A second request while the first is open is dropped: all must go in one.
        assertEquals(Arrays.asList(all), Arrays.asList(shadowOf(reg).getLastRequestedPermission().requestedPermissions));
        type(reg, R.id.edittxt_phone, "13700000008");
        type(reg, R.id.edittxt_code, askCode(reg, R.id.tv_getSend));
        type(reg, R.id.edittxt_company_name, "青木书社");
        type(reg, R.id.edittxt_username, "青木");
        type(reg, R.id.edittxt_pwd, "abc1234");
        type(reg, R.id.edittxt_repwd, "abc1234");
        type(reg, R.id.edittxt_qq, "10002");
        // Registration succeeds even though the device id could not be read.
        click(reg, R.id.btn_reg);
        waitForToast("注册成功");
    }

    @Test
    public void cameraPictureArrivesAfterTheScreenWasRecreated() throws Exception {
        // The shared helper gets the activity, its start intent and the picture slot to tap.
        cameraPictureAfterRecreate(RegActivity.class, new Intent().putExtra("identity", 1), R.id.iv_uploadLicense);
    }

    private static void refused(RegActivity reg, String message) {
        click(reg, R.id.btn_reg);
        assertEquals(message, toast());
    }

    private static void cell(GridView grid, int position) {
        // The cell's own view is passed so the click acts on that child, and idle runs what the
        // click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }
}
