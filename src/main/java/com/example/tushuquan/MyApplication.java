/*
 * Holds process-wide state for the app: a static instance and application context, the greenDAO
 * session, a vibrator service, the logged-in user and one pending intent. onCreate fills these in
 * order, loading the cached user from UserLocalData before the other setup. It then installs a
 * default handler that writes any uncaught exception's stack trace to UserLocalData and relaunches
 * the app. putUser and clearUser keep the in-memory user and its stored token and unique id in
 * step, while putIntent and jumpToTargetActivity hold one intent to be started later.
 */
package com.example.tushuquan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.util.Log;

import com.example.tushuquan.bean.User;
import com.example.tushuquan.greendao.DaoMaster;
import com.example.tushuquan.greendao.DaoSession;
import com.example.tushuquan.util.Logger;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.UserLocalData;
import com.example.tushuquan.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MyApplication extends Application{

    /**
     * Set in onCreate; static so code that has no Context of its own, such as the crash handler
     * and the alarm receiver, can reach the application context.
     */
    public static Context sContext;
    /**
     * Created once by setupDatabase during onCreate; getDaoInstant returns null until then.
     */
    private static DaoSession daoSession;
    public  Vibrator mVibrator;

    private static MyApplication mInstance;

    public static MyApplication getInstance() {
        return mInstance;
    }

    private User user;
    private Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance works for anything onCreate calls afterwards.
        mInstance = this;
        sContext = this.getApplicationContext();
        initUser();
        Utils.init(this);
        mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        //配置数据库
        setupDatabase();
        Logger.init(this);
        // Installed last, so a crash in the earlier setup steps is not passed to handlerU.
        Thread.setDefaultUncaughtExceptionHandler(handlerU);
    }


    /**
     * Turns the throwable's stack trace into a string and stores it through UserLocalData.putBug,
     * then restarts the app; AlarmRecevier later reads this text back and uploads it.
     */
    private Thread.UncaughtExceptionHandler handlerU =  new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(baos);
            e.printStackTrace(printStream);
            String s = baos.toString();
            Log.d("Thread", "uncaughtException: " + s);
            ToastUtils.showSafeToast(sContext,"内存不足");
            UserLocalData.putBug(sContext,s);
            restartApp();
        }
    };

    /**
     * Starts the launcher activity with FLAG_ACTIVITY_CLEAR_TOP and then kills the current
     * process, so the app returns in a fresh process and onCreate runs again.
     */
    private void restartApp(){
        Log.d("restart", "restartApp: ++++++++++++");
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Opens or creates "search.db" through greenDAO's DevOpenHelper and keeps a single session for
     * the whole process.
     */
    private void setupDatabase() {
        // 创建greenDao数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "search.db", null);
        // 获取可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        // 创建数据库管理对象
        DaoMaster daoMaster = new DaoMaster(db);
        // 新建管理会话
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    private void initUser(){
        user = UserLocalData.getUser(this);
    }

    public User getUser_2() {return user;}

    /**
     * Updates memory and storage together so getUser_2 and UserLocalData agree; the token and
     * unique id live only in storage and are read back by getToken and getUnique_id.
     */
    public void putUser(User user,String token,String unique_id){
        this.user = user;
        UserLocalData.putUser(this,user);
        UserLocalData.putToken(this,token);
        UserLocalData.putUnique_id(this,unique_id);
    }

    /**
     * Mirror of putUser: drops the in-memory user and clears all three stored values.
     */
    public void clearUser(){
        this.user = null;
        UserLocalData.clearUser(this);
        UserLocalData.clearToken(this);
        UserLocalData.clearUnique_id(this);
    }

    public String getToken(){
        return UserLocalData.getToken(this);
    }

    public String getUnique_id(){
        return UserLocalData.getUnique_id(this);
    }

    public void putIntent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){return intent;}

    /**
     * Starts the intent saved by putIntent and then clears it, so each saved intent is launched
     * once; putIntent must have been called first.
     */
    public void jumpToTargetActivity(Context context){
        context.startActivity(intent);
        intent = null;
    }

    public static MyApplication getApplication() {
        return mInstance;
    }



}
