package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.jalvavan.framents.MainTabActivity;

import stubserver.StubServer;

/** Runs each test against the stub server, freshly seeded, reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test in the JVM and started only once; each test reseeds it instead of
     * restarting it.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        online();
        // Reseeding before each test is what lets exact seed values hold, such as view counts,
        // favourites and rankings.
        server.reset();
    }

    /**
     * Only starts a server when none is running, so calling this twice keeps the first server.
     */
    protected static synchronized void online() throws IOException {
        if (server == null) {
            server = new StubServer(Paths.get("stubs"));
            server.start(7001);
        }
    }

    /** Stops the server, as a dropped network would: the app's requests fail until online(). */
    protected static synchronized void offline() {
        server.stop();
        // Clearing the field makes the next online() start a fresh server on the same port.
        server = null;
    }

    /** The app told of a failed request and left no loading dialog up. */
    protected static void waitForNetworkError() {
        waitFor(() -> "网络连接出错".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The list view was told of its adapter's last change, so a layout pass would not throw. */
    protected static void assertNotified(ListView list) {
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** The launcher with the tab of this name selected. */
    protected static MainTabActivity tab(String tag) {
        // setup() drives the activity through create, start, resume and visible, so the tab host
        // exists before the tab is chosen.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Switching tabs only queues a fragment transaction; without running it, the tab's views
        // cannot be found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The activity that this one started last, which must be of the expected class. */
    protected static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the app's background requests finish and their callbacks run, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks already posted, so a condition that is already met
            // passes without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails only after the condition has been checked and found false past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background request threads make progress before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a login the way LoginActivity does with 自动登录 checked. */
    protected static void loggedInAs(String uId, int rId, String uName) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so an activity built right after
        // sees the login.
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit();
        edit.putInt("auto", 1).putInt("check", 1).putString("uId", uId).putInt("rId", rId)
                .putString("uName", uName).putString("photo", "").commit();
    }

    /** What the server answers to a GET of this URL, reached as the app reaches it. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the server answers to a form POST of this URL. */
    protected static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // Writing a body makes HttpURLConnection send a POST instead of a GET.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Every text shown under a view, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE and INVISIBLE subtrees both contribute nothing, so hidden rows and menus are left
        // out.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons and EditTexts are TextViews too, so their text is collected as well.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
