/*
 * Tests SearchResultActivity's summary and paging against the stub server. An empty result shows
 * the summary, and seven posted books fill a page of six and then a page of one, after which no
 * load starts. A failed page is asked for again. The list's adapter counts its footer as one more
 * item, hence the 6 + 1 and 7 + 1 counts. loading reads the footer's first child, and postBook
 * adds books by a direct multipart request.
 */
package com.example.tushuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.tushuquan.AppTestBase;
import com.example.tushuquan.LoadListView;
import com.example.tushuquan.R;
import com.example.tushuquan.contants.Contants;

import org.junit.Test;

import stubserver.StubServer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SearchResultActivityTest extends AppTestBase {

    private static SearchResultActivity search(String text) {
        return start(SearchResultActivity.class,
                new Intent().putExtra("search", text));
    }

    @Test
    public void noMatchShowsTheSummary() {
        login(PURCHASER_PHONE, PURCHASER_PWD);
        SearchResultActivity result = search("没有这本书");
        waitForAnswers(); // the layout shows the summary until an answer with books hides it
        assertTrue(shows(result, "没有找到相关书籍"));
        assertEquals(0, ((LoadListView) result.findViewById(R.id.lv)).getCount());

        SearchResultActivity found = search("数学");
        waitFor("books", () -> shows(found, "数学游戏王"));
        assertEquals(View.GONE, found.findViewById(R.id.ll_summary).getVisibility());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        postSevenBooks();
        SearchResultActivity result = search("分页书");
        LoadListView lv = (LoadListView) result.findViewById(R.id.lv);
        waitFor("page 1", () -> rows(result, R.id.lv) == 6 + 1);
        // After page 1 the static flag reads 0, and after page 2 it reads 1.
        assertEquals(0, Contants.isLastPage);

        // Selecting row 5, the last book on page 1, shows the footer and starts its load, and
        // later(2000) lets the delayed request go.
        lv.setSelection(5);
        idle();
        assertTrue(loading(lv));
        later(2000);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 7 + 1);
        assertEquals(1, Contants.isLastPage);
        idle();
        assertFalse(loading(lv));

        // Row 6 is the seventh and last book; reaching it after the last page must leave the
        // footer idle.
        lv.setSelection(6);
        idle();
        assertFalse("no load after the last page", loading(lv));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        postSevenBooks();
        SearchResultActivity result = search("分页书");
        LoadListView lv = (LoadListView) result.findViewById(R.id.lv);
        waitFor("page 1", () -> rows(result, R.id.lv) == 6 + 1);
        // A nonsense answer and then a stopped server each fail page 2, and after both the footer
        // must stop loading so that a new pull can start.
        whileTheServerAnswersNonsense(() -> {
            lv.setSelection(5);
            idle();
            later(2000);
        });
        assertFalse("the footer still loads after a broken answer", loading(lv));
        int port = server.getPort();
        server.stop();
        lv.setSelection(5);
        idle();
        later(2000);
        waitForAnswers();
        assertFalse("the footer still loads", loading(lv));

        server = StubServer.start(port); // a new server: the same books again, under a new session
        postSevenBooks();
        lv.setSelection(5);
        idle();
        later(2000);
        waitFor("page 2", () -> rows(result, R.id.lv) == 7 + 1);
    }

    /** The list's footer shows its loading text. */
    private static boolean loading(LoadListView lv) {
        // The footer is the adapter's last item, so asking for that position's view returns the
        // footer itself.
        ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        return footer.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** The supplier logs in and adds seven books, 分页书1 to 分页书7. */
    private static void postSevenBooks() throws Exception {
        String session = login(SUPPLIER_PHONE, SUPPLIER_PWD).getSession_id();
        for (int i = 1; i <= 7; i++) {
            postBook(session, "分页书" + i);
        }
    }

    /** Another client of the same supplier adds a book with its two cover pictures. */
    private static void postBook(String session, String name) throws Exception {
        // Any bytes do for the two picture parts, and only the reply containing the quoted 200 is
        // checked.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("session_id", session).addFormDataPart("nav_id", "3")
                .addFormDataPart("goods_name", name)
                .addFormDataPart("img1", "1.png", png).addFormDataPart("img2", "2.png", png).build();
        Request request = new Request.Builder()
                .url("http://www.app-server.example/index.php/Home/Home/goods").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"200\""));
        }
    }
}
