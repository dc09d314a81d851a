/*
 * Drives the book edit form against the stub server in three cases: an edit started from the
 * supplier's records with four new pictures, the refusal for each empty field and for a partial
 * picture change, and the body sent when nobody answers. openEdit starts the form and waits for
 * the book to load. pick answers each album request, and waitForCompression waits for Luban's
 * copies in the cache before publish is tapped. body takes the server's port to capture a form
 * body without replying.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.LoadListView;
import com.example.tushuquan.R;
import com.example.tushuquan.bean.PublishRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PublishActivityTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        // Runs before each test, ahead of any picture slot being tapped.
        grantPhotoPermissions();
    }

    @Test
    public void editedBookShowsInTheRecords() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishRecordActivity records = start(PublishRecordActivity.class);
        LoadListView lv = records.findViewById(R.id.lv);
        waitFor("records", () -> lv.getAdapter() != null && lv.getChildCount() > 1);

        click(lv.getChildAt(0).findViewById(R.id.btn_update));
        ShadowActivity.IntentForResult edit = shadowOf(records).getNextStartedActivityForResult();
        // The edit screen is started for a result, and this same intent is later handed back to
        // the list.
        assertEquals(12, edit.requestCode);
        PublishActivity publish = openEdit(edit.intent);
        // All four slots are replaced, since the form refuses a publish that changes only some of
        // the pictures, as the second test shows.
        for (int slot = 1; slot <= 4; slot++) {
            pick(publish, slot);
        }
        waitForCompression(publish, 4);
        // Tapping the name row opens a dialog with an edit text, and its positive button writes
        // the new name into the form.
        click(publish, R.id.rl_bookName);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText("身边的物理（修订版）");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        click(publish, R.id.btn_publish);
        waitForToast("修改成功");
        assertTrue(publish.isFinishing());
        // The form closed itself after success, and handing a cancelled result back to the list
        // makes it read its records again.
        shadowOf(records).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        waitFor("the new name in the records", () -> shows(records, "身边的物理（修订版）"));
        // The list's adapter is wrapped, so the record count and items are read from the inner
        // adapter.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(6, rows.getCount());
        // The row's cover is now the first of the four uploaded pictures.
        assertTrue(((PublishRecord) rows.getItem(0)).getImgUrl().contains("banners/up"));
    }

    @Test
    public void eachEmptyFieldAndPartPicturesAreRefused() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        Intent intent = new Intent().putExtra("bookId", "20");
        PublishActivity publish = openEdit(intent);
        int[] fields = {R.id.tv_category1, R.id.et_bookName, R.id.et_author, R.id.et_ISBN, R.id.et_Press,
                R.id.tv_publishDate, R.id.tv_paper, R.id.et_size, R.id.et_transfer, R.id.tv_binding,
                R.id.tv_printing, R.id.et_pricing, R.id.et_batch, R.id.et_publishPrice, R.id.tv_bargaining,
                R.id.tv_suit};
        String[] refusals = {"请选择发布类目", "请输入书名", "请输入作者", "请输入ISBN", "请输入出版社",
                "请输入出版日期", "请选择纸张", "请输入开本", "请输入页数", "请选择装订", "请选择印刷", "请输入定价",
                "请输入起批数量", "请输入发货价格", "请选择可否议价", "请选择是否套装"};
        // Each field is emptied alone, publish is tapped, and its text is put back, so every
        // refusal is checked with all the other fields filled. The two arrays pair up by index.
        for (int i = 0; i < fields.length; i++) {
            TextView field = publish.findViewById(fields[i]);
            CharSequence kept = field.getText();
            field.setText("");
            click(publish, R.id.btn_publish);
            assertEquals(refusals[i], toast());
            field.setText(kept);
        }
        // With every field filled, one new picture out of four is refused, and publish stays
        // enabled for another try.
        pick(publish, 1);
        waitForCompression(publish, 1);
        click(publish, R.id.btn_publish);
        assertEquals("修改图片，需要4张都重新上传，否则图片会丢失", toast());
        assertTrue(publish.findViewById(R.id.btn_publish).isEnabled());

        // Nothing was sent: the book still has its name, and no answer closed the form.
        PublishActivity again = openEdit(intent);
        assertEquals("身边的物理", ((TextView) again.findViewById(R.id.et_bookName)).getText().toString());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void failedPublishSentTheBarePageCountAndCanBeRetried() throws Exception {
        login(SUPPLIER_PHONE, SUPPLIER_PWD);
        PublishActivity publish = openEdit(new Intent().putExtra("bookId", "20"));
        assertEquals("320页", ((TextView) publish.findViewById(R.id.et_transfer)).getText().toString());
        // Pending answers are let through before the server stops, so the form has loaded before
        // its port is taken over.
        waitForAnswers();
        server.stop();
        String sent;
        // A bare socket on the freed port stands in for the server: it records the edit body and
        // never answers, so the client's call fails.
        try (ServerSocket stand = new ServerSocket(server.getPort())) {
            click(publish, R.id.btn_publish);
            sent = body(stand, "goods_edit");
        }
        // The field shows the page count with a suffix, yet the body must carry only the number.
        // Wrapping the body in & matches a whole parameter whether it comes first, in the middle
        // or last.
        assertTrue(sent, ("&" + sent + "&").contains("&sheets_num=320&"));
        waitForAnswers();
        // The socket closed without a reply, so the form reports a network failure and re-enables
        // publish.
        assertEquals("网络连接失败", toast());
        assertTrue(publish.findViewById(R.id.btn_publish).isEnabled());
    }

    /** Takes, in the server's place, the requests up to that call's and returns its form body, unanswered. */
    private static String body(ServerSocket stand, String call) throws IOException {
        // The accept call fails after 15 s with no connection instead of hanging the test.
        stand.setSoTimeout(15000);
        while (true) {
            try (Socket s = stand.accept()) {
                // ISO-8859-1 maps each byte to one char, so the Content-Length in bytes equals the
                // number of chars to read.
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String request = in.readLine();
                int length = 0;
                // Headers are read up to the blank line that ends them, keeping the Content-Length
                // value, which stays 0 when the header is absent.
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                // Requests for other calls are read and dropped, and their socket is closed
                // unanswered before the loop accepts the next one.
                if (request.contains(call)) {
                    char[] body = new char[length];
                    // read may return fewer chars than asked, so the loop repeats until length
                    // chars are in the buffer.
                    for (int n = 0; n < length; n += in.read(body, n, length - n)) { }
                    return new String(body);
                }
            }
        }
    }

    private static PublishActivity openEdit(Intent intent) {
        // The form is ready only when the author field holds the book's author, the sign that its
        // details have arrived.
        PublishActivity publish = start(PublishActivity.class, intent);
        TextView author = publish.findViewById(R.id.et_author);
        waitFor("the book's fields", () -> "许晨".equals(author.getText().toString()));
        return publish;
    }

    /** Taps a picture slot (1-4) and hands back a picture as the album would. */
    private static void pick(PublishActivity publish, int slot) throws IOException {
        // Slots 1 and 2 are the covers and 3 and 4 the film pictures. The slot number is also the
        // request code of the album request.
        int[] slots = {R.id.iv_cover1, R.id.iv_cover2, R.id.iv_film1, R.id.iv_film2};
        click(publish, slots[slot - 1]);
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(slot, album.requestCode);
        // The album's answer carries a generated picture's URI as its data.
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(albumPicture(publish, 40, 60)));
    }

    /** Waits until Luban has handed back that many compressed pictures. */
    private static void waitForCompression(Activity activity, int count) {
        waitFor(count + " compressed pictures", () -> {
            // The wait counts luban_ files in the cache and also waits until no thread is running
            // top.zibin.luban code, so a compression still writing is not taken as done.
            String[] out = activity.getCacheDir().list((dir, name) -> name.startsWith("luban_"));
            return out != null && out.length == count && Thread.getAllStackTraces().values().stream()
                    .noneMatch(trace -> Arrays.stream(trace).anyMatch(f -> f.getClassName().startsWith("top.zibin.luban")));
        });
        idle(); // the last hand-back, posted as the thread ended
    }
}
