/*
 * Shared setup for the SDK tests. Each test gets a new server whose URL is set as eg.sdk.host
 * before the activity is built, no Facebook or Google account on the device, and an empty message
 * list. Commands go through the Console, and results are read back as the last message sent to the
 * native side and the latest toast.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.easyndk.classes.AndroidNDKHelper;
import com.enjoyfun.kingdoms.console.Console;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.rensara.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the server stand-in and the app as the console does, and drives both through it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    protected Console console;

    @Before
    public void start() throws Exception {
        start("no");
    }

    protected void start(String thirdpay) throws Exception {
        // A test may call start again, as start("yes") does, so the server made by the @Before
        // call is stopped first.
        if (server != null) server.stop();
        server = new SdkServer(thirdpay);
        // Set before the activity is built, in the same order the console's own session uses.
        System.setProperty("eg.sdk.host", server.url());
        LoginManager.setDeviceAccount(null, null);
        GoogleSignIn.setDeviceAccount(null, null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        console = new Console(activity);
        console.settle();
        // Cleared after settle, so messages sent during start-up never count as a test's last().
        AndroidNDKHelper.messages.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    protected void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    protected String last() {
        List<String> messages = AndroidNDKHelper.messages;
        // Null when nothing has been sent yet.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registers and logs in an account through the login screen; gives its cp uid.
     */
    protected String register(String name, String pwd) {
        run("call enjoyfunLogin {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}", "type Account " + name,
                "type Password " + pwd, "click Register");
        // The cp uid is the text inside the first pair of quotes: splitting onOk("u1", "t1", 1, 0,
        // 1) on quotes gives u1 at index 1.
        String uid = last().split("\"")[1];
        // The whole message is checked against the token the server holds for that uid, with the
        // flags 1, 0, 1 that follow.
        assertEquals("onOk(\"" + uid + "\", \"" + server.account(uid).token + "\", 1, 0, 1)", last());
        return uid;
    }

    protected String guest() {
        run("call enjoyfunLogin {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}", "click Guest");
        return last().split("\"")[1];
    }
}
