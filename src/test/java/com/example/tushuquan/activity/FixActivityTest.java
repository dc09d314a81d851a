/*
 * Walks each form that FixActivity hosts, reached from login, personal data or registration:
 * forgotten password, phone change, password change, the personal data fields, the business
 * licence upload and the agreement text. Most tests press confirm after each missing or wrong
 * input and check the exact refusal toast. They then fill the form correctly and check the success
 * toast, that the screen finishes, the total toast count, and that logging in with the new values
 * returns user 1. done, refused and licence are the steps the tests share.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FixActivityTest extends AppTestBase {

    /**
     * Runs before every test so the album and camera pickers used by the licence tests are not
     * held up by a permission request.
     */
    @Before
    public void grantPermissions() {
        grantPhotoPermissions();
    }

    @Test
    public void forgottenPasswordRefusesEachGapThenSetsANewOne() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        FixActivity fix = (FixActivity) startNext(login);
        View ok = fix.findViewById(R.id.btn_confirm);
        refused(ok, "请输入手机号");
        type(fix, R.id.et_phone, "1380000000");
        // "1380000000" has ten digits and fails the length check. "12800000001" has eleven digits
        // but is still refused on format.
        refused(ok, "手机号码长度不对");
        type(fix, R.id.et_phone, "12800000001");
        refused(ok, "您输入的手机号码格式不正确");
        type(fix, R.id.et_phone, SUPPLIER_PHONE);
        refused(ok, "请输入验证码");
        type(fix, R.id.et_yanzheng, "123456");
        refused(ok, "验证码输入错误，请从新输入");
        // The code is requested for the supplier's phone. Swapping the phone afterwards draws the
        // mismatch refusal, so the code is tied to the number it was asked for.
        type(fix, R.id.et_yanzheng, askCode(fix, R.id.btn_send));
        type(fix, R.id.et_phone, PURCHASER_PHONE);
        refused(ok, "手机号与获取验证码的手机号不一致，请重新输入");
        type(fix, R.id.et_phone, SUPPLIER_PHONE);
        refused(ok, "请输入新密码");
        type(fix, R.id.et_newPwd, "12345");
        // Five characters fall below the 6 to 10 range the refusal names; "246810" has six and
        // passes.
        refused(ok, "新密码小于6位或大于10位，请重新输入");
        type(fix, R.id.et_newPwd, "246810");
        refused(ok, "请输入确认密码");
        type(fix, R.id.et_reNewPwd, "246801");
        refused(ok, "两次密码不一致，请重新输入");
        type(fix, R.id.et_reNewPwd, "246810");
        click(ok);
        waitForToast("修改成功");
        assertTrue(fix.isFinishing());
        // Ten refusals plus the success toast make 11, which also shows that asking for the code
        // added no toast.
        assertEquals(11, ShadowToast.shownToastCount());
        assertEquals(1, login(SUPPLIER_PHONE, "246810").getUser_id());
    }

    @Test
    public void changePhoneRefusesEachGapThenMovesTheAccount() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PersonalDataActivity data = start(PersonalDataActivity.class);
        click(data, R.id.rl_fix_phone);
        FixActivity fix = (FixActivity) startNext(data);
        View done = done(fix);
        refused(done, "请输入旧手机号");
        type(fix, R.id.et_oldPhone, SUPPLIER_PHONE);
        refused(done, "请输入新手机号");
        type(fix, R.id.et_newPhone, "1370000001");
        refused(done, "手机号码长度不对");
        type(fix, R.id.et_newPhone, "12700000011");
        refused(done, "您输入的手机号码格式不正确");
        type(fix, R.id.et_newPhone, SUPPLIER_PHONE);
        // A new number equal to the old one is refused even though it is well formed.
        refused(done, "新手机号与旧手机号不能一致，请重新输入");
        type(fix, R.id.et_newPhone, "13700000011");
        refused(done, "请输入验证码");
        type(fix, R.id.et_yanzhengma, "123456");
        refused(done, "验证码输入错误，请从新输入");
        type(fix, R.id.et_yanzhengma, askCode(fix, R.id.btn_getSend));
        type(fix, R.id.et_oldPhone, PURCHASER_PHONE);
        refused(done, "手机号与获取验证码的手机号不一致，请重新输入");
        type(fix, R.id.et_oldPhone, SUPPLIER_PHONE);
        click(done);
        waitForToast("修改成功");
        assertTrue(fix.isFinishing());
        // Eight refusals and the success toast give 9.
        assertEquals(9, ShadowToast.shownToastCount());
        assertEquals(1, login("13700000011", SUPPLIER_PWD).getUser_id());
    }

    @Test
    public void changePasswordRefusesEachGapThenSetsIt() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PersonalDataActivity data = start(PersonalDataActivity.class);
        click(data, R.id.rl_fix_pwd);
        FixActivity fix = (FixActivity) startNext(data);
        View done = done(fix);
        refused(done, "请输入旧密码");
        type(fix, R.id.et_oldPWD, "12345");
        refused(done, "旧密码小于6位或大于10位，请重新输入");
        type(fix, R.id.et_oldPWD, SUPPLIER_PWD);
        refused(done, "请输入新密码");
        type(fix, R.id.et_newPWD, "12345");
        refused(done, "新密码小于6位或大于10位，请重新输入");
        type(fix, R.id.et_newPWD, "135790");
        refused(done, "请再次输入密码");
        type(fix, R.id.et_reNewPWD, "135709");
        refused(done, "两次密码不一致，请重新输入");
        type(fix, R.id.et_reNewPWD, "135790");
        click(done);
        waitForToast("修改成功");
        assertTrue(fix.isFinishing());
        // Six refusals and the success toast give 7.
        assertEquals(7, ShadowToast.shownToastCount());
        assertEquals(1, login(SUPPLIER_PHONE, "135790").getUser_id());
    }

    @Test
    public void personalFieldsEditedShowInPersonalData() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        // The four arrays are parallel by index: rows[i] opens the form, fields[i] is its input,
        // empty[i] is the refusal for leaving it blank and values[i] is what gets saved.
        int[] rows = {R.id.rl_nickname, R.id.rl_sign, R.id.rl_companyname, R.id.rl_name, R.id.rl_qq,
                R.id.rl_wechat, R.id.rl_address};
        int[] fields = {R.id.et_username, R.id.et_sign, R.id.et_companyname, R.id.et_name, R.id.et_qq,
                R.id.et_wechat, R.id.et_address};
        String[] empty = {"请输入公司简称", "请输入签名", "请输入公司全称", "请输入联系人姓名", "请输入联系人QQ",
                "请输入联系人微信", "请输入公司地址"};
        String[] values = {"墨香书局", "只卖好书", "墨香书局有限公司", "赵先生", "900009", "moxiang_wx", "示例市南街9号"};
        PersonalDataActivity data = start(PersonalDataActivity.class);
        for (int i = 0; i < rows.length; i++) {
            click(data, rows[i]);
            FixActivity fix = (FixActivity) startNext(data);
            refused(done(fix), empty[i]);
            type(fix, fields[i], values[i]);
            click(done(fix));
            waitFor("saved " + values[i], fix::isFinishing);
        }
        // A fresh screen is started so the values are read back as loaded, not as left over from
        // the editing rounds.
        PersonalDataActivity shown = start(PersonalDataActivity.class);
        for (String value : values) {
            waitFor(value, () -> shows(shown, value));
        }

        // A new contact phone is the new login: the user is logged out and logs in with it.
        click(shown, R.id.rl_phone);
        FixActivity fix = (FixActivity) startNext(shown);
        type(fix, R.id.et_phone, "1390000001");
        refused(done(fix), "手机号码长度不对");
        type(fix, R.id.et_phone, "13900000012");
        click(done(fix));
        // Saving a new contact phone logs the user out instead of only saving, so the wait is on
        // the stored user becoming null.
        waitFor("logout", () -> MyApplication.getInstance().getUser_2() == null);
        assertEquals(1, shadowOf(fix).getNextStartedActivity().getIntExtra("index", 0));
        // Each of the seven rows adds a refusal and a save toast. The phone row then adds its
        // length refusal and one more toast, so the total is 2 × 7 + 2 = 16.
        assertEquals(2 * rows.length + 2, ShadowToast.shownToastCount());
        assertEquals(1, login("13900000012", SUPPLIER_PWD).getUser_id());
    }

    @Test
    public void businessLicenceUploadsFromTheAlbum() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        // The licence picture is read from a separate screen before the upload so the two values
        // can be compared afterwards.
        String before = licence(start(PersonalDataActivity.class));
        PersonalDataActivity data = start(PersonalDataActivity.class);
        click(data, R.id.rl_business);
        FixActivity fix = (FixActivity) startNext(data);
        refused(fix.findViewById(R.id.btn_Confirm), "请上传营业执照");
        pick(fix, R.id.iv_uploadLicense, "file1");
        click(fix, R.id.btn_Confirm);
        waitForToast("修改成功");
        assertTrue(fix.isFinishing());
        String after = licence(start(PersonalDataActivity.class));
        assertFalse(after.isEmpty());
        assertNotEquals(before, after);
    }

    @Test
    public void agreementShowsTheTextForTheIdentity() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_reg_purchaser);
        RegActivity reg = (RegActivity) startNext(login);
        click(reg, R.id.txtTip);
        FixActivity fix = (FixActivity) startNext(reg);
        waitFor("agreement", () -> shows(fix, "图书圈采购商协议"));
        // The agreement is only for reading, so the confirm button is not shown.
        assertFalse(fix.findViewById(R.id.btn_Confirm).isShown());
    }

    @Test
    public void cameraPictureArrivesAfterTheScreenWasRecreated() throws Exception {
        // num 2 with idx 9 is the licence form, the same idx the personal data screen sends for
        // it. The picture must still reach iv_uploadLicense after the activity is recreated.
        cameraPictureAfterRecreate(FixActivity.class, new Intent().putExtra("num", 2).putExtra("idx", 9), R.id.iv_uploadLicense);
    }

    /** The business licence picture the personal data screen hands on to its form (idx 9). */
    private static String licence(PersonalDataActivity data) {
        // Either text means the screen has loaded its data, and the img extra it hands on comes
        // from that data.
        waitFor("personal data", () -> shows(data, SUPPLIER_PHONE) || shows(data, "书香图书"));
        click(data, R.id.rl_business);
        // Robolectric records the next started activity without launching it, so its intent extras
        // are read directly.
        Intent next = shadowOf(data).getNextStartedActivity();
        assertEquals(9, next.getIntExtra("idx", 0));
        return next.getStringExtra("img");
    }

    /** The toolbar's right button ("完成"). */
    private static View done(FixActivity fix) {
        ViewGroup bar = fix.findViewById(R.id.toolbar);
        // Only a Button that is actually shown counts, so hidden toolbar buttons are skipped. If
        // no button is shown, the test fails with an AssertionError.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && bar.getChildAt(i).isShown()) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no right button shown");
    }

    private static void refused(View button, String message) {
        // The toast is read straight after the click with no wait, so each refusal must come from
        // the screen itself before any request goes out.
        click(button);
        assertEquals(message, toast());
    }
}
