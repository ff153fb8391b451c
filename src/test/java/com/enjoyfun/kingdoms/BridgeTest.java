/*
 * Tests bridge methods beyond login: OBB lookup and unzip, the Firebase token and topics, opening
 * Facebook pages, tracking events, the permission settings page, SIM card info, the advertising id
 * and EGUtil.getsubString. Some go through the run script; call hands a JSON argument object
 * straight to AndroidNDKHelper.call and returns its answer. The third-party SDK classes used here
 * keep what they receive in static collections, which the tests clear before they compare.
 */
package com.enjoyfun.kingdoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rensara.utils.EGUtil;
import com.rensara.utils.GetAdvertiseIdCallable;
import com.util.ObbHelper;

import org.cocos2dx.lib.SIMCardInfo;
import org.cocos2dx.lib.TelecomType;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BridgeTest extends SdkTestBase {

    private Object call(String method, String json) throws Exception {
        // Returns the bridge method's own return value, which the OBB checks compare with "1" or
        // "0".
        return AndroidNDKHelper.call(method, new JSONObject(json));
    }

    @Test
    public void obbFileOfThatVersionAndSizeIsFoundAndUnzipped() throws Exception {
        // The name follows ObbHelper's main.VERSION.PACKAGE.obb pattern, with version 7 and the
        // test app's package.
        File obb = new File(ObbHelper.obbDir(activity), "main.7.com.enjoyfun.kingdoms.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("maps/one.txt"));
            zip.write("castle".getBytes("UTF-8"));
        }
        // The size comes from the file just written, so only an exact length counts as found.
        String args = "\"fileVersion\":7,\"fileSize\":" + obb.length();
        assertEquals("1", call("isObbFileExist", "{\"isMain\":true," + args + "}"));
        // There is no patch file of version 7, so the answer is 0.
        assertEquals("0", call("isObbFileExist", "{\"isMain\":false," + args + "}"));
        // Right name but wrong size: isObbFileExist needs the lengths to be equal.
        assertEquals("0", call("isObbFileExist", "{\"isMain\":true,\"fileVersion\":7,\"fileSize\":3}"));
        // With version and size left out, the lookup also answers 0.
        assertEquals("0", call("isObbFileExist", "{\"isMain\":true}"));
        File out = new File(activity.getFilesDir(), "res");
        // Each zip entry is written under path, and the parent folders are created for
        // maps/one.txt.
        call("unzipObbFile", "{\"path\":\"" + out + "\",\"isMain\":true," + args + "}");
        assertEquals("castle", new String(Files.readAllBytes(new File(out, "maps/one.txt").toPath()), "UTF-8"));
    }

    @Test
    public void firebaseTokenAndTopicsReachFirebase() throws Exception {
        run("call getFirebaseToken {\"cbStr\":\"onToken\"}");
        // The callback gets the token in quotes, the same value that FirebaseInstanceId returns.
        assertEquals("onToken(\"" + FirebaseInstanceId.getInstance().getToken() + "\")", last());
        FirebaseMessaging.topics.clear();
        run("call subscribeToTopic {\"topicStr\":\"news\"}", "call subscribeToTopic {\"topicStr\":\"war\"}",
                "call unsubscribeFromTopic {\"topicStr\":\"news\"}");
        // Subscribing adds a topic and unsubscribing removes it, so only war is left.
        assertEquals("[war]", FirebaseMessaging.topics.toString());
    }

    private Intent jump() {
        run("call jumpToFacebook {\"url\":\"https://fb.example/k\"}");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookPageOpensInTheAppOnlyWhenItIsEnabled() {
        // With no Facebook app installed, the URL is opened just as given.
        assertEquals("https://fb.example/k", jump().getData().toString());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = false;
        // A disabled Facebook package counts as absent, so the plain URL is used again.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals("https://fb.example/k", jump().getData().toString());
        run("install com.facebook.katana");
        Intent intent = jump();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb://facewebmodal/f?href=https://fb.example/k", intent.getData().toString());
    }

    @Test
    public void trackingEventsReachTheirServices() {
        AppsFlyerLib.events.clear();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
        // The last two calls have no eventName, and the lists show they add nothing.
        run("call doTrackingEventAF {\"eventName\":\"level_up\"}", "call doTrackingEventFB {\"eventName\":\"buy\"}",
                "call doTrackingEventFirebase {\"eventName\":\"tutorial\"}", "call doTrackingEventAF {}",
                "call doTrackingEventFB {}");
        assertEquals("[level_up]", AppsFlyerLib.events.toString());
        assertEquals("[buy]", AppEventsLogger.events.toString());
        // Firebase is checked with contains, so other events it has logged don't break the assert.
        assertTrue(FirebaseAnalytics.events.contains("tutorial"));
    }

    @Test
    public void permissionSettingOpensTheAppsPage() {
        run("call openPermissionSetting {}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI names the test app's own package.
        assertEquals("package:com.enjoyfun.kingdoms", intent.getData().toString());
    }

    @Test
    public void simCardIsReadOnlyWithThePermission() {
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSubscriberId("46001123456");
        shadowOf(tm).setLine1Number("5551234");
        // Without READ_PHONE_STATE, the carrier is other and the number is empty, even though the
        // telephony values are set.
        assertEquals(TelecomType.other, new SIMCardInfo(activity).getProvidersType());
        assertEquals("", new SIMCardInfo(activity).getNativePhoneNumber());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted, the same data gives a carrier and the real number; changing
        // the subscriber id then changes the carrier.
        assertEquals(TelecomType.liantong, new SIMCardInfo(activity).getProvidersType());
        assertEquals("5551234", new SIMCardInfo(activity).getNativePhoneNumber());
        shadowOf(tm).setSubscriberId("46002000");
        assertEquals(TelecomType.yidong, new SIMCardInfo(activity).getProvidersType());
    }

    @Test
    public void advertisingIdLooksUpMoreThanOnce() {
        // Two lookups return the same non-null id.
        String id = GetAdvertiseIdCallable.getResult(activity);
        assertNotNull(id);
        assertEquals(id, GetAdvertiseIdCallable.getResult(activity));
    }

    @Test
    public void subStringGivesTheHost() {
        // getsubString keeps the part from // up to the next /, or to the end when no path
        // follows.
        assertEquals("//sdk-api.example", EGUtil.getsubString("https://sdk-api.example/gameusersdk/ad/get"));
        assertEquals("//sdk-api.example", EGUtil.getsubString("https://sdk-api.example"));
    }
}
