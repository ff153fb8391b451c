/*
 * Drives the pay flow through console commands and checks three things: the callback message sent
 * to the native side, the toast, and the server's record of the order. Each test logs in first, as
 * a guest or as a registered account after start("yes"), then sends the same launchSdkPay call.
 * With no shadow the stores answer unpaid and the result is onPay(2); a @Config shadow makes the
 * matching store pay. After the package com.skt.skaf.A000Z00040 is installed, orders are recorded
 * with channel one_store instead of google_play.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class PayTest extends SdkTestBase {
    private static final String PAY = "call launchSdkPay {\"orderId\":\"o1\",\"productId\":\"gem10\",\"roleId\":\"r1\","
            + "\"severId\":\"s1\",\"productName\":\"Gems\",\"okCbStr\":\"onPay\"}";

    /**
     * Finds the order of the last pay call by the order_id that EGPayMgr kept in mPayInfo, and
     * reads the server's paid flag for it.
     */
    private boolean paid() {
        return server.order(EGPayMgr.getInstance().mPayInfo.get("order_id")).paid;
    }

    @Test
    public void storesThatDoNotPayFail() {
        guest();
        run(PAY);
        assertEquals("onPay(2)", last());
        assertEquals("The payment did not go through", toast());
        assertFalse(paid());
        // With that package installed the unpaid answer still fails, but the test then checks that
        // the order went through one_store.
        run("install com.skt.skaf.A000Z00040", PAY);
        assertEquals("onPay(2)", last());
        assertFalse(paid());
        assertEquals("one_store", server.order(EGPayMgr.getInstance().mPayInfo.get("order_id")).channel);
    }

    @Test
    @Config(shadows = PaidStores.PaidBilling.class, instrumentedPackages = "com.android.billingclient.api")
    public void googlePlayPaysWhenTheStoreDoes() {
        guest();
        run(PAY);
        assertEquals("onPay(0)", last());
        assertTrue(paid());
        assertEquals("google_play", server.order(EGPayMgr.getInstance().mPayInfo.get("order_id")).channel);
    }

    @Test
    @Config(shadows = PaidStores.PaidOneStore.class, instrumentedPackages = "com.onestore.iap.api")
    public void oneStorePaysWhereItIsInstalled() {
        guest();
        run("install com.skt.skaf.A000Z00040", PAY);
        assertEquals("onPay(0)", last());
        assertTrue(paid());
        assertEquals("one_store", server.order(EGPayMgr.getInstance().mPayInfo.get("order_id")).channel);
    }

    @Test
    public void egPointsPayWithThePassword() throws Exception {
        start("yes");
        String uid = register("alice01", "secret1");
        // Two characters fall below the 3 to 30 rule named in the toast; backing out afterwards
        // gives code 1, closed.
        run(PAY, "type Password ab", "click Pay");
        assertEquals("The password must be 3 to 30 characters", toast());
        run("back");
        assertEquals("onPay(1)", last());
        // Price 30 against a balance of 20 fails as not enough points. With 50 points a wrong
        // password fails, and the right one pays and leaves 50 − 30 = 20.
        server.setPrice("gem10", 30);
        server.account(uid).egPoint = 20;
        run(PAY, "type Password secret1", "click Pay");
        assertEquals("Not enough EG points", toast());
        assertEquals("onPay(2)", last());
        server.account(uid).egPoint = 50;
        run(PAY, "type Password secret9", "click Pay");
        assertEquals("Wrong account or password", toast());
        // Opening the pay screen alone, before typing, shows that the balance of 50 reached
        // NetWorkMgr.egpoint.
        run(PAY);
        assertEquals("50", NetWorkMgr.egpoint);
        run("type Password secret1", "click Pay");
        assertEquals("onPay(0)", last());
        assertTrue(paid());
        assertEquals(20, server.account(uid).egPoint);
    }
}
