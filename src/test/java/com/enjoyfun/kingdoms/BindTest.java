/*
 * Tests the binding flow end to end through the shared run script. In it, call lines go to the SDK
 * bridge and other lines type, click, go back or set up fake sign-ins. Each step checks the bind
 * callback's four numbers, which change as each kind is bound. At the end, the fake server's
 * account record is compared.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easyndk.classes.AndroidNDKHelper;
import com.rensara.utils.EGHttpUtil;

import org.junit.Test;

public class BindTest extends SdkTestBase {

    private static String bind(String type) {
        // Builds the bridge command; okCbStr names the callback whose call last() then shows.
        return "call bindingUser {\"bindType\":\"" + type + "\",\"okCbStr\":\"onBind\"}";
    }

    @Test
    public void guestBindsEachKind() {
        String uid = guest();
        // Without a facebook line first, the FB bind fails with "Sign-in failed", as the next test
        // shows.
        run("facebook fb1 Bob", bind("FB"));
        assertEquals("onBind(0,1,0,0)", last());
        // Binding FB again on the same account changes the first number from 0 to 4.
        run(bind("FB"));
        assertEquals("onBind(4,1,0,0)", last());
        run("google g1 Carol", bind("GP"));
        assertEquals("onBind(0,1,0,0)", last());
        run(bind("EG"), "type Account guest01", "type Password secret1", "click Bind");
        // The account bind sets the last number to 1, and the email bind below sets the third.
        assertEquals("onBind(0,1,0,1)", last());
        run(bind("EMAIL"), "type Email bad@", "click Bind");
        assertEquals("Please enter a valid email", toast());
        run("type Email g@example.com", "click Bind");
        assertEquals("onBind(0,1,1,1)", last());
        assertEquals("guest01", server.account(uid).username);
        // TreeMap sorts the keys so the string compare doesn't depend on hash order; fb1 sits
        // under 2 and g1 under 4.
        assertEquals("{2=fb1, 4=g1}", new java.util.TreeMap<>(server.account(uid).thirds).toString());
    }

    @Test
    public void failedOrClosedBindsSendNothing() {
        guest();
        run(bind("FB"));
        assertEquals("Sign-in failed", toast());
        run(bind("EG"), "type Account bob", "type Password secret1", "click Bind");
        assertEquals("The account is too short", toast());
        // Each back closes a bind screen without sending; the total of one message shows that none
        // of these failed or closed binds added a callback.
        run("back", bind("EMAIL"), "back", bind("WECHAT"));
        assertEquals(1, AndroidNDKHelper.messages.size());
    }

    /**
     * A depth-first search of the view tree for the first WebView, returning null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void userCenterShowsTheUser() {
        String uid = register("alice01", "secret1");
        run("call openUserCenter {}");
        // Robolectric's shadow keeps the URL the WebView loaded, and fetching that URL directly
        // lets the test read the page.
        String url = shadowOf(webView(console.dialog().getWindow().getDecorView())).getLastLoadedUrl();
        String page = EGHttpUtil.doGet(url);
        assertTrue(page, page.contains("user " + uid) && page.contains("account alice01"));
        run("back", "call enjoyfunLogout {\"cbStr\":\"onLogout\"}");
        run("call enjoyfunLogin {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}", "type Account alice01",
                "type Password secret1", "click Login");
        // The same URL, fetched after a logout and a fresh login, asks the user to log in again,
        // so it stops working once the session it was opened in has ended.
        assertTrue(EGHttpUtil.doGet(url).contains("Please log in again"));
    }
}
