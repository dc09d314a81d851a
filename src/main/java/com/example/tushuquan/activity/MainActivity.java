/*
 * Hosts the app's five tabs in a FragmentTabHost and rechecks the login session when a tab asks
 * for it. A tab calls refData, which sends the stored session id to the server. When the server
 * answers code 200, the message-polling service is started; any other code clears the user and
 * shows a re-login dialog. On both paths refTab then tells whichever fragment is currently visible
 * to reload. Returning from the login screen with request code 1 triggers the same refresh.
 */
package com.example.tushuquan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.fragment.HomeFragment;
import com.example.tushuquan.fragment.LeaveMsgFragment;
import com.example.tushuquan.fragment.MineFragment;
import com.example.tushuquan.fragment.PublishFragment;
import com.example.tushuquan.fragment.RaiseFragment;
import com.example.tushuquan.server.WakeLockService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：首页、众筹、发布、留言、我的五个标签
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Shared by onCreate, addTab and refTab; its current tab tag is how refTab finds the visible
     * fragment.
     */
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call. It binds the host to the support fragment manager
        // and to the realtabcontent container that holds each tab's fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tabs appear in call order. Each tab's tag is its localized title, so refTab depends on
        // these titles being distinct.
        addTab(R.string.home, HomeFragment.class);
        addTab(R.string.raise, RaiseFragment.class);
        addTab(R.string.publish, PublishFragment.class);
        addTab(R.string.msg, LeaveMsgFragment.class);
        addTab(R.string.mine, MineFragment.class);
    }

    /**
     * The resolved string serves as both the tab tag and its indicator label. The null argument
     * means the fragment is created without arguments.
     */
    private void addTab(int name, Class<?> cls) {
        String tag = getString(name);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag), cls, null);
    }

    /**
     * 各标签在已登录且标记为0时调用：检查session（有效时启动消息轮询），再由当前标签刷新
     */
    public void refData(int index) {
        // The index is only logged; which fragment refreshes is decided later by the current tab,
        // not by this value.
        Log.d(TAG, "refData: " + index);
        User user = MyApplication.getInstance().getUser_2();
        OkHttpUtils.get()
                .url("http://www.bookapp.example/index.php/Home/Home/is_session?session_id=" + user.getSession_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponseCheck: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // The code is compared as text. Android's getString also converts a
                            // numeric 200 to "200", so both forms start the service.
                            if (code.equals("200")) {
                                startService(new Intent(MainActivity.this, WakeLockService.class));
                            } else {
                                // Any code other than "200" counts as an expired session. The
                                // cached user is dropped before the dialog asks the user to log in
                                // again.
                                MyApplication.getInstance().clearUser();
                                showLoginDialog();
                            }
                            // This runs after both branches, so the visible tab reloads even when
                            // the session was just cleared. A JSON parse failure or a network
                            // error skips it.
                            refTab();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showLoginDialog() {
        // The response can arrive after the activity has closed. Showing a dialog on a finishing
        // or destroyed activity would fail, so the method returns instead.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setTitle("提示")
                .setMessage("账号已在其他地方登录，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 is what onActivityResult checks before refreshing the
                        // current tab.
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns buttons only once the dialog is shown, so the colouring has to follow
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * 当前显示的标签执行自己的refData()
     */
    private void refTab() {
        // Gets the fragment added under the current tab's tag. If none is attached yet, no branch
        // below matches and nothing happens.
        Fragment f = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (f instanceof HomeFragment) {
            ((HomeFragment) f).refData();
        } else if (f instanceof RaiseFragment) {
            ((RaiseFragment) f).refData();
        } else if (f instanceof PublishFragment) {
            ((PublishFragment) f).refData();
        } else if (f instanceof LeaveMsgFragment) {
            ((LeaveMsgFragment) f).refData();
        } else if (f instanceof MineFragment) {
            ((MineFragment) f).refData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新登录后由当前标签刷新
        if (requestCode == 1) {
            refTab();
        }
    }
}
