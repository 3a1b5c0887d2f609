package com.rallaren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityOtp;
import com.rallaren.theskart.activity.ActivitySignup;
import com.rallaren.theskart.webserrvice.Helper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * What the job tests share: the replacement backend they run against (started once, in-process,
 * and named to the app through the "backend" setting), and ways to let the app run until a screen
 * shows what is awaited, to follow the screens it opens, and to read what a screen shows.
 */
public final class JobSupport {

    public static final Backend BACKEND = startBackend();

    private static final ProxySelector NETWORK = ProxySelector.getDefault();

    private JobSupport() {
    }

    /** The shop home's lists live in Helper for the whole process; a fresh start of the app has none. */
    public static void freshShop() {
        Helper.Arrpopular = new ArrayList<HashMap<String, String>>();
        Helper.Arrdailyuse = new ArrayList<HashMap<String, String>>();
        Helper.arrcategorylist = new ArrayList<HashMap<String, String>>();
        Helper.bannermap.clear();
    }

    /** Every connection is refused, as when no backend runs, until networkBack(). */
    public static void refuseConnections() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        final int closedPort = socket.getLocalPort();
        socket.close();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public static void networkBack() {
        ProxySelector.setDefault(NETWORK);
    }

    private static Backend startBackend() {
        String given = System.getProperty("backend");
        if (given != null && !given.isEmpty()) {
            return null;
        }
        try {
            Backend backend = Backend.start(0);
            System.setProperty("backend", backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a shop user up as a user does: the sign-up form, the server's message, then the OTP
     * screen with the code the backend sent to that mobile. Returns the screen the app opens next.
     */
    public static Activity signUp(String name, String mobile, String password) {
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        type(signup, R.id.etfullname, name);
        type(signup, R.id.etmobile, mobile);
        type(signup, R.id.etemail, name.toLowerCase().replace(' ', '.') + "." + mobile + "@example.com");
        type(signup, R.id.etPassword, password);
        signup.findViewById(R.id.btnproceed).performClick();
        Dialog message = waitForDialog(R.id.AlertMsgOk);
        message.findViewById(R.id.AlertMsgOk).performClick();
        ActivityOtp otp = next(signup);
        type(otp, R.id.etotp, BACKEND.store.otpFor(mobile));
        otp.findViewById(R.id.btnproceed).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        return next(otp);
    }

    /** Waits until a dialog that holds the view shows, and returns it. */
    public static Dialog waitForDialog(int id) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper, and lets the network and background work go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for the given app time (timers, delayed posts). */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as Android would, the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts the screen shows, in the order of its views. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
