/*
 * On a broadcast with action "sendbroadcast.action", asks the server for news for the cached user
 * and, when there is an unseen item, vibrates and plays a warning tone. In the same pass it
 * uploads any crash text saved by MyApplication's handler. Both requests run asynchronously
 * through OkHttpUtils, and the news request is skipped when no user is cached. Contants.sid
 * remembers the last news id that raised an alert, so repeated broadcasts for the same id stay
 * silent. A reply code of "200" to the upload clears the stored crash text so it is sent only
 * once.
 */
package com.example.tushuquan.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.UserLocalData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRecevier extends BroadcastReceiver{
    private static String TAG = "AlarmRecevier";
    private PowerManager.WakeLock wakelock;
    private PowerManager pm;
    private MediaPlayer mMediaPlayer;
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    private Vibrator mVibrator01;

    @Override
    public void onReceive(final Context context, Intent intent) {

       // Broadcasts with any other action do nothing.
       if(intent.getAction().equals("sendbroadcast.action")){

           Log.d(TAG, "onReceiveA: ++++++++++");
           Map<String,String> params = new HashMap<>();
           // The user comes from MyApplication's in-memory copy, loaded at startup or set by
           // putUser.
           final User user = MyApplication.getInstance().getUser_2();
           String session_id = null;
           if(user != null) {
               session_id = user.getSession_id();
               params.put("session_id", session_id);
               PostFormBuilder postFormBuilder = OkHttpUtils
                       .post()
                       .url("http://www.app.example/index.php/Home/Home/news");
               postFormBuilder.params(params)
                       .build()
                       .execute(new StringCallback() {
                           @Override
                           public void onError(Call call, Exception e, int id) {
                               Log.d(TAG, "onResponse: 失败" + e.toString());
                           }

                           @Override
                           public void onResponse(String response, int id) {
                               Log.d("TAG", "onResponseNews: +++++++" + response);
                               try {
                                   JSONObject jsonObject = new JSONObject(response);
                                   String code = jsonObject.getString("code");
                                   // Code "-101" logs the user out through clearUser, which also
                                   // drops the stored token and unique id, so the next broadcast
                                   // skips the news request.
                                   if (code.equals("-101")) {
                                       MyApplication.getInstance().clearUser();

                                   } else {
                                       jsonObject = jsonObject.getJSONObject("data");
                                       String letter = jsonObject.getString("letter");
                                       String message = jsonObject.getString("message");
                                       String sid = jsonObject.getString("id");
                                       Log.d(TAG, "onResponse: " + letter);
                                       // Alerts only when letter and message are not both "1" and
                                       // the id differs from the last alerted one. Example: letter
                                       // "1", message "0", id "7" with Contants.sid "6" alerts and
                                       // sets sid to "7"; a later reply with id "7" stays silent.
                                       if(!(letter.equals("1") && message.equals("1"))
                                               && !sid.equals(Contants.sid)) {
                                           Contants.sid = sid;
                                           mVibrator01 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                           // Waits 100 ms, vibrates 10 ms, pauses 100 ms, then
                                           // vibrates 1000 ms; repeat index -1 plays the pattern
                                           // once.
                                           mVibrator01.vibrate(new long[]{100, 10, 100, 1000}, -1);
                                           Log.i(TAG, "手机震动了！!");
                                           play(context);

                                       }
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                           }
                       });

           }

            // Runs on every matching broadcast whether or not a user is logged in; the text is the
            // stack trace stored by MyApplication's crash handler.
            String text = UserLocalData.getBug(MyApplication.sContext);
            Log.d(TAG, "onReceive: "+ UserLocalData.getBug(MyApplication.sContext));
            if(text!= null && !text.equals("")){
                // The device model and Android release are sent as query parameters, and the crash
                // text is passed through Uri.encode because stack traces contain spaces, newlines
                // and symbols.
                OkHttpUtils
                        .get()
                        .url("http://www.app.example/index.php/Home/error/errors"+
                                "?phone="+ Build.MODEL+"&"+"android="+Build.VERSION.RELEASE+
                                "&"+"text="+Uri.encode(text))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponseUploadBug: +++++++" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showSafeToast(MyApplication.sContext,msg);
                                    // Only code "200" clears the stored text; any other reply
                                    // leaves it in place, so the next broadcast sends it again.
                                    // The server's msg is shown either way.
                                    if(code.equals("200")){
                                        UserLocalData.putBug(MyApplication.sContext,"");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Creates a MediaPlayer for R.raw.warning_tone and starts it on prepare. On completion it
     * releases the player and clears the field, so each alert builds a new one. The error listener
     * returns false, which by MediaPlayer's contract leads to the completion listener running and
     * releasing the player. Exceptions thrown during setup are caught and printed, so a failed
     * tone does not break the response handling.
     */
    private void play(Context context) {
        try {
            Log.d(TAG, "play: 1232");
            mMediaPlayer = MediaPlayer.create(context, R.raw.warning_tone);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer p) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
