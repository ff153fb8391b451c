/*
 * Reads SIM details through TelephonyManager. The manager is obtained only if READ_PHONE_STATE is
 * already granted when the object is built. Without it, both getters return their defaults: an
 * empty string for the number and other for the provider.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.util.PermissionUtil;

public class SIMCardInfo {
    private String IMSI;
    private TelephonyManager telephonyManager;
    public SIMCardInfo(Context mContext) {
        if(PermissionUtil.checkPermissions(mContext,new String[]{Manifest.permission.READ_PHONE_STATE})){
            // 取得相關資訊
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    @SuppressLint("MissingPermission")
    public String getNativePhoneNumber() {
        // getLine1Number can itself return null, so callers may receive null as well as an empty
        // string.
        String NativePhoneNumber="";
        if(telephonyManager!=null)
            NativePhoneNumber=telephonyManager.getLine1Number();
        return NativePhoneNumber;
    }

    /**
     * Maps the IMSI prefix: 46000 or 46002 give yidong, 46001 gives liantong and 46003 gives
     * dianxin. Any other prefix, a null IMSI or a thrown exception leaves other. The IMSI read is
     * also kept in the field.
     */
    @SuppressLint("MissingPermission")
    public TelecomType getProvidersType() {
        TelecomType providerType = TelecomType.other;
        if(telephonyManager!=null){
            try {
                IMSI = telephonyManager.getSubscriberId();
                if(IMSI != null) {
                    System.out.println(IMSI);
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                        providerType = TelecomType.yidong;
                    } else if (IMSI.startsWith("46001")) {
                        providerType = TelecomType.liantong;
                    } else if (IMSI.startsWith("46003")) {
                        providerType = TelecomType.dianxin;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return providerType;
    }
}
