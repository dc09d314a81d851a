/*
 * Covers the mine tab of the main screen for a supplier, a purchaser and a user who is not logged
 * in. The header text shows who is logged in. The tests follow the tab's rows to the screens they
 * start: the store, personal data and its edit rows, the ad application, about, QR code and
 * collections. Other tests drive the update check through its package check and install-permission
 * dialogs, log out, and switch tabs before the answers arrive. The main field holds the activity
 * each test started, and next() and receiveResult act on it.
 */
package com.example.tushuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TabHost;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.AboutUsActivity;
import com.example.tushuquan.activity.AdApplyActivity;
import com.example.tushuquan.activity.AppAndConstsUsActivity;
import com.example.tushuquan.activity.CollectActivity;
import com.example.tushuquan.activity.DownloadQrcodeActivity;
import com.example.tushuquan.activity.FixActivity;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.PersonalDataActivity;
import com.example.tushuquan.activity.StoreActivity;
import com.example.tushuquan.util.UserLocalData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MineFragmentTest extends AppTestBase {

    /**
     * Set by mineTab, or directly by a test. Later steps read it to find the activities that the
     * tab started.
     */
    private MainActivity main;

    /** Opens the app's main screen on the mine tab and waits until its header shows. */
    private View mineTab(String header) {
        main = start(MainActivity.class);
        View tab = openTab(main, R.string.mine);
        // The header text marks the tab as ready: the shop name when logged in, the login prompt
        // otherwise.
        waitFor("header " + header, () -> shows(tab, header));
        return tab;
    }

    @Test
    public void headerPersonalDataRowsAndStore() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        View tab = mineTab("书香图书");
        assertTrue(shows(tab, "正版图书批发"));
        waitFor("notice", () -> shows(tab, "让好书找到读者"));
        // A supplier sees the store row and the crowdfunding/ad row; the purchaser test checks
        // that both are absent.
        assertTrue(shows(tab, "我的店铺") && shows(tab, "申请众筹 / 广告"));

        click(tab.findViewById(R.id.rl_store));
        // The store row opens the supplier's own store, id "1".
        assertEquals("1", next(main, StoreActivity.class).getStringExtra("store_id"));

        click(tab.findViewById(R.id.rl_person));
        PersonalDataActivity data = start(PersonalDataActivity.class,
                next(main, PersonalDataActivity.class));
        waitFor("personal data", () -> shows(data, "示例市文化路1号"));
        assertTrue(shows(data, "公司简称") && shows(data, "王经理") && shows(data, "800001"));
        // Ten editable rows in screen order. Each opens FixActivity with num 2 and idx equal to
        // its index plus one; for example rl_qq at index 4 gives idx 5.
        int[] rows = {R.id.rl_nickname, R.id.rl_sign, R.id.rl_companyname, R.id.rl_name, R.id.rl_qq,
                R.id.rl_wechat, R.id.rl_phone, R.id.rl_address, R.id.rl_business, R.id.rl_licence};
        for (int i = 0; i < rows.length; i++) {
            click(data, rows[i]);
            Intent fix = next(data, FixActivity.class);
            assertEquals(2, fix.getIntExtra("num", -1));
            assertEquals(i + 1, fix.getIntExtra("idx", -1));
            // Indexes 8 and 9, the business and licence rows, carry img "licence.png"; the first
            // eight carry no img.
            assertEquals(i < 8 ? null : "licence.png", fix.getStringExtra("img"));
        }
        // The phone and password rows open FixActivity with num 0 and 1 instead of 2.
        click(data, R.id.rl_fix_phone);
        assertEquals(0, next(data, FixActivity.class).getIntExtra("num", -1));
        click(data, R.id.rl_fix_pwd);
        assertEquals(1, next(data, FixActivity.class).getIntExtra("num", -1));
    }

    @Test
    public void adApplicationIsSent() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        View tab = mineTab("书香图书");
        click(tab.findViewById(R.id.rl_apply));
        // The apply row shows a dialog, and its ad button opens AdApplyActivity with type 0.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad));
        Intent intent = next(main, AdApplyActivity.class);
        assertEquals(0, intent.getIntExtra("type", -1));
        AdApplyActivity apply = start(AdApplyActivity.class, intent);
        assertTrue(shows(apply, "广告申请"));
        type(apply, R.id.et_companyname, "书香图书有限公司");
        type(apply, R.id.et_name, "王经理");
        type(apply, R.id.et_phone, "13800000001");
        type(apply, R.id.et_content, "首页广告一周");
        click(apply, R.id.btn_apply);
        waitForToast("申请已提交");
        // A submit that succeeds closes the form.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void updateCheckRefusesAnUnsignedPackage() {
        // The install permission is granted, so accepting the update reaches the check of the
        // downloaded package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        View tab = mineTab("书香图书");
        click(tab.findViewById(R.id.rl_update));
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否立即更新?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The package fails its check, so no installer activity is started and no .apk file is
        // left in external storage.
        waitForToast("安装包校验失败");
        assertNull(shadowOf(main).getNextStartedActivity());
        // listFiles returns null when the directory cannot be listed, and that case counts as zero
        // files.
        File[] left = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void withoutTheInstallRightTheUpdateCanBeLeft() {
        // Without the install permission, accepting the update leads to a dialog about installing
        // from unknown sources.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        View tab = mineTab("书香图书");
        click(tab.findViewById(R.id.rl_update));
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("install right dialog", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().contains("未知来源"));
        // Accepting that dialog starts the system settings. That intent is taken back below and
        // answered as cancelled.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Back from the settings without the right, the dialog comes again and can be left.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog that comes back must offer a button to skip the update; if it does not, the
        // assertion message says so.
        View leave = button(again.getWindow().getDecorView(), "暂不更新");
        assertNotNull("the dialog has no way out", leave);
        click(leave);
        assertFalse(again.isShowing());
    }

    @Test
    public void leavingTheTabBeforeItsAnswersIsHarmless() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        main = start(MainActivity.class);
        TabHost host = main.findViewById(android.R.id.tabhost);
        // The mine tab starts loading and is left at once, before any answer arrives.
        host.setCurrentTabByTag(main.getString(R.string.mine));
        host.setCurrentTabByTag(main.getString(R.string.home));
        waitForAnswers();
        View tab = openTab(main, R.string.mine);
        // Opened again later, the tab still shows its header and notice, so the late answers did
        // no harm.
        waitFor("header and notice", () -> shows(tab, "书香图书") && shows(tab, "让好书找到读者"));
    }

    @Test
    public void aboutUsOpensAppAndContactTexts() {
        // No login here, so the header shows the login prompt.
        View tab = mineTab("请登录");
        click(tab.findViewById(R.id.rl_about));
        AboutUsActivity about = start(AboutUsActivity.class, next(main, AboutUsActivity.class));
        click(about, R.id.rl_app);
        Activity app = start(AppAndConstsUsActivity.class, next(about, AppAndConstsUsActivity.class));
        // The same AppAndConstsUsActivity shows either text, depending on which row of
        // AboutUsActivity started it.
        assertTrue(shows(app, about.getString(R.string.about_text)));
        click(about, R.id.rl_consts);
        Activity contact = start(AppAndConstsUsActivity.class, next(about, AppAndConstsUsActivity.class));
        assertTrue(shows(contact, about.getString(R.string.contact_text)));
    }

    @Test
    public void qrcodePageShowsTheServerLines() {
        View tab = mineTab("请登录");
        click(tab.findViewById(R.id.rl_qrcode));
        Activity qr = start(DownloadQrcodeActivity.class, next(main, DownloadQrcodeActivity.class));
        // Both lines are waited for, as they arrive from the server rather than from resources.
        waitFor("slogans", () -> shows(qr, "图书圈 · 让好书找到读者") && shows(qr, "示例公司 版权所有"));
    }

    @Test
    public void logoutClearsTheUser() {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        View tab = mineTab("书香图书");
        click(tab.findViewById(R.id.rl_exit));
        waitForToast("退出成功");
        // Logout clears the user from both the application object and local storage, and the tab
        // falls back to its logged-out rows.
        assertNull(MyApplication.getInstance().getUser_2());
        assertNull(UserLocalData.getUser(main));
        assertTrue(shows(tab, "请登录"));
        assertFalse(shows(tab, "退出登录") || shows(tab, "检查更新") || shows(tab, "我的店铺"));
    }

    @Test
    public void loginGateWithAndWithoutUser() {
        View tab = mineTab("请登录");
        click(tab.findViewById(R.id.rl_person));
        Intent toLogin = next(main, LoginActivity.class);
        // The login gate stores the requested screen in MyApplication, and after login the login
        // screen goes on to PersonalDataActivity.
        assertEquals(PersonalDataActivity.class.getName(),
                MyApplication.getInstance().getIntent().getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, toLogin);
        login(login, PURCHASER_PHONE, PURCHASER_PWD);
        next(login, PersonalDataActivity.class);
        // Handing back RESULT_OK makes the tab reload as the purchaser.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor("purchaser header", () -> shows(tab, "小林书店"));
        assertFalse(shows(tab, "我的店铺") || shows(tab, "申请众筹 / 广告"));

        // Now that a user is logged in, collections open directly.
        click(tab.findViewById(R.id.rl_collect));
        next(main, CollectActivity.class);
    }
}
