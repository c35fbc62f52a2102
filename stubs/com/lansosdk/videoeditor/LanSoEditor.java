// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.LSOLog;

import java.io.InputStream;

/**
 * SDK set-up. The licence step stays in force: initSDK looks for the named licence in the app assets;
 * none ships and this stand-in holds no key to check one, so the SDK always stays unlicensed.
 */
public class LanSoEditor {
    public static void initSDK(Context context, String licenceName) {
        boolean found = false;
        if (licenceName != null && !licenceName.isEmpty()) {
            try (InputStream in = context.getAssets().open(licenceName)) {
                found = true;
            } catch (Exception e) {
                found = false;
            }
        }
        if (found) {
            LSOLog.e("initSDK: licence " + licenceName + " cannot be verified; the SDK is unlicensed");
        } else {
            LSOLog.e("initSDK: licence " + licenceName + " not found in assets; the SDK is unlicensed");
        }
    }

    public static String getSDKVersionInfo(Context context) {
        return "video SDK stand-in, unlicensed (no licence ships)";
    }
}
