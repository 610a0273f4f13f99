/*
 * Static device helpers: random ARGB colors from a shared Random, TV detection from UI mode and
 * install source, a feedback event sent through Amplitude, opening the developer's store page with
 * a web fallback, and locking an activity to the orientation it currently shows. Each TV check
 * turns any exception into false.
 */
package com.alrero.eachword.helper;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.amplitude.api.Amplitude;
import com.eltaria.apputils.AppUtils;
import com.alrero.eachword.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * One generator shared by all static calls.
     */
    private static Random random = new Random();

    /**
     * Each channel takes its own nextRandom draw reduced modulo 256; alpha passes through
     * unchanged.
     */
    public static int randomColor(int alpha) {

        int red = nextRandom() % 256;
        int green = nextRandom() % 256;
        int blue = nextRandom() % 256;

        return Color.argb(alpha, red, green, blue);

    }

    public static boolean isTv(Context context) {
        return isFireTv(context) || isAndroidTv(context);
    }

    /**
     * True when the device reports the fire_tv hardware feature, or when isInstalledFromAmazon
     * holds and the UI mode is television.
     */
    public static boolean isFireTv(Context context) {
        boolean rv = false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        try {
            if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                    || (AppUtils.isInstalledFromAmazon(context) && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)) {
                rv = true;
            }
        } catch (Exception e) {}

        return rv;
    }

    /**
     * Installs where isInstalledFromAmazon holds are left to isFireTv; other devices count as TV
     * when the UI mode is television.
     */
    public static boolean isAndroidTv(Context context) {
        if (AppUtils.isInstalledFromAmazon(context))
            return false;

        boolean rv = false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        try {
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                rv = true;
            }
        } catch (Exception e) {}

        return rv;
    }

    /**
     * The message goes under FeedbackMessage in a UserFeedback event; if put throws, the event is
     * still logged with an empty object.
     */
    public static void sendFeedback(String feedbackMsg) {

        JSONObject data = new JSONObject();
        try {
            data.put("FeedbackMessage", feedbackMsg);
        } catch (JSONException e) {
            // Do nothing
        }

        Amplitude.getInstance().logEvent("UserFeedback", data);
    }

    public static int nextRandom() {

        return Math.abs(random.nextInt());
    }

    public static void openStorePage(Context context) {

        String storePath;
        // The developer path is picked by manufacturer and formatted into the app-store URL
        // string, falling back to the web URL string when no activity handles the first.
        if (DeviceUtils.isAmazonDevice()) {
            storePath = "DemoPublisher";
        } else {
            storePath = "SampleDeveloper";
        }

        try {

            // NEW_TASK lets a non-Activity context start the view.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_dev_base_url_app, storePath)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (ActivityNotFoundException exc) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_dev_base_url_web, storePath)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * Compares the lower-cased Build.MANUFACTURER with a fixed name; a null manufacturer gives
     * false.
     */
    public static boolean isAmazonDevice() {

        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase().equals("amazon");
    }

    public static void setOrientationByRotation(Activity activity) {

        // this is one of ways to handler orientation
        int orientation = activity.getResources().getConfiguration().orientation;

        // Locks to the current orientation, choosing the reverse variant from display rotation:
        // portrait at 180 gives reverse portrait, landscape at 270 gives reverse landscape, and
        // landscape at 90 stays landscape. Any other orientation value leaves the request
        // unchanged.
        switch (orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                // Below FROYO the plain orientation is requested without reading rotation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
                break;
        }
    }

}
