package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's SDK services. The activity hands itself to init and passes its results and
 * its end on; each service overrides what it needs, the rest does nothing.
 */
public class SDKClass {

    /**
     * Each hook is empty rather than abstract, so a service overrides only the callbacks it uses.
     */
    public void init(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
