/*
 * Stores and reads the logged-in user's data in shared preferences through PreferencesUtils, each
 * value under its own Contants key. The user object is saved as a Gson JSON string. The token,
 * unique id and crash report are saved as plain strings. Each clear method removes its key, so the
 * matching getter then returns null.
 */
package com.example.tushuquan.util;

import android.content.Context;
import android.text.TextUtils;

import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.google.gson.Gson;

/**
 * The logged-in user (as JSON), its token and unique id, and the stored crash report.
 */
public class UserLocalData {

    public static void putUser(Context context, User user) {
        // Gson writes every field of User, so a field added to User is stored as well.
        String user_json = new Gson().toJson(user);
        PreferencesUtils.putString(context, Contants.USER_JSON, user_json);
    }

    public static User getUser(Context context) {
        String user_json = PreferencesUtils.getString(context, Contants.USER_JSON);
        // Returns null both when the key was never written and when it holds an empty string.
        if (TextUtils.isEmpty(user_json)) {
            return null;
        }
        // A malformed JSON string makes Gson throw here instead of returning null.
        return new Gson().fromJson(user_json, User.class);
    }

    public static void clearUser(Context context) {
        PreferencesUtils.remove(context, Contants.USER_JSON);
    }

    public static void putToken(Context context, String token) {
        PreferencesUtils.putString(context, Contants.TOKEN, token);
    }

    public static String getToken(Context context) {
        return PreferencesUtils.getString(context, Contants.TOKEN);
    }

    /**
     * The key is removed outright rather than set to an empty string, so getToken then returns
     * null.
     */
    public static void clearToken(Context context) {
        PreferencesUtils.remove(context, Contants.TOKEN);
    }

    public static void putUnique_id(Context context, String unique_id) {
        PreferencesUtils.putString(context, Contants.UNIQUE_ID, unique_id);
    }

    public static String getUnique_id(Context context) {
        return PreferencesUtils.getString(context, Contants.UNIQUE_ID);
    }

    public static void clearUnique_id(Context context) {
        PreferencesUtils.remove(context, Contants.UNIQUE_ID);
    }

    /**
     * The crash report for AlarmRecevier to upload; "" once it has been sent.
     */
    public static void putBug(Context context, String bug) {
        PreferencesUtils.putString(context, Contants.BUGMSG, bug);
    }

    public static String getBug(Context context) {
        // Returns null if no report was ever stored, and "" once it has been sent.
        return PreferencesUtils.getString(context, Contants.BUGMSG);
    }
}
