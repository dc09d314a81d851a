package com.example.tushuquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.tushuquan.activity.LoginActivity;
import com.example.tushuquan.activity.MainActivity;
import com.example.tushuquan.bean.User;
import com.example.tushuquan.contants.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/**
 * Shared set-up of the app tests: a fresh server replacement for each test, reached through
 * the JVM's proxy setting as the README's start does, and helpers that drive the screens as a
 * person would (type, click, wait for the answer on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static final String SUPPLIER_PHONE = "13800000001";
    protected static final String SUPPLIER_PWD = "123456";
    protected static final String PURCHASER_PHONE = "15900000002";
    protected static final String PURCHASER_PWD = "654321";

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The app's static flags outlive a test in the same JVM: start each test as a new process would.
        Contants.home = Contants.raise = Contants.publish = Contants.msg = Contants.mine = 0;
        Contants.isLastPage = 0;
    }

    @After
    public void stopServer() {
        try {
            // Answers still under way would otherwise run on the next test's looper, against this test's screens.
            waitForAnswers();
        } finally {
            server.stop();
        }
        idle(); // ButterKnife re-enables clicks in a posted step; left queued, clicks stay off in the next test
    }

    /** What the album and camera screens ask for before they open a picker. */
    protected static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for the app's postDelayed steps. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; answers arrive from OkHttp's threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs the main looper until every request the app has sent is answered and the answers are
     * handled: for checks that an answer changed nothing (or that nothing was sent at all).
     */
    protected static void waitForAnswers() {
        Dispatcher calls = appClient().dispatcher();
        waitFor("the app's answers", () -> {
            if (calls.queuedCallsCount() + calls.runningCallsCount() > 0) {
                return false;
            }
            idle(); // a call posts its answer before it ends; what that answer sends counts again
            return calls.queuedCallsCount() + calls.runningCallsCount() == 0;
        });
    }

    /** The one HTTP client the app's requests go through. */
    private static OkHttpClient appClient() {
        try {
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            return (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen another screen asked for, with that intent's extras. */
    protected static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started by " + from.getClass().getSimpleName(), next);
        Class<? extends Activity> type =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, next);
    }

    /** Checks that the screen started next is of that type and returns its intent. */
    protected static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** True when a shown text view below root holds the text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown()
                && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Logs the account in from another device: the app's session of it dies. */
    protected void loginElsewhere(String phone, String password) throws IOException {
        new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getPort() + "/index.php/Home/Index/login")
                .post(new FormBody.Builder().add("store_phone", phone).add("password", password).build())
                .build()).execute().close();
    }

    /** Logs in through the login screen, as a person does, and returns the kept user. */
    protected static User login(String phone, String password) {
        return login(start(LoginActivity.class), phone, password);
    }

    /** Logs in on a login screen already started, as a person does, and returns the kept user. */
    protected static User login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        return MyApplication.getInstance().getUser_2();
    }

    /**
     * Taps the main screen's tab of that name and returns the tab's view. Robolectric's TabHost
     * keeps no indicator views, so the tab is chosen on the host.
     */
    protected static View openTab(MainActivity main, int name) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(main.getString(name));
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(name)).getView();
    }

    /** Clicks the button of the agreement dialog and returns the dialog. */
    protected static AlertDialog clickAgreement(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(button));
        return dialog;
    }

    /** The shown view below root whose text is exactly text (e.g. a toolbar's text button). */
    protected static View button(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks for a verification code as a person does, and reads it as the text message would bring it. */
    protected static String askCode(Activity activity, int button) {
        click(activity, button);
        waitFor("code", () -> field(activity, "code") != null);
        return (String) field(activity, "code");
    }

    protected static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Picks a new PNG from the album for the picture view, as the picker would hand it back, and
     * waits until the screen has compressed it into its file field.
     */
    protected static void pick(Activity activity, int view, String fileField) throws Exception {
        click(activity, view);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photos));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(albumPicture(activity, 67, 41)));
        pictureArrived(activity, view, fileField);
    }

    /**
     * Hands the camera a new 67x41 picture file, as the camera button does, recreates the screen
     * while the camera writes it, and returns the picture to the new screen.
     */
    protected static void cameraPictureAfterRecreate(Class<? extends Activity> type, Intent intent, int view) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        File photo = File.createTempFile("IMG_", ".jpg", controller.get().getFilesDir());
        ImageIO.write(new BufferedImage(67, 41, BufferedImage.TYPE_INT_RGB), "png", photo);
        Field uri = type.getDeclaredField("uri");
        uri.setAccessible(true);
        uri.set(controller.get(), Uri.fromFile(photo));
        Activity activity = controller.recreate().get();
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        pictureArrived(activity, view, "file1");
    }

    /** The 67 pixel wide picture shows in the view, and the screen compresses it into its file field. */
    private static void pictureArrived(Activity activity, int view, String fileField) {
        assertEquals(67, ((BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable()).getBitmap().getWidth());
        waitFor("compressed picture", () -> field(activity, fileField) != null);
    }

    /** The rows an adapter view holds (0 before its adapter is set). */
    protected static int rows(Activity activity, int id) {
        AdapterView<?> list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Drags the pull-to-refresh footer up with the content scrolled to its end. */
    protected static void pullFooter(View pull) {
        later(100);
        ScrollView scroll = (ScrollView) ((ViewGroup) pull).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * Pulls the footer once while every answer is a page that is not JSON and once while the server
     * is down, checks each time that the footer has finished, then brings the server back on the
     * same port and pulls again.
     */
    protected void pullFooterWhileTheServerFails(View pull) throws IOException {
        whileTheServerAnswersNonsense(() -> {
            pullFooter(pull);
            later(2000);
        });
        assertFalse("the footer still loads after a broken answer", shows(pull, "加载中"));
        int port = server.getPort();
        server.stop();
        pullFooter(pull);
        later(2000);
        waitForAnswers();
        assertFalse("the footer still loads", shows(pull, "加载中"));
        server = StubServer.start(port);
        pullFooter(pull);
        later(2000);
    }

    /** Runs the step, and waits for its answers, while every answer is a page that is not JSON. */
    protected void whileTheServerAnswersNonsense(Runnable step) throws IOException {
        try (ServerSocket nonsense = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> answerNonsense(nonsense)).start();
            System.setProperty("http.proxyPort", String.valueOf(nonsense.getLocalPort()));
            step.run();
            waitForAnswers();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** Reads each request to its end and answers it with an HTML page, until the socket is closed. */
    private static void answerNonsense(ServerSocket nonsense) {
        while (!nonsense.isClosed()) {
            try (Socket c = nonsense.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                long length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Long.parseLong(line.substring(15).trim());
                }
                in.skip(length);
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 13\r\n"
                        + "Connection: close\r\n\r\n<html></html>").getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                // closed
            }
        }
    }

    /**
     * Puts a new width x height PNG into the album and returns the content Uri the picker hands
     * back for it. The stream is served directly: opening files through a provider fails on JDK 17.
     */
    protected static Uri albumPicture(Activity activity, int width, int height) throws IOException {
        File png = File.createTempFile("album", ".png", activity.getFilesDir());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = Files.readAllBytes(png.toPath());
        Uri uri = Uri.parse("content://album.test" + png.getPath());
        Robolectric.setupContentProvider(Album.class, "album.test");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The album's index: a content Uri whose _data column names the picture file. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
