/*
 * Tests NetWorkMgr calls made directly, without a screen, after a login through the script. Each
 * callback writes its code and a value into got. console.settle() runs after each request and
 * before the asserts, so the test reads the results only once they have arrived. The fake server's
 * state decides each answer: its ads, bindings, accounts and orders.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGPreference;

import org.junit.Test;

import java.util.Map;

public class NetWorkMgrTest extends SdkTestBase {
    /**
     * got[0] holds the last callback's code and got[1] its value; some callbacks set only got[1].
     */
    private final Object[] got = new Object[2];
    private final NetWorkMgr mgr = NetWorkMgr.getInstance();

    private final NetWorkMgr.EGNetCallBack net = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            got[0] = code;
            got[1] = result.result;
        }
    };

    private final EGCallback.BindInfoCallback bindInfo = new EGCallback.BindInfoCallback() {
        @Override
        public void onBindInfoResult(int code, BindInfo info) {
            got[0] = code;
            got[1] = info.boundTypes.toString();
        }
    };

    @Test
    public void callsWithoutAScreenAnswerFromTheServersState() {
        run("facebook fb1 Bob", "call enjoyfunLogin {\"okCbstr\":\"onOk\",\"backStr\":\"onBack\"}", "click Facebook");
        String uid = last().split("\"")[1];
        EGCallback.AdvCallback adv = new EGCallback.AdvCallback() {
            @Override
            public void onAdvResult(int code, AdvInfo info) {
                got[0] = code;
                got[1] = info.linkUrl;
            }
        };
        mgr.getAdvertiseData(adv);
        console.settle();
        // With no ad on the server, the answer code is 9.
        assertEquals(9, got[0]);
        server.putAd("1001", "http://img.example/a.png", "http://ad.example/a");
        mgr.getAdvertiseData(adv);
        console.settle();
        // After putAd, the same call returns the ad's link URL.
        assertEquals("http://ad.example/a", got[1]);

        mgr.doGetPage("{\"act\":5}", new EGCallback.ActCallBack() {
            @Override
            public void getActUrl(int code, String url) {
                got[0] = code;
                got[1] = url;
            }
        });
        console.settle();
        assertEquals(0, got[0]);
        // The page URL carries the uid and the params URL-encoded: {"act":5} becomes
        // %7B%22act%22%3A5%7D.
        assertTrue((String) got[1], ((String) got[1]).contains("uid=" + uid + "&params=%7B%22act%22%3A5%7D"));

        mgr.checkAudit(net);
        console.settle();
        // The audit check answers "no" as its result text.
        assertEquals("no", got[1]);

        mgr.doGetGoogleKey("104", "dev1", "1001", activity);
        console.settle();
        // doGetGoogleKey has no callback; success shows as a saved googleKey config.
        assertNotNull(EGPreference.getCfgGoogleKey(activity));

        mgr.doGetBindInfo(bindInfo);
        console.settle();
        // After the Facebook login, the bound list holds FB.
        assertEquals("[FB]", got[1]);
        mgr.doRemoveThirdBind("2", net);
        console.settle();
        assertEquals(0, got[0]);
        mgr.doGetBindInfo(bindInfo);
        console.settle();
        // Removing type 2 empties the list.
        assertEquals("[]", got[1]);
        mgr.doRemoveThirdBind("2", net);
        console.settle();
        // A second removal of the same type answers code 9.
        assertEquals(9, got[0]);

        mgr.doGetUidFromFB("fb1,fb2", new EGCallback.GetFbCPUidCallback() {
            @Override
            public void onGetUidResult(Map<String, String> result) {
                got[1] = result.toString();
            }
        });
        console.settle();
        // Only fb1 has an account, so fb2 is missing from the map.
        assertEquals("{fb1=" + uid + "}", got[1]);
    }

    @Test
    public void oneStoreOrdersAreCheckedAsPaid() {
        guest();
        run("install com.skt.skaf.A000Z00040", "call launchSdkPay {\"orderId\":\"o1\",\"productId\":\"gem1\",\"roleId\":\"r\","
                + "\"severId\":\"s\",\"productName\":\"Gem\",\"okCbStr\":\"onPay\"}");
        // launchSdkPay stores the order id in EGPayMgr's mPayInfo, and the test reads it back from
        // there.
        String paid = EGPayMgr.getInstance().mPayInfo.get("order_id");
        // Only this order is marked paid; EG999 is not, and it comes back false.
        server.order(paid).paid = true;
        mgr.doCheckOneOderid(paid + ",EG999", new EGCallback.CheckOneOrderCallback() {
            @Override
            public void onCheckOsResult(Map<String, Boolean> result) {
                got[1] = result;
            }
        });
        console.settle();
        assertEquals(Boolean.TRUE, ((Map<?, ?>) got[1]).get(paid));
        assertEquals(Boolean.FALSE, ((Map<?, ?>) got[1]).get("EG999"));
        // After the pay flow ran with that package installed, EGSDKImpl holds this app id.
        assertEquals("OA00000001", EGSDKImpl.getInstance().OS_APPID);
    }
}
