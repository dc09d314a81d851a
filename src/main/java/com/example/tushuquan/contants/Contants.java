/*
 * Holds app-wide request codes, intent and storage key names and the image URL prefix, plus
 * mutable static fields that screens use as shared state. Because those fields are plain statics,
 * a write from any screen is seen by every other one in the same process.
 */
package com.example.tushuquan.contants;

public class Contants {

    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE_PAYMENT = 1;
    public static final int REQUEST_CHOOSE_ADDRESS = 2;
    public static final int Addresslist2Addressadd = 1;
    public static final String WARE = "ware";                  //单个商品
    public static final String BUGMSG = "bugmsg";
    public static final String COMPAINGAIN_ID = "compaigin_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String TOKEN = "token";
    public static final String USER_JSON = "user_json";
    public static final String DES_KEY = "YOUR_DES_KEY";
    public static final String RSA_PRIVATE = "";             //RSA 秘钥
    public static final String RSA2_PRIVATE = "";             //RSA2秘钥

    public static String ORDER_ID = "";
    public static int TYPE = 0;
    /**
     * Prefix joined to relative image paths from the server, such as the banner images and
     * category icons in HomeFragment.
     */
    public static String imgUrl = "http://www.bookstore.example/Public/Uploads/banners/";  //图片地址前缀
    /**
     * HomeFragment.refData sets this to 1, and onActivityResult sets it back to 0.
     */
    public static int home = 0;
    public static int raise = 0;
    public static int publish = 0;
    public static int msg = 0;
    public static int mine = 0;
    public static  String sid = "0";
    public static int index = 0;
    /**
     * HomeFragment sets this to 1 once the home book list reaches its final page and back to 0
     * when paging restarts or a page fails to parse.
     */
    public static int isLastPage = 0;  //适用于首页无标签的情况
    public static int isLastPage1 = 1;
    public static int isLastPage2 = 1;
    public static int isLastPage3 = 1;
    public static int isLastPage4 = 1;
    public static int isLastPage5 = 1;

    public static int isLastPage6 = 1;

    public static String content = "";
}
