package com.enjoyfun.kingdoms.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;
import com.enjoyfun.kingdoms.AppActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.rensara.server.SdkServer;
import com.rensara.utils.EGTurAsyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The console: it starts the SDK server stand-in, points eg.sdk.host at it, starts AppActivity
 * under Robolectric and reads commands from standard input, playing the game's native side and
 * the player. -Deg.thirdpay=yes has the server set the app to pay with EG points.
 */
public class Console {
    private final Activity activity;

    public Console(Activity activity) {
        this.activity = activity;
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("error: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            SdkServer server = new SdkServer(System.getProperty("eg.thirdpay", "no"));
            System.setProperty("eg.sdk.host", server.url());
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            Console console = new Console(activity);
            console.settle();
            System.out.println("started; obb folder: " + com.util.ObbHelper.obbDir(activity));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    System.out.println("> " + line);
                    console.run(line.trim());
                }
            }
            server.stop();
        }
    }

    /**
     * Runs one command, then the main looper until the background work has settled.
     */
    public void run(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "call":
                    Object result = AndroidNDKHelper.call(words[1], new JSONObject(words.length > 2 ? words[2] : "{}"));
                    if (result instanceof String) {
                        System.out.println(result);
                    }
                    break;
                case "type":
                    find(EditText.class, words[1], true).setText(words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    find(TextView.class, line.substring(6), false).performClick();
                    break;
                case "back":
                    Dialog dialog = dialog();
                    if (dialog != null) {
                        dialog.onBackPressed();
                    } else {
                        activity.onBackPressed();
                    }
                    break;
                case "screen":
                    screen();
                    break;
                case "facebook":
                    LoginManager.setDeviceAccount(words[1], words.length > 2 ? words[2] : words[1]);
                    break;
                case "google":
                    GoogleSignIn.setDeviceAccount(words[1], words.length > 2 ? words[2] : words[1]);
                    break;
                case "install":
                    PackageInfo info = new PackageInfo();
                    info.packageName = words[1];
                    info.applicationInfo = new ApplicationInfo();
                    info.applicationInfo.packageName = words[1];
                    info.applicationInfo.enabled = true;
                    shadowOf(activity.getPackageManager()).installPackage(info);
                    break;
                default:
                    System.out.println("error: unknown command " + words[0]);
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
        }
        settle();
    }

    /**
     * Idles the main looper until it and the SDK's pool have had nothing to do three times in a
     * row, or 20 seconds have passed.
     */
    public void settle() {
        try {
            java.lang.reflect.Field field = EGTurAsyncTask.class.getDeclaredField("pool");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 20000;
            for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
                boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle();
                quiet = idle ? quiet + 1 : 0;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The dialog shown on top, or null when the game's own screen is shown.
     */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private <T extends TextView> T find(Class<T> type, String label, boolean hint) {
        List<View> all = new ArrayList<>();
        views(root(), all);
        for (View view : all) {
            if (type.isInstance(view) && view.isShown()
                    && label.equals(String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()))) {
                return type.cast(view);
            }
        }
        throw new IllegalArgumentException("nothing on the screen says " + label);
    }

    /**
     * Prints the shown screen's texts and hints, the last toast, the last started intent and the
     * WebView's URL.
     */
    public void screen() {
        List<View> all = new ArrayList<>();
        views(root(), all);
        for (View view : all) {
            if (view instanceof EditText) {
                System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
            } else if (view instanceof TextView) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof WebView) {
                System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        System.out.println("intent: " + (intent == null ? null : intent.getAction() + " " + intent.getData()));
    }
}
