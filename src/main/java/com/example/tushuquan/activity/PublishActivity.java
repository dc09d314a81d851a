/*
 * Shows an edit form for an existing book listing when the signed-in user's identity is "1", and a
 * demand form for any other user; with no signed-in user both forms stay hidden. onCreate binds
 * the views, asks for permissions, loads the book named by the "bookId" extra and the spec option
 * lists, and wires each text row to an input dialog. Choice rows open single-choice dialogs built
 * from the Specs lists. Album picks come back through onActivityResult and are compressed into
 * file1 to file4. One of two publish overloads checks the fields, turns the chosen labels back
 * into spec ids and posts the form.
 */
package com.example.tushuquan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.Specs;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.Utils_photo;
import com.example.tushuquan.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The Activity holds all form state in its own fields and views. Network replies write straight
 * into those views and lists, so the lists and nav_type change whenever a response arrives.
 */
public class PublishActivity extends AppCompatActivity {

    private static final String TAG = "PublishActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.rl_category1)
    RelativeLayout rlCategory1;
    @BindView(R.id.rl_bookName)
    RelativeLayout rlBookName;
    @BindView(R.id.rl_author)
    RelativeLayout rlAuthor;
    @BindView(R.id.rl_ISBN)
    RelativeLayout rlISBN;
    @BindView(R.id.rl_Press)
    RelativeLayout rlPress;
    @BindView(R.id.rl_paper)
    RelativeLayout rlPaper;
    @BindView(R.id.rl_size)
    RelativeLayout rlSize;
    @BindView(R.id.rl_transfer)
    RelativeLayout rlTransfer;
    @BindView(R.id.rl_binding)
    RelativeLayout rlBinding;
    @BindView(R.id.rl_printing)
    RelativeLayout rlPrinting;
    @BindView(R.id.rl_pricing)
    RelativeLayout rlPricing;
    @BindView(R.id.rl_batch)
    RelativeLayout rlBatch;
    @BindView(R.id.rl_publishPrice)
    RelativeLayout rlPublishPrice;
    @BindView(R.id.rl_bargaining)
    RelativeLayout rlBargaining;
    @BindView(R.id.rl_suit)
    RelativeLayout rlSuit;
    @BindView(R.id.tv_category1)
    TextView tvCategory1;
    @BindView(R.id.et_bookName)
    TextView etBookName;
    @BindView(R.id.et_author)
    TextView et_author;
    @BindView(R.id.et_ISBN)
    TextView etISBN;
    @BindView(R.id.et_Press)
    TextView etPress;
    @BindView(R.id.tv_paper)
    TextView tvPaper;
    @BindView(R.id.et_size)
    TextView etSize;
    @BindView(R.id.et_transfer)
    TextView etTransfer;
    @BindView(R.id.tv_binding)
    TextView tvBinding;
    @BindView(R.id.tv_printing)
    TextView tvPrinting;
    @BindView(R.id.tv_pricing)
    TextView tvPricing;
    @BindView(R.id.et_pricing)
    TextView etPricing;
    @BindView(R.id.et_batch)
    TextView etBatch;
    @BindView(R.id.et_publishPrice)
    TextView etPublishPrice;
    @BindView(R.id.tv_bargaining)
    TextView tvBargaining;
    @BindView(R.id.tv_suit)
    TextView tvSuit;
    @BindView(R.id.et_note)
    EditText et_note;
    @BindView(R.id.iv_cover1)
    ImageView ivCover1;
    @BindView(R.id.iv_cover2)
    ImageView ivCover2;
    @BindView(R.id.iv_film1)
    ImageView ivFilm1;
    @BindView(R.id.iv_film2)
    ImageView ivFilm2;
    @BindView(R.id.btn_publish)
    Button btn_publish;
    @BindView(R.id.rl_category)
    RelativeLayout rl_category;
    @BindView(R.id.rl_guige)
    RelativeLayout rl_guige;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_guige)
    TextView tv_guige;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_number)
    EditText et_number;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.ll_chuban)
    LinearLayout llChuban;
    @BindView(R.id.tv_priceP)
    TextView tvPriceP;
    @BindView(R.id.tv_priceB)
    TextView tvPriceB;
    @BindView(R.id.ll_caigou)
    LinearLayout llCaigou;
    @BindView(R.id.tv_publishDate)
    TextView tvPublishDate;
    /**
     * Each file field holds the compressed image for one slot: file1 and file2 are the two covers,
     * file3 and file4 the two content pictures. Each stays null until Luban's onSuccess assigns
     * it. The edit overload of publish uploads the four together or none of them.
     */
    private File file1;
    /**
     * The initial path values are only placeholders. onActivityResult overwrites them from the
     * MediaStore query before any File is built from them.
     */
    private String path1 = "1";
    private File file2;
    private String path2 = "2";
    private File file3;
    private String path3 = "3";
    private File file4;
    private String path4 = "4";
    /**
     * Category id sent to the server. It is first set from the book detail's "nav_id" and then
     * replaced each time the category picker returns, so publishing without picking again keeps
     * the book's original category.
     */
    private String nav_type;
    /**
     * The four spec lists are rebuilt as empty lists by initSpecs and filled only when its
     * response arrives. Until then the matching choice dialogs show no items, and publish cannot
     * map a label to an id.
     */
    private List<Specs> paperData;
    private List<Specs> bindingData;
    private List<Specs> printingData;
    private List<Specs> recommendData;
    /**
     * "1" selects the publisher layout (llChuban) and the 17-argument publish; any other value
     * selects the demand layout (llCaigou) and the 5-argument publish.
     */
    private String identity;
    /**
     * Id of the book being edited, read from the launching Intent. It goes into the detail query
     * and into the "id" field of the edit request.
     */
    private String bookId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        // Permissions are requested before anything else. Image picking later depends on storage
        // access: when a picked file cannot be measured, a dialog points the user to the settings
        // screen.
        requestPermission();
        initToolBar();
        // getStringExtra returns null when the extra is absent, and that value is then placed
        // as-is into the detail URL and the edit form.
        bookId = getIntent().getStringExtra("bookId");
        User user = MyApplication.getInstance().getUser_2();
        // Without a signed-in user the publish button and both form sections are hidden, and no
        // network call is made.
        if (user != null) {
            identity = user.getIdentity();
            btn_publish.setVisibility(View.VISIBLE);
            // identity is compared with "1" again in onClick and onActivityResult, so the layout
            // shown here always matches the publish overload that the button calls.
            if (identity.equals("1")) {
                llChuban.setVisibility(View.VISIBLE);
                llCaigou.setVisibility(View.GONE);
            } else {
                llChuban.setVisibility(View.GONE);
                llCaigou.setVisibility(View.VISIBLE);
            }
            // initData and initSpecs start two independent requests, and their responses can
            // arrive in either order. The detail fills labels such as the paper name as plain
            // text. Those labels only become id values at publish time, by matching against the
            // spec lists.
            initData();
            initSpecs();
            // Each call wires one row to a text input dialog titled with the given label. The
            // dialog writes its result back into the paired TextView.
            updateMsg(rlBookName, etBookName, "书名");
            updateMsg(rlAuthor, et_author, "作者");
            updateMsg(rlISBN, etISBN, "ISBN");
            updateMsg(rlPress, etPress, "出版社");
            updateMsg(rlSize, etSize, "开本");
            updateMsg(rlTransfer, etTransfer, "页数");
            updateMsg(rlPricing, etPricing, "定价");
            updateMsg(rlBatch, etBatch, "起批数量");
            updateMsg(rlPublishPrice, etPublishPrice, "发货价格");
        } else {
            // The listeners below are registered even in this branch, so the date row still opens
            // its picker although the form is hidden.
            btn_publish.setVisibility(View.GONE);
            llCaigou.setVisibility(View.GONE);
            llChuban.setVisibility(View.GONE);
        }


        // Returning true on ACTION_DOWN consumes the touch, so the picker opens on the first press
        // instead of the view handling the touch itself.
        tvPublishDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickDlg();
                    return true;
                }
                return false;
            }
        });
        // Covers focus that arrives without a touch, such as keyboard or directional navigation,
        // so the date can only be entered through the picker.
        tvPublishDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickDlg();
                }

            }
        });
    }

    /**
     * Opens a DatePickerDialog preset to today. The chosen date is written into tvPublishDate as
     * year-month-day with two-digit month and day.
     */
    protected void showDatePickDlg() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(PublishActivity.this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. Single digits get a leading "0":
                // picking 5 March 2020 gives monthOfYear 2 and dayOfMonth 5, which produces
                // "2020-03-05"; 12 November gives "2020-11-12".
                if ((monthOfYear + 1) < 10) {
                    if (dayOfMonth < 10) {
                        tvPublishDate.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        tvPublishDate.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tvPublishDate.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        tvPublishDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Registers a click listener on the row. Every click inflates a new dialog view with an empty
     * EditText, so the current value is not prefilled, and cancelling leaves the TextView as it
     * was.
     */
    private void updateMsg(final RelativeLayout rl, final TextView textView, final String title) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(PublishActivity.this, R.layout.layout_updatemsg, null);
                final EditText editText = (EditText) view.findViewById(R.id.et);
                editText.setBackgroundResource(R.drawable.underline);
                Log.d(TAG, "onClick: " + rl.getId());
                // Text rows (name, author, ISBN, press, format) get plain text input.
                if (rl.getId() == R.id.rl_bookName || rl.getId() == R.id.rl_author || rl.getId() == R.id.rl_ISBN || rl.getId() == R.id.rl_Press || rl.getId() == R.id.rl_size) {
                    Log.d(TAG, "onClick: aaaaaaaaaa");
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Page count and minimum batch accept digits only. Rows that match neither check,
                // such as list price and shipping price, keep the input type set in the layout.
                if (rl.getId() == R.id.rl_transfer || rl.getId() == R.id.rl_batch) {
                    Log.d(TAG, "onClick: eeeeeeeeeeee");
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this, R.style.MyDatePickerDialogTheme);
                builder.setTitle(title);
                builder.setView(view);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = editText.getText().toString();
                        // The page count is shown with the "页" suffix, so "320" becomes "320页".
                        // publish strips the suffix again. An empty entry gets no suffix and
                        // clears the field, which later fails the page-count check in publish.
                        if (textView == etTransfer && !TextUtils.isEmpty(s)) {
                            textView.setText(s + "页");
                        } else {
                            textView.setText(s);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // The dialog is shown first and then widened to 85% of the screen width, so a
                // 1080-pixel display gives a 918-pixel dialog.
                AlertDialog dialog = builder.create();
                dialog.show();
                DisplayMetrics outMetrics = new DisplayMetrics();
                WindowManager manager = getWindowManager();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) (width * 0.85);
                dialog.getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * Loads the book being edited with a GET keyed by bookId, the user id as store_id and the
     * identity as store_type, then copies each field of the "data" object into the form.
     */
    private void initData() {
        int user_id = MyApplication.getInstance().getUser_2().getUser_id();
        String identity = MyApplication.getInstance().getUser_2().getIdentity();
        Log.d(TAG, "initData: " + bookId);
        OkHttpUtils.get()
                .url("http://www.shop-api.example/index.php/Home/Home/book?id=" + bookId + "&store_id=" + user_id + "&store_type=" + identity)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Storing nav_id here lets an unchanged category be sent back
                            // unchanged on publish.
                            nav_type = object.getString("nav_id");
                            String nav_name = object.getString("nav_name");
                            // These two values are read and discarded, but getString still throws
                            // when a key is missing, which would stop the rest of the form from
                            // filling.
                            object.getString("crowd");
                            object.getString("store_id");
                            String isbn = object.getString("isbn");
                            String goods_name = object.getString("goods_name");
                            String author = object.getString("author");
                            String press = object.getString("press");
                            String press_data = object.getString("press_data");
                            String paper = object.getString("paper_name");
                            String size = object.getString("size");
                            String sheets_num = object.getString("sheets_num");
                            String binding = object.getString("binding");
                            String printing = object.getString("printing");
                            String price = object.getString("price");
                            String pf_count = object.getString("pf_count");

                            // cover_img holds up to two names separated by "|", each appended to
                            // Contants.imgUrl. "a.jpg|b.jpg" fills both covers. A single name
                            // fills the first cover and puts the upload placeholder in the second.
                            // An empty string puts the placeholder in both.
                            String cover_img = object.getString("cover_img");
                            // The isFinishing and isDestroyed checks keep Glide from loading into
                            // an Activity that closed before the response arrived; in that case
                            // both slots get the placeholder instead.
                            if (!cover_img.equals("") && !isFinishing() && !isDestroyed()) {
                                String[] split = cover_img.split("\\|");
                                if (split.length == 2) {
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split[0], ivCover1);
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split[1], ivCover2);
                                } else {
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split[0], ivCover1);
                                    ivCover2.setImageResource(R.drawable.upload1);
                                }
                            } else {
                                ivCover1.setImageResource(R.drawable.upload1);
                                ivCover2.setImageResource(R.drawable.upload1);

                            }
                            // Content images follow the same one-or-two-name rule as the covers,
                            // filling ivFilm1 and ivFilm2.
                            String content_img = object.getString("content_img");
                            if (!content_img.equals("") && !isFinishing() && !isDestroyed()) {
                                String[] split1 = content_img.split("\\|");
                                if (split1.length == 2) {
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split1[0], ivFilm1);
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split1[1], ivFilm2);
                                } else {
                                    GlideUtils.load(PublishActivity.this, Contants.imgUrl + split1[0], ivFilm1);
                                    ivFilm2.setImageResource(R.drawable.upload1);
                                }
                            } else {
                                ivFilm1.setImageResource(R.drawable.upload1);
                                ivFilm2.setImageResource(R.drawable.upload1);

                            }

                            // These keys are read after the images are loaded. If any of them is
                            // missing, the images appear but none of the text fields below is
                            // filled.
                            String release_price = object.getString("release_price");
                            String is_bargaining = object.getString("is_bargaining");
                            String is_recommend = object.getString("is_recommend");
                            String goods_content = object.getString("goods_content");
                            tvCategory1.setText(nav_name);
                            etBookName.setText(goods_name);
                            et_author.setText(author);
                            etISBN.setText(isbn);
                            etPress.setText(press);
                            tvPublishDate.setText(press_data);
                            tvPaper.setText(paper);
                            etSize.setText(size);
                            // "未填" marks an empty page count and is shown without the "页" suffix.
                            // Any other value gets the suffix, matching what updateMsg produces.
                            if (!sheets_num.equals("未填")) {
                                etTransfer.setText(sheets_num + "页");
                            } else {
                                etTransfer.setText(sheets_num);
                            }

                            tvBinding.setText(binding);
                            tvPrinting.setText(printing);
                            etPricing.setText(price);
                            etBatch.setText(pf_count);
                            etPublishPrice.setText(release_price);

                            // The server's "1" becomes the yes label and anything else the no
                            // label. publish maps these labels back to "1" and "0".
                            if (is_bargaining.equals("1")) {
                                tvBargaining.setText("是");
                            } else {
                                tvBargaining.setText("否");
                            }
                            if (is_recommend.equals("1")) {
                                tvSuit.setText("是");
                            } else {
                                tvSuit.setText("否");
                            }
                            et_note.setText(goods_content);
                        } catch (JSONException e) {
                            // On a parse failure the form keeps whatever was filled before the
                            // failing key, and nothing is shown to the user.
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Loads the paper, binding, printing and is_recommend option lists with a POST carrying the
     * session id. Each entry becomes a Specs holding its id and display name.
     */
    private void initSpecs() {
        // The lists are replaced before the request, so they are empty, not null, while the
        // response is pending.
        paperData = new ArrayList<>();
        bindingData = new ArrayList<>();
        printingData = new ArrayList<>();
        recommendData = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        PostFormBuilder url = OkHttpUtils.post().url("http://www.shop-api.example/index.php/Home/Home/specs");
        url.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponsePF: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // All four arrays use the same id/name shape. A missing array or key
                            // ends parsing there, leaving the earlier lists filled and the later
                            // ones empty.
                            JSONArray paper = data.getJSONArray("paper");
                            for (int i = 0; i < paper.length(); i++) {
                                JSONObject jsonObject1 = paper.getJSONObject(i);
                                String nid = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                paperData.add(specs);
                            }
                            JSONArray binding = data.getJSONArray("binding");
                            for (int i = 0; i < binding.length(); i++) {
                                JSONObject jsonObject1 = binding.getJSONObject(i);
                                String nid = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                bindingData.add(specs);
                            }
                            JSONArray printing = data.getJSONArray("printing");
                            for (int i = 0; i < printing.length(); i++) {
                                JSONObject jsonObject1 = printing.getJSONObject(i);
                                String nid = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                printingData.add(specs);
                            }
                            JSONArray is_recommend = data.getJSONArray("is_recommend");
                            for (int i = 0; i < is_recommend.length(); i++) {
                                JSONObject jsonObject1 = is_recommend.getJSONObject(i);
                                String nid = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                recommendData.add(specs);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * ButterKnife routes the listed views here. The text rows are not in this list; updateMsg
     * handles them.
     */
    @OnClick({R.id.rl_category1, R.id.rl_paper, R.id.rl_guige, R.id.rl_category, R.id.rl_binding, R.id.rl_printing, R.id.rl_bargaining, R.id.rl_suit, R.id.iv_cover1, R.id.iv_cover2, R.id.iv_film1, R.id.iv_film2, R.id.btn_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_category1:
                // Both category rows start the same picker with request code 0. Its result is
                // written into whichever category label the current layout shows.
                startActivityForResult(new Intent(PublishActivity.this, ProductCategoryActivity.class), 0);
                break;
            case R.id.rl_category:
                startActivityForResult(new Intent(PublishActivity.this, ProductCategoryActivity.class), 0);
                break;
            case R.id.rl_paper:
                // The dialog shows Specs names in list order, so the index picked in the dialog
                // corresponds to the same position in paperData. Only the name is stored in the
                // view, and the id is looked up again at publish time.
                String[] paper = new String[paperData.size()];
                for (int i = 0; i < paperData.size(); i++) {
                    Specs specs = paperData.get(i);
                    paper[i] = specs.getName();
                }
                dialog("纸张", paper, tvPaper);
                break;
            case R.id.rl_binding:
                String[] binding = new String[bindingData.size()];
                for (int i = 0; i < bindingData.size(); i++) {
                    Specs specs = bindingData.get(i);
                    binding[i] = specs.getName();
                }
                dialog("装订", binding, tvBinding);
                break;
            case R.id.rl_printing:
                String[] printing = new String[printingData.size()];
                for (int i = 0; i < printingData.size(); i++) {
                    Specs specs = printingData.get(i);
                    printing[i] = specs.getName();
                }
                dialog("印刷", printing, tvPrinting);
                break;
            case R.id.rl_guige:
                // The specification choices for the demand form come from the is_recommend spec
                // list.
                String[] reommend = new String[recommendData.size()];
                for (int i = 0; i < recommendData.size(); i++) {
                    Specs specs = recommendData.get(i);
                    reommend[i] = specs.getName();
                }
                dialog("规格", reommend, tv_guige);
                break;
            case R.id.rl_bargaining:
                // Negotiable price and set are fixed two-item choices; no server list is involved.
                String[] bargaining = new String[2];
                bargaining[0] = "是";
                bargaining[1] = "否";
                dialog("可否议价", bargaining, tvBargaining);
                break;
            case R.id.rl_suit:
                String[] suit = new String[2];
                suit[0] = "是";
                suit[1] = "否";
                dialog("是否套装", suit, tvSuit);
                break;
            case R.id.iv_cover1:
                // Request codes 1 to 4 pick the album image for covers 1 and 2 and content
                // pictures 1 and 2. onActivityResult uses the same codes to decide which file
                // field and ImageView to update.
                Utils_photo.pickImageFromAlbum(PublishActivity.this, 1);
                break;
            case R.id.iv_cover2:
                Utils_photo.pickImageFromAlbum(PublishActivity.this, 2);
                break;
            case R.id.iv_film1:
                Utils_photo.pickImageFromAlbum(PublishActivity.this, 3);
                break;
            case R.id.iv_film2:
                Utils_photo.pickImageFromAlbum(PublishActivity.this, 4);
                break;
            case R.id.btn_publish:
                // Reads the current text of every visible field and passes it to the overload
                // matching the layout. Validation and the network call happen there.
                if (identity.equals("1")) {
                    String category = tvCategory1.getText().toString();
                    String bookName = etBookName.getText().toString();
                    String author = et_author.getText().toString();
                    String ISBN = etISBN.getText().toString();
                    String press = etPress.getText().toString();
                    String publishDate = tvPublishDate.getText().toString();
                    String paper1 = tvPaper.getText().toString();
                    String size1 = etSize.getText().toString();
                    String transfer1 = etTransfer.getText().toString();
                    String binding1 = tvBinding.getText().toString();
                    String printing1 = tvPrinting.getText().toString();
                    String pricing1 = etPricing.getText().toString();
                    String batch1 = etBatch.getText().toString();
                    String publishPrice1 = etPublishPrice.getText().toString();
                    String bargining = tvBargaining.getText().toString();
                    String suit1 = tvSuit.getText().toString();
                    String note = et_note.getText().toString();
                    publish(category, bookName, author, ISBN, press, publishDate, paper1, size1, transfer1, binding1, printing1, pricing1, batch1, publishPrice1, bargining, suit1, note);
                } else {
                    String content = et_content.getText().toString();
                    String category = tv_category.getText().toString();
                    String number = et_number.getText().toString();
                    String price1 = et_price.getText().toString();
                    String guige = tv_guige.getText().toString();
                    publish(content, category, number, price1, guige);
                }
                break;
        }
    }

    /**
     * Edits the book. The checks run in order and stop at the first empty field with a toast,
     * without sending anything; the note is the only field that may be empty.
     */
    private void publish(String category, String bookName, String author, String ISBN, String press, String publishDate, String paper1, String size1, String transfer1, String binding1, String printing1, String pricing1, String batch1, String publishPrice1, String bargining, String suit1, String note) {
        if (TextUtils.isEmpty(category)) {
            ToastUtils.showSafeToast(PublishActivity.this, "请选择发布类目");
        } else if (TextUtils.isEmpty(bookName)) {
            ToastUtils.showSafeToast(this, "请输入书名");
        } else if (TextUtils.isEmpty(author)) {
            ToastUtils.showSafeToast(this, "请输入作者");
        } else if (TextUtils.isEmpty(ISBN)) {
            ToastUtils.showSafeToast(this, "请输入ISBN");
        } else if (TextUtils.isEmpty(press)) {
            ToastUtils.showSafeToast(this, "请输入出版社");
        } else if (TextUtils.isEmpty(publishDate)) {
            ToastUtils.showSafeToast(this, "请输入出版日期");
        } else if (TextUtils.isEmpty(paper1)) {
            ToastUtils.showSafeToast(this, "请选择纸张");
        } else if (TextUtils.isEmpty(size1)) {
            ToastUtils.showSafeToast(this, "请输入开本");
        } else if (TextUtils.isEmpty(transfer1)) {
            ToastUtils.showSafeToast(this, "请输入页数");
        } else if (TextUtils.isEmpty(binding1)) {
            ToastUtils.showSafeToast(this, "请选择装订");
        } else if (TextUtils.isEmpty(printing1)) {
            ToastUtils.showSafeToast(this, "请选择印刷");
        } else if (TextUtils.isEmpty(pricing1)) {
            ToastUtils.showSafeToast(this, "请输入定价");
        } else if (TextUtils.isEmpty(batch1)) {
            ToastUtils.showSafeToast(this, "请输入起批数量");
        } else if (TextUtils.isEmpty(publishPrice1)) {
            ToastUtils.showSafeToast(this, "请输入发货价格");
        } else if (TextUtils.isEmpty(bargining)) {
            ToastUtils.showSafeToast(this, "请选择可否议价");
        } else if (TextUtils.isEmpty(suit1)) {
            ToastUtils.showSafeToast(this, "请选择是否套装");
        } else {

            Map<String, String> params = new HashMap<>();
            params.put("nav_id", nav_type);
            params.put("goods_name", bookName);
            params.put("author", author);
            params.put("isbn", ISBN);
            params.put("press", press);
            params.put("press_data", publishDate);
            // Turns the shown paper label back into its spec id. When no entry matches, for
            // example while paperData is still empty, the "paper" key is left out. If two entries
            // share a name, the last one wins.
            for (int i = 0; i < paperData.size(); i++) {
                Specs specs = paperData.get(i);
                if (specs.getName().equals(paper1)) {
                    params.put("paper", specs.getId());
                }
            }
            params.put("size", size1);
            // Removes the display suffix, so "320页" is sent as "320".
            params.put("sheets_num", transfer1.replace("页", ""));
            // Binding and printing are mapped from label to id the same way as paper, with the
            // same missing-key and last-match behaviour.
            for (int i = 0; i < bindingData.size(); i++) {
                Specs specs = bindingData.get(i);
                if (specs.getName().equals(binding1)) {
                    params.put("binding", specs.getId());
                }
            }
            for (int i = 0; i < printingData.size(); i++) {

                Specs specs = printingData.get(i);
                if (specs.getName().equals(printing1)) {
                    params.put("printing", specs.getId());
                }
            }
            params.put("price", pricing1);
            params.put("pf_count", batch1);
            params.put("release_price", publishPrice1);

            params.put("goods_content", note);
            // Only the exact yes label sends "1"; any other label sends "0".
            if (bargining.equals("是")) {
                params.put("is_bargaining", "1");
            } else {
                params.put("is_bargaining", "0");
            }
            if (suit1.equals("是")) {
                params.put("is_recommend", "1");
            } else {
                params.put("is_recommend", "0");
            }
            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
            params.put("session_id", session_id);
            // Sending the book id makes this request an edit of the loaded book.
            params.put("id", bookId);
            // only the keys are logged so the session id stays out of the log
            Log.d(TAG, "onClick: " + params.keySet());
            String url = "http://www.shop-api.example/index.php/Home/Home/goods_edit";
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).params(params);
            Log.d(TAG, "publish1: " + file1);
            Log.d(TAG, "publish2: " + file2);
            Log.d(TAG, "publish3: " + file3);
            Log.d(TAG, "publish4: " + file4);

            // images are only uploaded when all four were picked again
            if (file1 != null && file2 != null && file3 != null && file4 != null) {
                // All four compressed files are attached as img1 to img4. A slot counts as picked
                // only after Luban has finished and set its field, so a picture still being
                // compressed counts as not picked.
                postFormBuilder.addFile("img1", file1.getName(), file1)
                        .addFile("img2", file2.getName(), file2)
                        .addFile("img3", file3.getName(), file3)
                        .addFile("img4", file4.getName(), file4);
                // The button stays disabled until one of the callbacks re-enables it, which blocks
                // a second submit while the request is running.
                btn_publish.setEnabled(false);
            } else {
                // With no new pictures the form is sent without files. With one to three pictures
                // the request is not sent; the toast asks for all four to be uploaded again,
                // because otherwise the existing pictures would be lost.
                if (file1 == null && file2 == null && file3 == null && file4 == null) {
                    btn_publish.setEnabled(false);
                } else {
                    ToastUtils.showSafeToast(PublishActivity.this, "修改图片，需要4张都重新上传，否则图片会丢失");
                    return;
                }
            }
            postFormBuilder.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: +++++++" + e);
                            // The user can retry after a network failure because the button is
                            // enabled again here.
                            btn_publish.setEnabled(true);
                            ToastUtils.showSafeToast(PublishActivity.this, "网络连接失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: +++++++" + response);
                            // Any reply carrying a "msg" field shows that message and closes the
                            // Activity; no status field is checked. A reply without "msg" leaves
                            // the form open with the button enabled.
                            btn_publish.setEnabled(true);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(PublishActivity.this, msg);
                                PublishActivity.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Posts a purchase demand. The five fields are checked in order, and the first empty one stops
     * the request with a toast.
     */
    private void publish(String content, String category, String number, String price1, String guige) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showSafeToast(this, "请输入您的需求");
        } else if (TextUtils.isEmpty(category)) {
            ToastUtils.showSafeToast(this, "请选择产品类目");
        } else if (TextUtils.isEmpty(number)) {
            ToastUtils.showSafeToast(this, "请输入需求数量");
        } else if (TextUtils.isEmpty(price1)) {
            ToastUtils.showSafeToast(this, "请输入购买价格");
        } else if (TextUtils.isEmpty(guige)) {
            ToastUtils.showSafeToast(this, "请选择产品规格");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("text", content);
            // nav_type comes from the category picker, or from the book detail if the picker was
            // never used.
            params.put("nav_type", nav_type);
            params.put("count", number);
            params.put("price", price1);
            // The chosen specification label is mapped to its id in recommendData. With no match
            // the "specs" key is left out.
            for (int i = 0; i < recommendData.size(); i++) {
                Specs specs = recommendData.get(i);
                if (specs.getName().equals(guige)) {
                    params.put("specs", specs.getId());
                }
            }
            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
            params.put("session_id", session_id);
            // only the keys are logged so the session id stays out of the log
            Log.d(TAG, "onClick: " + params.keySet());
            // Unlike the edit path, the button is not disabled here, so repeated taps can send
            // repeated requests.
            PostFormBuilder url = OkHttpUtils.post().url("http://www.shop-api.example/index.php/Home/Home/demand");
            url.params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure is only logged; the form stays open and the user
                            // sees no message.
                            Log.d(TAG, "onError: +++++++" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: +++++++" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(PublishActivity.this, msg);
                                // The Activity closes on any reply that carries a "msg" field, in
                                // the same way as the edit path.
                                PublishActivity.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shows a single-choice list with nothing preselected (index -1). Tapping an item writes it
     * into tv right away, so the choice sticks even if the dialog is dismissed without pressing
     * OK.
     */
    private void dialog(String title, final String[] items, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this, R.style.MyDatePickerDialogTheme);
        builder.setTitle(title)

                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in items. Callers build items in the same order as
                        // their Specs list, so the label can be mapped back to an id later.
                        tv.setText(items[which]);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK handler only reads the current text. The AlertDialog closes on
                        // its own after a button press.
                        tv.getText().toString();
                        Log.d(TAG, "onClick: ");
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initToolBar() {
        // The toolbar's navigation icon closes the form without saving, the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and closes the Activity directly; any unsent edits are
        // dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A picker that returns without an Intent leaves the category unchanged. A
                // returned Intent updates both nav_type and the label of the active layout.
                if (data != null) {
                    String name = data.getStringExtra("name");
                    nav_type = data.getStringExtra("nav_type");
                    if (identity.equals("1")) {
                        tvCategory1.setText(name);
                    } else {
                        tv_category.setText(name);
                    }
                }
                break;
            case 1:
                // Only a successful pick is processed. A cancelled pick leaves file1 and the
                // preview unchanged.
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri uri = data.getData();
                        Log.d(TAG, "onActivitRdata: " + data.getData());
                        // The content URI is resolved to a file-system path through the MediaStore
                        // DATA column, because the compressor and computeSize take a File.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        //从启动的选择图片的页面获取选中的图片
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        // The cursor is closed in finally, so it is released even when reading the
                        // column throws.
                        try {
                            path1 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path1);
                        Log.d(TAG, "onActivitRpath1: " + path1);
                        Log.d(TAG, "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        // A first entry of 0 from Utils_photo.computeSize means the picked file
                        // could not be measured. The user is sent to the permission dialog and
                        // nothing is compressed or previewed.
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            // Opens this app's details page in system settings,
                                            // where storage permission can be granted by hand.
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // 取消按钮的点击事件
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // The buttons exist only after show(), so they are coloured after the
                            // dialog is displayed.
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        } else {
                            Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            // Luban compresses the file in the background at gear 3. file1 is
                            // assigned only in onSuccess, so until compression ends this slot
                            // still counts as empty in publish. An error leaves file1 as it was.
                            Luban.get(this)
                                    .load(file)                     //传人要压缩的图片
                                    .putGear(3)      //设定压缩档次
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            file1 = file;
                                            int[] ints = Utils_photo.computeSize(file1);
                                            Log.d(TAG, "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();

                            // The preview is decoded straight from the picked URI, not from the
                            // compressed file, so it appears before compression has finished.
                            Bitmap bitmap = Utils_photo.getBitmapFormUri(PublishActivity.this, uri);
                            ivCover1.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Same flow as case 1 for the second cover: the path goes to path2, the compressed
                // file to file2 and the preview to ivCover2.
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        //从启动的选择图片的页面获取选中的图片
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        try {
                            path2 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path2);
                        Log.d(TAG, "onActivitRpath2: " + path2);
                        Log.d(TAG, "onActivitRpathF2: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // 取消按钮的点击事件
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);

                        } else {
                            Log.d(TAG, "onActivitResultF2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(this)
                                    .load(file)                     //传人要压缩的图片
                                    .putGear(3)      //设定压缩档次
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            file2 = file;
                                            int[] ints = Utils_photo.computeSize(file2);
                                            Log.d(TAG, "onActivitResultNew2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);


                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();
                            Bitmap bitmap = Utils_photo.getBitmapFormUri(PublishActivity.this, uri);
                            ivCover2.setImageBitmap(bitmap);
                        }


                    } catch (Exception e) {
                        // A failure here leaves file2 and the second cover preview unchanged; only
                        // the stack trace and a log line are written.
                        e.printStackTrace();
                        Log.d(TAG, "onActivityResult: +++++++++++++++++++++++++++++出错了++++++++");

                    }
                }
                break;
            case 3:
                // Same flow for the first content picture: the path goes to path3, the compressed
                // file to file3 and the preview to ivFilm1.
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri uri = data.getData();
                        Log.d(TAG, "onActivitRdata: " + data.getData());

                        String[] filePathColumns = {MediaStore.Images.Media.DATA};

                        //从启动的选择图片的页面获取选中的图片
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        try {
                            path3 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path3);
                        Log.d(TAG, "onActivitRpath1: " + path3);
                        Log.d(TAG, "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // 取消按钮的点击事件
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        } else {
                            Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(this)
                                    .load(file)                     //传人要压缩的图片
                                    .putGear(3)      //设定压缩档次
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // Until this callback runs, file3 keeps its earlier
                                            // value, null if no picture was picked before.
                                            file3 = file;
                                            int[] ints = Utils_photo.computeSize(file3);
                                            Log.d(TAG, "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);


                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();

                            Bitmap bitmap = Utils_photo.getBitmapFormUri(PublishActivity.this, uri);
                            ivFilm1.setImageBitmap(bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
            case 4:
                // Same flow for the second content picture: the path goes to path4, the compressed
                // file to file4 and the preview to ivFilm2.
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        //从启动的选择图片的页面获取选中的图片
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        try {
                            path4 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path4);
                        Log.d(TAG, "onActivitRpath2: " + path4);
                        Log.d(TAG, "onActivitRpathF2: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // 取消按钮的点击事件
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);

                        } else {
                            Log.d(TAG, "onActivitResultF2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(this)
                                    .load(file)                     //传人要压缩的图片
                                    .putGear(3)      //设定压缩档次
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // file4 completes the set that publish requires before
                                            // it attaches any images to the edit request.
                                            file4 = file;
                                            int[] ints = Utils_photo.computeSize(file4);
                                            Log.d(TAG, "onActivitResultNew2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);


                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();
                            Bitmap bitmap = Utils_photo.getBitmapFormUri(PublishActivity.this, uri);
                            ivFilm2.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "onActivityResult: +++++++++++++++++++++++++++++出错了++++++++");

                    }
                }
                break;


        }

    }

    /**
     * 权限申请
     */
    private void requestPermission() {
        //Android6.0申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否具有读取手机状态的权限，如果没有，则向用户请求权限，并在回调方法中处理授予或拒绝的结果
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //如果用户之前拒绝过此次申请，下面这个方法会返回true
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    // The toast explains the request only when the system reports an earlier
                    // denial; the request itself is still made below.
                    Toast.makeText(this, "自Android 6.0开始需要打开手机状态权限", Toast.LENGTH_SHORT).show();
                }
                // Requests phone-state access with code 1. onRequestPermissionsResult shows the
                // settings dialog when it is refused.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }

            // Checked separately, so both requests can be issued one after the other in the same
            // onCreate.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "自Android 6.0开始需要打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                // Camera and storage are requested together. Only the camera check decides whether
                // this request is made, so storage is requested only while camera access is
                // missing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, is treated as a
                // denial. Only the first entry is checked, so for the camera-plus-storage request
                // the camera answer alone decides.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("提示")
                            .setMessage("已禁用权限，请手动授予")
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                    Intent localIntent = new Intent();
                                    // Requests are only made on API 23 and above, so this first
                                    // branch, the standard app-details settings action, is the one
                                    // taken.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        localIntent.setAction("android.intent.action.VIEW");
                                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                    // The Intent is started even when neither branch set an
                                    // action.
                                    startActivity(localIntent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // 取消按钮的点击事件
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The buttons are coloured after show(), since they exist only once the dialog
                    // is displayed.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                }
        }
    }


}
