/*
 * Tests the SDK's login screens through the shared script: register, logout, login by account and
 * password, guest, Facebook and Google sign-in, error toasts, and password recovery by email. Each
 * test checks the last native callback, the toast shown and, where it matters, the fake server's
 * account record or whether the dialog is still open.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends SdkTestBase {
    /**
     * okCbstr names the success callback; backStr names the one that reports a code when login
     * doesn't succeed.
     */
    private static final String LOGIN = "call enjoyfunLogin {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}";

    @Test
    public void registeredAccountLogsInAgainWithItsPassword() {
        String uid = register("alice01", "secret1");
        run("call enjoyfunLogout {\"cbStr\":\"onLogout\"}");
        // Logout answers with "3".
        assertEquals("onLogout(\"3\")", last());
        run(LOGIN, "type Account alice01", "type Password secret1", "click Login");
        // The ok callback carries the uid, the server's current token and three numbers, which
        // read 1, 0, 1 for a registered account.
        assertEquals("onOk(\"" + uid + "\", \"" + server.account(uid).token + "\", 1, 0, 1)", last());
        // A successful login closes the dialog.
        assertNull(console.dialog());
    }

    @Test
    public void wrongInputShowsItsMessageAndLogsNobodyIn() {
        register("alice01", "secret1");
        run("call enjoyfunLogout {\"cbStr\":\"onLogout\"}", LOGIN, "type Account a", "type Password secret1", "click Login");
        // The short account is rejected before any request: a toast appears, and last() still
        // shows the logout callback.
        assertEquals("The account is too short", toast());
        assertEquals("onLogout(\"3\")", last());
        run("type Account alice01", "type Password nope123", "click Login");
        assertEquals("Wrong account or password", toast());
        // A rejected password shows a toast and reports back code 2, but the dialog stays open for
        // another try.
        assertEquals("onBack(\"2\")", last());
        assertNotNull(console.dialog());
        run("type Account bob", "click Register");
        assertEquals("The account is too short", toast());
        run("type Account alice01", "type Password secret9", "click Register");
        assertEquals("This account name is taken", toast());
        // Recovery needs an email, and an account alone is refused with a toast.
        run("click Forgot password", "type Account alice01", "click Send");
        assertEquals("Please enter a valid email", toast());
        server.stop();
        run("back", "type Password secret1", "click Login");
        // With the server stopped, the request fails and the network message is shown.
        assertEquals("Please check your network", toast());
        run("back");
        // Leaving the screen with back reports code 1.
        assertEquals("onBack(\"1\")", last());
    }

    @Test
    public void guestKeepsItsDevice() {
        String uid = guest();
        // For a guest, all three numbers are 0.
        assertEquals("onOk(\"" + uid + "\", \"" + server.account(uid).token + "\", 0, 0, 0)", last());
        run("call enjoyfunSwitchAccount {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}");
        // Switching account first reports back code 3.
        assertEquals("onBack(\"3\")", last());
        run("click Guest");
        // Choosing guest again on the same device gives the same uid.
        assertEquals(uid, last().split("\"")[1]);
    }

    @Test
    public void facebookAndGoogleLogInTheDevicesAccount() {
        run(LOGIN, "click Facebook");
        // Facebook without a fake signed-in account fails with back code 2.
        assertEquals("onBack(\"2\")", last());
        run("facebook fb1 Bob", "click Facebook");
        String fbUser = last().split("\"")[1];
        assertTrue(last().endsWith(", 1, 0, 0)"));
        // The server links the Facebook id under type 2, and below the Google id under type 4.
        assertEquals("fb1", server.account(fbUser).thirds.get("2"));
        run("call enjoyfunSwitchAccount {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}", "google g1 Carol", "click Google");
        String gpUser = last().split("\"")[1];
        assertEquals("g1", server.account(gpUser).thirds.get("4"));
    }

    @Test
    public void forgotPasswordMailsANewOne() {
        String uid = register("alice01", "secret1");
        run("call bindingUser {\"bindType\":\"EMAIL\",\"okCbStr\":\"onBind\"}", "type Email a@example.com", "click Bind",
                "call enjoyfunLogout {\"cbStr\":\"onLogout\"}", LOGIN, "click Forgot password",
                "type Account alice01", "type Email b@example.com", "click Send");
        // The email must match the one bound to the account.
        assertEquals("The account and email do not match", toast());
        run("type Email a@example.com", "click Send");
        assertEquals("A new password was sent to your email", toast());
        // The password the server now holds is the new one, and it logs the account in.
        run("type Account alice01", "type Password " + server.account(uid).password, "click Login");
        assertTrue(last().startsWith("onOk(\"" + uid));
    }
}
