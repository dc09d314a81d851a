/*
 * The signed-in user, with getters only. Implementing Serializable lets instances be written with
 * Java serialization. CollectAdapter reads session_id from it for server requests.
 */
package com.example.tushuquan.bean;

import java.io.Serializable;

public class User implements Serializable {
    private int user_id;
    private String session_id;
    private String identity;
    private String nickname;

    public int getUser_id() {
        return user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getNickname() {
        return nickname;
    }
}
