/*
 * Starts the game activity by initialising the EGSDK singleton, which keeps this activity as its
 * context, and then creating the Cocos2dx bridge. Pause, resume and destroy are passed to that
 * bridge. On destroy the bridge is released before the activity's own teardown.
 */
package com.enjoyfun.kingdoms;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.api.EGSDK;

import org.cocos2dx.lib.Cocos2dxSdk;

/**
 * The game's activity: it starts the SDK and the bridge that the native side calls.
 */
public class AppActivity extends Activity {
    private Cocos2dxSdk mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EGSDK.getInstance().init(this);
        mSdk = new Cocos2dxSdk(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onDestroy() {
        mSdk.onDestroy();
        super.onDestroy();
    }
}
