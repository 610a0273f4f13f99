/*
 * Wraps the app's shared preferences, which hold a session counter, the time of the last ad
 * display and a cached Firebase instance-ID token. It also builds maps from ad-network keys to the
 * banner and interstitial IDs read from string resources. The token is fetched asynchronously only
 * when none is stored, and getFirebaseToken returns "" until a fetch has succeeded.
 */
package com.alrero.eachword.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltaria.apputils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alrero.eachword.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers over the one private SharedPreferences file named by com.alrero.eachword.manager.AppPreferences.prefsName.
 */
public class AppPreferences
{
	/**
	 * Reads the count and then writes it back; apply saves asynchronously, so the new value is
	 * visible in memory at once but reaches disk later.
	 */
	public static void incrementSessionCount(Context context)
	{
		SharedPreferences.Editor prefs = getPrefs(context).edit();
		prefs.putInt("session_count", getSessionCount(context) + 1);
		prefs.apply();
	}

	public static int getSessionCount(Context context)
	{
		return getPrefs(context).getInt("session_count", 0);
	}

	/**
	 * Stores the current time as milliseconds since the epoch.
	 */
	public static void recordAdDisplayTime(Context context)
	{
		SharedPreferences.Editor prefs = getPrefs(context).edit();
		prefs.putLong("adDisplayTime", new Date().getTime());
		prefs.apply();
	}

	private static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(com.alrero.eachword.manager.AppPreferences.prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Repeated calls before the first fetch completes each start another fetch, since the stored
	 * token is still empty.
	 */
	public static void ensureFirebaseToken(final Context context) {
		String token = getFirebaseToken(context);
		if (token.isEmpty()) {
			fetchFirebaseToken(context);
		}
	}

	private static void fetchFirebaseToken(final Context context) {
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				// On failure or a missing result only a warning is logged, so the stored token
				// stays empty and a later ensureFirebaseToken call fetches again.
				if (!task.isSuccessful() || task.getResult() == null) {
					Log.w("NOTIFICATIONS", "getInstanceId failed", task.getException());
				} else {
					SharedPreferences.Editor prefs = getPrefs(context).edit();
					prefs.putString("firebase_token", task.getResult().getToken());
					prefs.apply();
				}
			}
		});
	}

	static String getFirebaseToken(Context context) {
		return getPrefs(context).getString("firebase_token", "");
	}

	/**
	 * Each call builds a new map, and the startapp and amazon entries use the same app-level IDs
	 * as getInterstitialAdIds.
	 */
	public static Map<String, String> getBannerAdIds(Activity activity) {
		HashMap<String, String> ids = new HashMap<>();
		ids.put("admob", activity.getString(R.string.admob_banner_ad));
		ids.put("mopub", activity.getString(R.string.mopub_banner_ad_unit_id));
		ids.put("startapp", activity.getString(R.string.startapp_app_id));
		ids.put("eltaria", "YOUR_ELTARIA_APP_ID");
		ids.put("amazon", activity.getString(R.string.amazon_app_id));
		ids.put("vungle", activity.getString(R.string.vungle_play_banner));
		ids.put("facebook", activity.getString(R.string.facebook_banner_placement_id));
		return ids;
	}

	public static Map<String, String> getInterstitialAdIds(Activity activity) {
		HashMap<String, String> ids = new HashMap<>();
		ids.put("admob", activity.getString(R.string.admob_interstitial_ad));
		ids.put("mopub", activity.getString(R.string.mopub_interstitial_ad_unit_id));
		ids.put("startapp", activity.getString(R.string.startapp_app_id));
		ids.put("eltaria", "YOUR_ELTARIA_APP_ID");
		ids.put("amazon", activity.getString(R.string.amazon_app_id));
		// The vungle entry takes one of two resources depending on AppUtils.isAmazonDevice().
		ids.put("vungle", activity.getString(AppUtils.isAmazonDevice() ? R.string.vungle_amzn_interstitial : R.string.vungle_play_interstitial));
		ids.put("facebook", activity.getString(R.string.facebook_interstitial_placement_id));
		return ids;
	}
}
