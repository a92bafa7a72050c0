package com.nortaro.koalapass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortaro.koalapass.ui.LoginActivity;

import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start command: the server stand-in, waiting for its answers, views. */
public class TestSupport {
    private static StubServer server;
    private static int phones;

    /** The server stand-in, started once per JVM; the app is pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(StubServer.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Signs in through the login screen with the code from the stand-in's SMS outbox. */
    public static LoginActivity signIn(String phone) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCode(a, phone);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    /** Marks the account paid and a member of exam type 1 (course 101's) as a paid order would. */
    public static Account member(Account a) {
        a.paid = true;
        try {
            a.state.put("end_times", new org.json.JSONObject().put("1", "2099-01-01 00:00:00"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return a;
    }

    /** Signs a new phone in as {@link #signInQuietly} does. */
    public static Account signInNew() {
        return signInQuietly("1370000" + String.format("%04d", ++phones));
    }

    /**
     * Signs a phone in and drops the screens the login started, so the next started one is the
     * caller's; returns its account.
     */
    public static Account signInQuietly(String phone) {
        LoginActivity login = signIn(phone);
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        return server().account(phone);
    }

    /** Asks the login screen for a code and types in the one the stand-in texted; returns it. */
    public static String enterCode(LoginActivity a, String phone) {
        return enterCode(a, R.id.tv_CheckCode, phone);
    }

    /** The same on a login screen whose code is asked for with the view {@code codeButton}. */
    public static String enterCode(Activity a, int codeButton, String phone) {
        StubServer s = server();
        ((EditText) a.findViewById(R.id.login_et_phone)).setText(phone);
        a.findViewById(codeButton).performClick();
        waitFor(() -> s.smsOutbox.containsKey(phone));
        String code = s.smsOutbox.get(phone);
        ((EditText) a.findViewById(R.id.login_et_checkcode)).setText(code);
        return code;
    }

    /**
     * Runs the main looper until the condition holds (the stand-in answers on other threads); its
     * clock moves 1 ms a round, so short delays the screens post run too.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending requests finish for a while, then idles. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Starts the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the TextView with this id. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, -1);
        return sb.toString();
    }

    /** The view tree, one line a view: class, id, text. */
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, 0);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (depth >= 0) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (v.getId() > 0) {
                try {
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Exception ignored) {
                }
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(depth >= 0 ? " \"" : "").append(((TextView) v).getText()).append(depth >= 0 ? "\"" : "|");
        }
        if (depth >= 0) {
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb, depth < 0 ? -1 : depth + 1);
            }
        }
    }

    /** Draws the activity's window, as laid out on the screen, into target/screens/{name}.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
