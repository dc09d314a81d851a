/*
 * Drives a listing form that a signed-in user fills in and posts to a server, in one of two
 * layouts chosen by the user's identity value: a detailed book form (llChuban) or a shorter
 * request form (llCaigou). init and refData read the current user and the shared Contants flags,
 * pick the layout and call initSpecs, which fetches the option lists that the picker dialogs show
 * and that publish later turns back into ids. Picture rows open the gallery; onActivityResult
 * resolves each picked picture, shows it and compresses it with Luban into file1 to file4, which
 * the book upload sends. ButterKnife view fields exist only between onCreateView and
 * onDestroyView, so the upload callbacks check a bound field for null before touching the form.
 */
package com.example.tushuquan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.Unbinder;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.activity.ProductCategoryActivity;
import com.example.tushuquan.bean.Specs;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;
import com.example.tushuquan.util.ToastUtils;
import com.example.tushuquan.util.Utils_photo;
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

public class PublishFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PublishFragment";
    /**
     * Category name shown on the request form, set from the category screen's result and read by
     * the five-argument publish; tvCategory1 is its book-form counterpart.
     */
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.rl_category)
    RelativeLayout rl_category;
    @BindView(R.id.rl_category1)
    RelativeLayout rlCategory1;
    @BindView(R.id.tv_category1)
    TextView tvCategory1;
    @BindView(R.id.rl_paper)
    RelativeLayout rlPaper;
    @BindView(R.id.tv_paper)
    TextView tvPaper;
    @BindView(R.id.rl_binding)
    RelativeLayout rlBinding;
    @BindView(R.id.tv_binding)
    TextView tvBinding;
    @BindView(R.id.rl_printing)
    RelativeLayout rlPrinting;
    @BindView(R.id.tv_printing)
    TextView tvPrinting;
    @BindView(R.id.rl_bargaining)
    RelativeLayout rlBargaining;
    @BindView(R.id.tv_bargaining)
    TextView tvBargaining;
    @BindView(R.id.rl_suit)
    RelativeLayout rlSuit;
    @BindView(R.id.tv_suit)
    TextView tvSuit;
    @BindView(R.id.tv_pricing)
    TextView tvPricing;
    @BindView(R.id.tv_publishDate)
    TextView tvPublishDate;
    @BindView(R.id.tv_priceB)
    TextView tvPriceB;
    @BindView(R.id.tv_priceP)
    TextView tvPriceP;
    /**
     * Row that opens the dialog of recommendData names; the chosen name lands in tv_guige and is
     * mapped back to an id when the request form is posted.
     */
    @BindView(R.id.rl_guige)
    RelativeLayout rl_guige;
    @BindView(R.id.tv_guige)
    TextView tv_guige;
    @BindView(R.id.et_bookName)
    EditText etBookName;
    @BindView(R.id.et_ISBN)
    EditText etISBN;
    @BindView(R.id.et_Press)
    EditText etPress;
    @BindView(R.id.et_size)
    EditText etSize;
    @BindView(R.id.et_transfer)
    EditText etTransfer;
    @BindView(R.id.et_pricing)
    EditText etPricing;
    @BindView(R.id.et_batch)
    EditText etBatch;
    @BindView(R.id.et_publishPrice)
    EditText etPublishPrice;
    @BindView(R.id.et_author)
    EditText et_author;
    @BindView(R.id.et_note)
    EditText et_note;
    @BindView(R.id.iv_cover1)
    ImageView ivCover1;
    @BindView(R.id.iv_cover2)
    ImageView ivCover2;
    @BindView(R.id.btn_publish)
    Button btn_publish;
    @BindView(R.id.ll_chuban)
    LinearLayout llChuban;
    @BindView(R.id.ll_caigou)
    LinearLayout llCaigou;
    @BindView(R.id.iv_film1)
    ImageView ivFilm1;
    @BindView(R.id.iv_film2)
    ImageView ivFilm2;
    /**
     * Compressed pictures for the four slots, in order cover1, cover2, film1, film2. Each is
     * assigned only in Luban's onSuccess, so while compression runs it is still null or still
     * holds an earlier picture. The book upload requires file1 and file2 and sends file3 and file4
     * only when set.
     */
    private File file1;
    private File file2;
    private File file3;
    private File file4;
    private Uri uri;
    /**
     * Last file path read from the media store for each slot; overwritten on every pick and used
     * only to build the File handed to computeSize and Luban.
     */
    private String path1="1";
    private String path2="2";
    private String path3="3";
    private String path4="4";
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Option lists filled by initSpecs from the server. Their names fill the picker dialogs, and
     * publish maps a chosen name back to its id. They stay null until initSpecs first runs, which
     * only happens with a signed-in user.
     */
    private List<Specs> paperData;
    private List<Specs> bindingData;
    private List<Specs> printingData;
    /**
     * Filled from the reply's is_recommend array and used as the spec list of the request form,
     * sent as specs; the book form's suit choice goes under the is_recommend key as 1 or 0 and
     * does not read this list.
     */
    private List<Specs> recommendData;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_number)
    EditText et_number;
    @BindView(R.id.et_price)
    EditText et_price;
    /**
     * Category id from the category screen's result. The book form sends it as nav_id and the
     * request form as nav_type; it stays null until a category has been returned.
     */
    private String nav_type;
    /**
     * Copied from the user in init or refData. The value "1" selects the book layout and the
     * 17-argument publish; any other value selects the request layout and the five-argument
     * publish.
     */
    private String identity;

    /**
     * Sets up the form each time the view is built: asks for permissions, then, depending on the
     * Contants.publish flag and whether a user is signed in, hands off to MainActivity, builds the
     * form for the user's identity, or hides it and starts login. The date field's touch and focus
     * listeners are attached on every path.
     */
    @Override
    protected void init() {
        // A new view shows no pictures, so none of an old view's is kept to be sent.
        file1 = file2 = file3 = file4 = null;
        requestPermission();
        // A null user is treated as signed out and leads to the login path.
        final User user = MyApplication.getInstance().getUser_2();
        // When the flag is 0 and a user exists, it is set to 1, the other tab flags are reset to
        // 0, index becomes 1 and MainActivity.refData(1) is called; this method then builds no
        // form itself. A later call finds 1 and takes the else branch.
        if (Contants.publish== 0&&user!=null) {
            Contants.publish = 1;
            Contants.home=0;
            Contants.raise=0;
            Contants.msg=0;
            Contants.mine=0;
            Contants.index=1;
            // The cast holds only while this fragment is hosted by MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        } else {
            Contants.index=0;
            if (user!=null){
                identity = user.getIdentity();
                btn_publish.setVisibility(View.VISIBLE);
                if (identity.equals("1")) {
                    llChuban.setVisibility(View.VISIBLE);
                    llCaigou.setVisibility(View.GONE);
                } else {
                    llChuban.setVisibility(View.GONE);
                    llCaigou.setVisibility(View.VISIBLE);

                }
                // Only called with a user, since initSpecs reads the session id from the user.
                initSpecs();
            }else {
                // Without a user the button and both layouts are hidden and the login screen is
                // started with request code 5; onActivityResult's case 5 then rebuilds through
                // refData or keeps the form hidden.
                btn_publish.setVisibility(View.GONE);
                llCaigou.setVisibility(View.GONE);
                llChuban.setVisibility(View.GONE);
                startActivityForResult(new Intent(mContext, LoginActivity.class),5);
            }
        }

        // Only ACTION_DOWN opens the picker and is reported as handled, so one tap opens one
        // dialog; move and up events return false and are left to the view.
        tvPublishDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    showDatePickDlg();
                        result = true;
                }
                return result;
            }
        });
        // Also opens the picker whenever the field gains focus; losing focus does nothing.
        tvPublishDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showDatePickDlg();
                }
            }
        });
    }
    /**
     * Replaces the four option lists with new empty ones, then posts the session id and fills them
     * from the reply's data.paper, binding, printing and is_recommend arrays, each entry becoming
     * a Specs with id and name. Because the lists are new objects, repeated calls start from empty
     * and do not pile up entries. Filling happens later on the callback, so a picker opened before
     * the reply, or after a failed request, shows no choices.
     */
    private void initSpecs() {
        paperData = new ArrayList<>();
        bindingData = new ArrayList<>();
        printingData = new ArrayList<>();
        recommendData=new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        OkHttpUtils.post().url("http://www.shop.example/index.php/Home/Home/specs")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only logs; the lists stay empty and the pickers show nothing to choose.
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponsePF: +++++++" + response);
                        // A missing key or wrong type throws and stops parsing at that point:
                        // arrays already read, in the order paper, binding, printing,
                        // is_recommend, stay filled and the rest stay empty.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray paper = data.getJSONArray("paper");
                            for (int i = 0; i < paper.length(); i++) {
                                JSONObject object = paper.getJSONObject(i);
                                String nid = object.getString("id");
                                String name = object.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                paperData.add(specs);
                            }
                            JSONArray binding = data.getJSONArray("binding");
                            for (int i = 0; i < binding.length(); i++) {
                                JSONObject object = binding.getJSONObject(i);
                                String nid = object.getString("id");
                                String name = object.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                bindingData.add(specs);
                            }
                            JSONArray printing = data.getJSONArray("printing");
                            for (int i = 0; i < printing.length(); i++) {
                                JSONObject object = printing.getJSONObject(i);
                                String nid = object.getString("id");
                                String name = object.getString("name");
                                Specs specs = new Specs();
                                specs.setId(nid);
                                specs.setName(name);
                                printingData.add(specs);
                            }
                            JSONArray is_recommend = data.getJSONArray("is_recommend");
                            for (int i = 0; i < is_recommend.length(); i++) {
                                JSONObject object = is_recommend.getJSONObject(i);
                                String nid = object.getString("id");
                                String name = object.getString("name");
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

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_publish;
    }

    /**
     * The publish button reads the layout that matches identity and hands raw strings to one of
     * the two publish overloads, which do all validation. Spec rows turn a Specs list into a names
     * array for dialog, and picture rows open the gallery with request codes 1 to 4.
     */
    @OnClick({R.id.btn_publish, R.id.rl_category, R.id.rl_category1, R.id.rl_paper, R.id.rl_binding, R.id.rl_printing, R.id.rl_bargaining, R.id.rl_suit, R.id.iv_cover1, R.id.iv_cover2,R.id.iv_film1,R.id.iv_film2,R.id.rl_guige})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                if (identity.equals("1")) {
                String category = tvCategory1.getText().toString();
                String bookName = etBookName.getText().toString();
                String author = et_author.getText().toString();
                String ISBN = etISBN.getText().toString();
                String press = etPress.getText().toString();
                String publishDate = tvPublishDate.getText().toString();
                String paper = tvPaper.getText().toString();
                String size = etSize.getText().toString();
                String transfer = etTransfer.getText().toString();
                String binding = tvBinding.getText().toString();
                String printing = tvPrinting.getText().toString();
                String pricing = etPricing.getText().toString();
                String batch = etBatch.getText().toString();
                String publishPrice = etPublishPrice.getText().toString();
                String bargining = tvBargaining.getText().toString();
                String suit = tvSuit.getText().toString();
                String note = et_note.getText().toString();
                // Argument order must match the 17-parameter overload; all values are Strings, so
                // swapped arguments would still compile.
                publish(category, bookName,author, ISBN, press, publishDate, paper, size, transfer, binding, printing, pricing, batch, publishPrice, bargining, suit, note);
                }else {
                    String content= et_content.getText().toString();
                    String category = tv_category.getText().toString();
                    String number = et_number.getText().toString();
                    String price = et_price.getText().toString();
                    String guige = tv_guige.getText().toString();
                    publish(content,category,number,price,guige);
                }

                break;
            case R.id.rl_category:
                // Both category rows use request code 0; onActivityResult chooses the target text
                // view by identity, not by which row was tapped.
                startActivityForResult(new Intent(getActivity(), ProductCategoryActivity.class),0,true);
                break;
            case R.id.rl_guige:
                // Names are copied in list order, so a dialog index equals the list index; an
                // empty list gives a dialog with a title and a confirm button but no choices.
                String[] items=new String[recommendData.size()];
                for (int i=0;i<recommendData.size();i++){
                    Specs specs=recommendData.get(i);
                    items[i]=specs.getName();
                }
                String title="规格";

                dialog(title,items,tv_guige);
                break;
            case R.id.rl_category1:
                startActivityForResult(new Intent(getActivity(), ProductCategoryActivity.class),0,true);
                break;
            case R.id.rl_paper:
                String[] paper=new String[paperData.size()];
                for (int i=0;i<paperData.size();i++){
                    Specs specs=paperData.get(i);
                    paper[i]=specs.getName();
                }
                String titleP="纸张";

                dialog(titleP,paper,tvPaper);
                break;
            case R.id.rl_binding:
                String[] binding=new String[bindingData.size()];
                for (int i=0;i<bindingData.size();i++){
                    Specs specs=bindingData.get(i);
                    binding[i]=specs.getName();
                }
                String titleB="装订";

                dialog(titleB,binding,tvBinding);
                break;
            case R.id.rl_printing:
                String[] printing=new String[printingData.size()];
                for (int i=0;i<printingData.size();i++){
                    Specs specs=printingData.get(i);
                    printing[i]=specs.getName();
                }
                String titleI="印刷";

                dialog(titleI,printing,tvPrinting);
                break;
            case R.id.rl_bargaining:
                // Fixed two choices; publish sends 1 only for the first one and 0 for anything
                // else, including no pick.
                String[] bargaining=new String[2];
                bargaining[0]="是";
                bargaining[1]="否";
                String titleBa="可否议价";

                dialog(titleBa,bargaining,tvBargaining);
                break;
            case R.id.rl_suit:
                String[] suit=new String[2];
                suit[0]="是";
                suit[1]="否";
                String titleS="是否套装";

                dialog(titleS,suit,tvSuit);
                break;
            case R.id.iv_cover1:
                // The second argument is the request code that selects the slot in
                // onActivityResult: 1 is cover1 and file1, 2 cover2 and file2, 3 film1 and file3,
                // 4 film2 and file4.
                Utils_photo.pickImageFromAlbum(this,1);
                break;
            case R.id.iv_cover2:
                Utils_photo.pickImageFromAlbum(this, 2);
                break;
            case R.id.iv_film1:
                Utils_photo.pickImageFromAlbum(this, 3);
                break;
            case R.id.iv_film2:
                Utils_photo.pickImageFromAlbum(this, 4);
                break;

        }
    }

    /**
     * Opens a date picker set to today's date and writes the pick into tvPublishDate as
     * year-month-day. DatePicker months count from 0, hence month+1.
     */
    protected void showDatePickDlg() {
        Calendar calendar = Calendar.getInstance();
      DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        int monthm=month+1;
                        // The four branches give month and day a leading 0 when below 10, so month
                        // index 2 with day 5 ends the text in -03-05, while month index 10 with
                        // day 15 ends it in -11-15.
                        if (monthm<10){
                            if (day<10){
                                tvPublishDate.setText(year + "-0" + monthm + "-0" + day);
                            }else {
                                tvPublishDate.setText(year + "-0" + monthm + "-" + day);
                            }
                        }else {
                            if (day<10){
                                tvPublishDate.setText(year + "-" + monthm + "-0" + day);
                            }else {
                                tvPublishDate.setText(year + "-" + monthm + "-" + day);
                            }
                        }

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Checks required fields in a fixed order and toasts for the first empty one: category,
     * bookName, pricing, publishPrice, paper, binding, printing. Author, ISBN, press, publishDate,
     * size, transfer, batch and note may be empty. After the checks it builds the form fields,
     * turns the three spec names back into ids, requires both cover files and posts a multipart
     * request.
     */
    private void publish(String category, String bookName, String author , String ISBN, String press, String publishDate, String paper, String size, String transfer, String binding, String printing, String pricing, String batch, String publishPrice,
                         String bargining,String suit, String note) {
        if (TextUtils.isEmpty(category)) {
            ToastUtils.showSafeToast(getActivity(), "请选择发布类目");
        } else if (TextUtils.isEmpty(bookName)) {
            ToastUtils.showSafeToast(getActivity(), "请输入书名");
        } else if (TextUtils.isEmpty(pricing)) {
            ToastUtils.showSafeToast(getActivity(), "请输入定价");
        } else if (TextUtils.isEmpty(publishPrice)) {
            ToastUtils.showSafeToast(getActivity(), "请输入发货价格");
        } else if (TextUtils.isEmpty(paper)) {
            ToastUtils.showSafeToast(getActivity(), "请选择纸张");
        } else if (TextUtils.isEmpty(binding)) {
            ToastUtils.showSafeToast(getActivity(), "请选择装订");
        } else if (TextUtils.isEmpty(printing)) {
            ToastUtils.showSafeToast(getActivity(), "请选择印刷");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("nav_id", nav_type);
            params.put("goods_name", bookName);
            params.put("author",author);
            params.put("isbn", ISBN);
            params.put("press", press);
            params.put("press_data", publishDate);
            // Name-to-id lookup: every entry is compared, so with duplicate names the last match's
            // id is sent; a name with no match leaves the paper key out of the request. The
            // binding and printing loops below follow the same rule.
            for (int j=0;j<paperData.size();j++){
                Specs specs=paperData.get(j);

                if (specs.getName().equals(paper)){
                    params.put("paper",specs.getId());
                }
            }
            params.put("size", size);
            params.put("sheets_num", transfer);
            for (int j=0;j<bindingData.size();j++){
                Specs specs=bindingData.get(j);

                if (specs.getName().equals(binding)){
                    params.put("binding",specs.getId());
                }
            }
            for (int j=0;j<printingData.size();j++){
                Specs specs=printingData.get(j);

                if (specs.getName().equals(printing)){
                    params.put("printing",specs.getId());
                }
            }
            params.put("price", pricing);
            params.put("pf_count", batch);
            params.put("release_price", publishPrice);
            params.put("goods_content", note);
            // Only the exact text 是 sends 1; 否 or an empty pick sends 0.
            if (bargining.equals("是")){
                params.put("is_bargaining","1");
            }else {
                params.put("is_bargaining","0");
            }
            // The suit choice is sent under is_recommend, separate from the recommendData list.
            if(suit.equals("是")){
                params.put("is_recommend","1");
            }else {
                params.put("is_recommend","0");
            }
            // Both cover files must be set, so both cover compressions must have called back; the
            // film pictures are optional. A tap before Luban finishes still finds null and gets
            // the upload toast.
            if (file1 != null&&file2!=null) {
                // logged before the session id is added so it stays out of the log
                Log.d(TAG, "onClick: " + params);
                String session_id = MyApplication.getInstance().getUser_2().getSession_id();
                params.put("session_id",session_id);
                // Stays disabled while the request runs so a second tap cannot post twice; it is
                // enabled again in onError, on an unparsable reply, or by refData after success.
                btn_publish.setEnabled(false);
                PostFormBuilder params1 = OkHttpUtils.post()
                        .url("http://www.shop.example/index.php/Home/Home/goods")
                        .params(params);
                // Part names img1 to img4 follow the slot order, and each part uses the compressed
                // file's own name.
                params1.addFile("img1", file1.getName(), file1);
                params1.addFile("img2", file2.getName(), file2);
                if (file3!=null) {
                    params1.addFile("img3", file3.getName(), file3);
                }
                if (file4!=null) {
                    params1.addFile("img4", file4.getName(), file4);
                }
                params1.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: +++++++" + e);
                                // The view may have been left (and unbound) before the answer came.
                                if (btn_publish != null) {
                                    btn_publish.setEnabled(true);
                                }

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d(TAG, "onResponse: +++++++" + response);
                                // Any reply that parses and has a msg field counts here: the
                                // message is shown and the form is cleared, with no other field of
                                // the reply read. Bad JSON or a missing msg goes to the catch.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showSafeToast(getActivity(), msg);
                                    // btn_publish stands for all bound views: once onDestroyView
                                    // has unbound them they are null, so the form is left alone.
                                    if (btn_publish == null) {
                                        return;
                                    }
                                    tvCategory1.setText("");
                                    etBookName.setText("");
                                    et_author.setText("");
                                    etISBN.setText("");
                                    etPress.setText("");
                                    tvPublishDate.setText("");
                                    tvPaper.setText("");
                                    etSize.setText("");
                                    etTransfer.setText("");
                                    tvBinding.setText("");
                                    tvPrinting.setText("");
                                    etPricing.setText("");
                                    etBatch.setText("");
                                    etPublishPrice.setText("");
                                    tvBargaining.setText("");
                                    tvSuit.setText("");
                                    et_note.setText("");
                                    // Pictures go back to the upload placeholder and the files are
                                    // dropped, so the next listing needs new covers.
                                    ivCover1.setImageResource(R.drawable.upload1);
                                    ivCover2.setImageResource(R.drawable.upload1);
                                    ivFilm1.setImageResource(R.drawable.upload1);
                                    ivFilm2.setImageResource(R.drawable.upload1);
                                    file1 = file2 = file3 = file4 = null;
                                    // With a signed-in user this enables the button again and
                                    // reloads the option lists.
                                    refData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showSafeToast(getActivity(), "网络连接失败");
                                    if (btn_publish != null) {
                                        btn_publish.setEnabled(true);
                                    }
                                }
                            }
                        });
            } else {
                ToastUtils.showSafeToast(getActivity(), "请上传封面图");
            }
        }

    }

    /**
     * Same pattern for the request form: checks content, category, number, price and spec in that
     * order and toasts for the first empty one, then posts text, nav_type, count, price and the
     * spec id. It sends no files and leaves the publish button enabled while the request runs.
     */
    private void publish(String content, String category, String number, String price, String guige) {
        if (TextUtils.isEmpty(content)){
            ToastUtils.showSafeToast(getActivity(), "请输入您的需求");

        }else if (TextUtils.isEmpty(category)){
            ToastUtils.showSafeToast(getActivity(), "请选择产品类目");

        }else if (TextUtils.isEmpty(number)){
            ToastUtils.showSafeToast(getActivity(), "请输入需求数量");

        }else if (TextUtils.isEmpty(price)){
            ToastUtils.showSafeToast(getActivity(), "请输入购买价格");

        }else if (TextUtils.isEmpty(guige)){
            ToastUtils.showSafeToast(getActivity(), "请选择产品规格");
        }else {

            Map<String, String> params = new HashMap<>();
            params.put("text",content);
            params.put("nav_type",nav_type);
            params.put("count",number);
            params.put("price",price);
            // Same name-to-id rule as the book form: the last matching name wins, and no match
            // leaves specs out.
            for (int i=0;i<recommendData.size();i++){
                Specs specs=recommendData.get(i);
                if (specs.getName().equals(guige)){
                    params.put("specs",specs.getId());
                }
            }


            // logged before the session id is added so it stays out of the log
            Log.d(TAG, "onClick: "+params);
            String session_id = MyApplication.getInstance().getUser_2().getSession_id();
            params.put("session_id",session_id);
            OkHttpUtils.post()
                    .url("http://www.shop.example/index.php/Home/Home/demand")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request only logs; the form keeps its text.
                            Log.d(TAG, "onError: +++++++"+e);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: +++++++"+response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showSafeToast(getActivity(), msg);
                                // et_content is null after onDestroyView, so the bound views are
                                // left alone.
                                if (et_content == null) {
                                    return;
                                }
                                et_content.setText("");
                                tv_category.setText("");
                                et_number.setText("");
                                et_price.setText("");
                                tv_guige.setText("");
                               refData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showSafeToast(getActivity(), "网络连接失败");
                            }
                        }
                    });

        }
    }


    /**
     * Shows a single-choice list with nothing preselected (-1) and writes each tapped item
     * straight into tv, so the field changes at the tap, with or without the confirm button;
     * dismissing keeps the last tap. The confirm button only reads the text and logs before the
     * dialog closes.
     */
    private void dialog(String title,String[] items,TextView tv) {
        AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity(), R.style.MyDatePickerDialogTheme);
        builder1.setTitle(title)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv.setText(items[which]);
                    }
                })
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = tv.getText().toString();
                        Log.d(TAG, "onClick: ");
                    }
                });
        AlertDialog dialog = builder1.create();
        dialog.show();
    }

    /**
     * Handles the category screen (0), the four picture slots (1 to 4) and the login screen (5).
     * Each picture case runs the same sequence: resolve the content URI to a file path through the
     * MediaStore DATA column, check the file with Utils_photo.computeSize, then either offer the
     * settings page or compress with Luban and show a preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked here; any returned Intent replaces nav_type and the shown
            // name, and an Intent without a nav_type extra sets nav_type to null. A null Intent
            // leaves both as they were.
            case 0:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    nav_type = data.getStringExtra("nav_type");
                    if (identity.equals("1")) {
                        tvCategory1.setText(name);
                    }else {
                        tv_category.setText(name);
                    }
                }
                break;
            case 1:
                // Needs RESULT_OK; a cancelled pick leaves the slot, its preview and file1
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        Log.d(TAG, "onActivitRdata: " + data.getData());
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        // The DATA column gives a file-system path that computeSize and Luban can
                        // open. The cursor is closed in finally even when reading fails, and any
                        // failure in this block falls to the outer catch, which only prints it.
                        Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            path1 =c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path1);
                        Log.d(TAG, "onActivitRpath1: " + path1);
                        Log.d(TAG, "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        // A first size element of 0 is treated as a file that could not be read: a
                        // dialog offers the app's details page in system settings to grant the
                        // permission, no preview is shown and file1 is untouched.
                        if (ints[0]==0){
                            AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder1.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            // 2. 从父 Builder 创建 Dialog
                            AlertDialog dialog = builder1.create();
                            dialog.show();
                            // The dialog's buttons exist only once it is shown, so their colour is
                            // set after show.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        }else {
                            Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            // Compression runs asynchronously: file1 is set only in onSuccess,
                            // after this method has returned, and onError leaves file1 with
                            // whatever it held before.
                            Luban.get(getActivity()).load(file).putGear(3).setCompressListener(new OnCompressListener() {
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
                            // The preview is decoded from the original URI, not the compressed
                            // file, so it appears before compression ends.
                            Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                            ivCover1.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
            // Same steps as case 1 for the second cover, filling path2, file2 and ivCover2.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            path2 =c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path2);
                        Log.d(TAG, "onActivitRpath2: " + path2);
                        Log.d(TAG, "onActivitRpathF2: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0]==0){
                            AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder1.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            // 2. 从父 Builder 创建 Dialog
                            AlertDialog dialog = builder1.create();
                            dialog.show();
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        }else {
                            Log.d(TAG, "onActivitResultF2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(getActivity()).load(file).putGear(3).setCompressListener(new OnCompressListener() {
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

                            Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                            ivCover2.setImageBitmap(bitmap);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(TAG, "onActivityResult: +++++++++++++++++++++++++++++出错了++++++++");

                    }
                }
                break;
            // Same steps as case 1 for the first film picture, filling path3, file3 and ivFilm1.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        Log.d(TAG, "onActivitRdata: " + data.getData());
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            path3 =c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path3);
                        Log.d(TAG, "onActivitRpath1: " + path3);
                        Log.d(TAG, "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0]==0){
                            AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder1.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            // 2. 从父 Builder 创建 Dialog
                            AlertDialog dialog = builder1.create();
                            dialog.show();
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        }else {
                            Log.d(TAG, "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(getActivity()).load(file).putGear(3).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onSuccess(File file) {
                                    file3 = file;
                                    int[] ints = Utils_photo.computeSize(file3);
                                    Log.d(TAG, "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                                }
                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                            Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                            ivFilm1.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
            // Same steps as case 1 for the second film picture, filling path4, file4 and ivFilm2.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            path4 =c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        File file = new File(path4);
                        Log.d(TAG, "onActivitRpath2: " + path4);
                        Log.d(TAG, "onActivitRpathF2: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        if (ints[0]==0){
                            AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder1.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            // 2. 从父 Builder 创建 Dialog
                            AlertDialog dialog = builder1.create();
                            dialog.show();
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                        }else {
                            Log.d(TAG, "onActivitResultF2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            Luban.get(getActivity()).load(file).putGear(3).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onSuccess(File file) {
                                    file4 = file;
                                    int[] ints = Utils_photo.computeSize(file4);
                                    Log.d(TAG, "onActivitResultNew2: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                                }
                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();

                            Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                            ivFilm2.setImageBitmap(bitmap);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(TAG, "onActivityResult: +++++++++++++++++++++++++++++出错了++++++++");

                    }
                }
                break;
            // Back from login, whatever the result code: a user now present rebuilds the form
            // through refData, and with none the form stays hidden and login is not started again.
            case 5:
                User user = MyApplication.getInstance().getUser_2();
                if (user!=null){
                    refData();
                }else {
                    btn_publish.setVisibility(View.GONE);
                    llCaigou.setVisibility(View.GONE);
                    llChuban.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    /**
     * From API 23 on, asks at run time for phone-state and then for camera, each only when not yet
     * granted, with a toast first when the system says a rationale should be shown. The requests
     * go through the activity, so results arrive at the activity's onRequestPermissionsResult, not
     * at this fragment's onActivityResult, even though code 1 is also the first cover's request
     * code.
     */
    private void requestPermission() {
        // 如果API大于等于23则需要动态获取权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 先验证READ_PHONE_STATE权限
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 如果没有此权限需要判断权限申请的时候是否勾选了“不再提示”
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    Toast.makeText(getActivity(), "自Android 6.0开始需要打开手机状态权限", Toast.LENGTH_SHORT).show();
                }
                // 获取READ_PHONE_STATE权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
            // WRITE_EXTERNAL_STORAGE is bundled with the camera check: it is requested only when
            // CAMERA is not yet granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(), "自Android 6.0开始需要打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }
    /**
     * Rebuilds the form, called after login and after each successful post. With the
     * Contants.publish flag at 0 and a user, it sets the flag to 1 and hands off to
     * MainActivity.refData(1). Otherwise it resets the other tab flags and index to 0, then either
     * shows and enables the publish button, sets the layout by identity and reloads the option
     * lists, or hides the form and starts login with code 5.
     */
    public void refData() {
        Log.d(TAG, "refDataP: "+Contants.publish);
        User user = MyApplication.getInstance().getUser_2();
        if (Contants.publish== 0&&user!=null) {
            Contants.publish = 1;
            Contants.index=1;
            // The cast holds only while this fragment is hosted by MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.refData(1);
        } else {
            Contants.home=0;
            Contants.raise=0;
            Contants.msg=0;
            Contants.mine=0;
            Contants.index=0;
            if (user!=null){
                btn_publish.setVisibility(View.VISIBLE);
                // The book upload disables the button; this is where it becomes usable again after
                // a successful post.
                btn_publish.setEnabled(true);
                identity = user.getIdentity();
                if (identity.equals("1")) {
                    llChuban.setVisibility(View.VISIBLE);
                    llCaigou.setVisibility(View.GONE);
                } else {
                    llChuban.setVisibility(View.GONE);
                    llCaigou.setVisibility(View.VISIBLE);

                }
                initSpecs();
            }else {
                btn_publish.setVisibility(View.GONE);
                llCaigou.setVisibility(View.GONE);
                llChuban.setVisibility(View.GONE);
                startActivityForResult(new Intent(mContext, LoginActivity.class),5);

            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * unbind sets every bound view field to null and drops the click bindings, which the null
     * checks in the upload callbacks rely on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
