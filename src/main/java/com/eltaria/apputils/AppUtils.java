/*
 * Static helpers that work out which app store installed the app, open its store pages, and keep a
 * guessed city and country in shared preferences. The stored country picks the regional domain
 * that the product and search URL prefixes are built on, and isEuCountry checks the same value.
 * detectLocation fills the preferences in the background by chaining three JSON lookups, each
 * started from the previous one's error listener, then falls back to plain-text fetches run
 * through UrlTextTask. The open methods build a view intent, swap in a web URL when no activity
 * resolves it, and start it through startIntentWithFlags.
 */
package com.eltaria.apputils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

  /**
   * City and country share one private preferences file, so every getter and setter below opens it
   * by this name.
   */
  private static String PREFS_NAME = "ELTARIA_AD_PREF";
  private static String CITY_KEY = "ELTARIA_USER_CITY";
  private static String COUNTRY_KEY = "ELTARIA_USER_COUNTRY";

  /**
   * Returns true if the device declares the Fire TV hardware feature. Otherwise it returns true
   * only when the app came from the Amazon store and the UI mode is television.
   */
  public static boolean isFireTv(Context context) {
    boolean isFireTv = false;
    // Fetched before the try block, but only used inside it; any exception in the checks leaves
    // the result at its last assigned value.
    UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    try {
      isFireTv = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
      if (!isFireTv)
        if (isInstalledFromAmazon(context)) {
          isFireTv = uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    } catch (Exception ignored) {
    }
    return isFireTv;
  }

  public static boolean isAmazonDevice() {
    String manufacturer = Build.MANUFACTURER;
    return manufacturer != null && (manufacturer.toLowerCase().equals("amazon"));
  }

  /**
   * Reads the installer package recorded for this app. When no installer is recorded, as for a
   * sideloaded install, the answer falls back to the manufacturer check in isAmazonDevice.
   */
  public static boolean isInstalledFromAmazon(Context context) {
    String installer = context.getPackageManager()
        .getInstallerPackageName(context.getPackageName());
    return installer == null ? isAmazonDevice() : installer.startsWith("com.amazon");
  }

  /**
   * Returns a store label followed by the product URL, for showing or sharing as text rather than
   * launching.
   */
  public static String getStoreLink(Context context, String packageName) {
    if (AppUtils.isInstalledFromAmazon(context)) {
      return "Amazon Appstore: " + AppUtils.getAmazonProductPrefix(context) + packageName;
    } else {
      return "Google Play Store: " + "https://play.google.com/store/apps/details?"
          + "id=" + packageName;
    }
  }

  public static String getAmazonProductPrefix(Context context) {
    return getAmazonDomain(context) + "p=";
  }

  public static String getAmazonSearchPrefix(Context context) {
    return getAmazonDomain(context) + "s=";
  }

  /**
   * Maps the saved country to a regional store domain. Both two-letter and some three-letter codes
   * are listed, and nearby territories share a domain. Any unlisted code, or an empty one, falls
   * to the default domain.
   */
  public static String getAmazonDomain(Context context) {
    String country = getSavedCountry(context).toUpperCase();
    String url;
    switch (country) {
      case "AU":
      case "NZ":
      case "CX":
      case "CC":
      case "CK":
      case "NU":
      case "TK":
        url = "https://www.amazon.com.au";
        break;

      case "BR":
        url = "https://www.amazon.br";
        break;

      case "CA":
      case "CAN":
        url = "https://www.amazon.ca";
        break;

      case "FR":
      case "FRA":
      case "BE":
      case "MC":
        url = "https://www.amazon.fr";
        break;

      case "DE":
      case "DEU":
      case "LI":
      case "AT":
      case "CH":
      case "LU":
        url = "https://www.amazon.de";
        break;

      case "IN":
      case "IND":
        url = "https://www.amazon.in";
        break;

      case "IT":
      case "ITA":
      case "VA":
      case "SM":
        url = "https://www.amazon.it";
        break;

      case "JP":
        url = "https://www.amazon.co.jp";
        break;

      case "CN":
        url = "https://www.amazon.cn";
        break;

      case "ES":
      case "ESP":
      case "AD":
        url = "https://www.amazon.es";
        break;

      case "GB":
      case "GBR":
      case "IE":
      case "UK":
      case "GI":
      case "GG":
      case "IM":
      case "JE":
        url = "https://www.amazon.co.uk";
        break;

      case "US":
      case "USA":
        url = "http://www.amazon.com";
        break;

      default:
        url = "https://www.amazon.com";
        break;
    }
    return url + "/gp/mas/dl/android?";
  }


  /**
   * Returns an empty string until a lookup or setSavedCity has stored a city.
   */
  public static String getSavedCity(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return sharedPreferences.getString(AppUtils.CITY_KEY, "");
  }

  /**
   * Before anything is stored, the default locale's country is returned, so the domain mapping and
   * EU check still have a value to test.
   */
  public static String getSavedCountry(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return sharedPreferences.getString(AppUtils.COUNTRY_KEY, Locale.getDefault().getCountry());
  }

  /**
   * Starts network lookups only when either stored value is empty; once both are set, this method
   * does nothing. Results arrive on the Volley callbacks, so callers must not expect the
   * preferences to be filled when this returns.
   */
  public static void detectLocation(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences(AppUtils.PREFS_NAME,
        Context.MODE_PRIVATE);
    String userCity = prefs.getString(AppUtils.CITY_KEY, "");
    String userCountry = prefs.getString(AppUtils.COUNTRY_KEY, "");
    if (userCity.equals("") || userCountry.equals("")) {
      // Instantiate the RequestQueue, only when a request is made
      RequestQueue queue = Volley.newRequestQueue(context);
      Uri uri = Uri.parse("http://ip-api.com/json/?fields=city,countryCode");
      // Request a JSON response from the provided URL.
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
          uri.toString(), null, new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
          // A reply that succeeds but lacks either key stores nothing and does not move on to the
          // next service. Only the error listener moves on.
          try {
            if (response.has("city") && response.has("countryCode")) {
              SharedPreferences.Editor editor = prefs.edit();
              String city = response.getString("city");
              String country = response.getString("countryCode");
              // Everything that is not an ASCII letter is stripped. For example, "New York" is
              // stored as "NewYork" and "São Paulo" as "SoPaulo".
              editor.putString(AppUtils.CITY_KEY, city.replaceAll("[^A-Za-z]+", ""));
              editor.putString(AppUtils.COUNTRY_KEY, country);
              editor.apply();
            }
          } catch (JSONException e) {
            Log.d("IP-API", e.toString());
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // try from another provider
          detectLocationFromIpStack(context, queue, prefs);
        }
      });
      queue.add(jsonObjectRequest);
    }
  }

  /**
   * Second lookup in the chain. It reads the country from the "country_code" field and moves on to
   * detectLocationFromIpApi on error.
   */
  private static void detectLocationFromIpStack(
      final Context context,
      RequestQueue queue,
      final SharedPreferences sharedPrefs) {
    Uri uri = Uri.parse("http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1");
    // Request a JSON response from the provided URL.
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.GET,
        uri.toString(), null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              if (response.has("city") && response.has("country_code")) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                String city = response.getString("city");
                editor.putString(AppUtils.CITY_KEY, city.replaceAll("[^A-Za-z]+", ""));
                editor.putString(AppUtils.COUNTRY_KEY, response.getString("country_code"));
                editor.apply();
              }
            } catch (JSONException e) {
              Log.d("IP-API", e.toString());
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // try from another provider
        detectLocationFromIpApi(context, queue, sharedPrefs);
      }
    });
    queue.add(jsonObjectRequest);
  }

  /**
   * Third and last JSON lookup, reading the "country" field. On error it starts two independent
   * plain-text fetches, one for the country and one for the city.
   */
  private static void detectLocationFromIpApi(
      final Context context,
      RequestQueue queue,
      final SharedPreferences sharedPrefs) {
    Uri uri = Uri.parse("https://ipapi.co/json");
    // Request a JSON response from the provided URL.
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.GET,
        uri.toString(), null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              if (response.has("city") && response.has("country")) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                String city = response.getString("city");
                String country = response.getString("country");
                editor.putString(AppUtils.CITY_KEY, city.replaceAll("[^A-Za-z]+", ""));
                editor.putString(AppUtils.COUNTRY_KEY, country);
                editor.apply();
              }
            } catch (JSONException e) {
              Log.d("IP-API", e.toString());
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // try from another provider
        fetchCountry(context);
        fetchCity(context);
      }
    });
    queue.add(jsonObjectRequest);
  }

  /**
   * The comparison is exact and case-sensitive. A null subscriptionId throws, because equals is
   * called on it.
   */
  public static String getSupportEmail(String subscriptionId) {
    // any other developer gets the default address
    return subscriptionId.equals("SampleStudio") ?
        "care@samplestudio.example" : "support@defaultdev.example";
  }

  /**
   * Tests the stored code as it is, with no case change, so only upper-case two-letter codes can
   * match the list.
   */
  public static boolean isEuCountry(Context context) {
    String userCountry = getSavedCountry(context);
    List<String> codes = getEuCountryCodes();
    return codes.contains(userCountry);
  }

  private static List<String> getEuCountryCodes() {
    return Arrays.asList("AT", "BE", "BG", "CY", "CZ",
        "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
        "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL",
        "PL", "PT", "RO", "SE", "SI", "SK");
  }

  /**
   * CDMA phones report the SIM's country, and other phone types report the registered network's
   * country. The result is upper-cased with Locale.US. A null value, or any exception such as a
   * missing telephony service, falls back to the locale country.
   */
  private static String getNetworkCountry(Context context) {
    try {
      final TelephonyManager tm = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);
      final String value = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
          ? tm.getNetworkCountryIso() : tm.getSimCountryIso();
      return value != null ? value.toUpperCase(Locale.US) : getDefaultCountry();
    } catch (Exception e) {
      return getDefaultCountry();
    }
  }

  private static String getDefaultCountry() {
    return Locale.getDefault().getCountry();
  }

  /**
   * Saves the first line served by the URL as the city only when it is non-empty. Unlike the JSON
   * paths, this value is not stripped of non-letters.
   */
  private static void fetchCity(final Context context) {
    new UrlTextTask() {
      @Override
      protected void onResult(String city) {
        super.onResult(city);
        if (city != null && !city.isEmpty()) {
          AppUtils.setSavedCity(context, city);
        }
      }
    }.execute("https://ipapi.co/city");
  }

  /**
   * Always writes a country: if the fetch fails or returns an empty line, it uses the network or
   * SIM country instead, and failing that the locale country.
   */
  private static void fetchCountry(final Context context) {
    new UrlTextTask() {
      @Override
      protected void onResult(String countryCode) {
        super.onResult(countryCode);
        if (countryCode == null || countryCode.isEmpty()) {
          countryCode = getNetworkCountry(context);
        }
        setSavedCountry(context, countryCode);
      }
    }.execute("https://ipapi.co/country/");
  }

  /**
   * apply() writes the value asynchronously, but readers in the same process see it at once
   * through the shared preferences object.
   */
  public static void setSavedCountry(Context context, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME,
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(COUNTRY_KEY, value);
    editor.apply();
  }

  public static void setSavedCity(Context context, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME,
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(CITY_KEY, value);
    editor.apply();
  }

  /**
   * Picks the store by installer, so a sideloaded app on a non-Amazon device opens the Play
   * listing.
   */
  public static void openAppPage(Context context, String appId) {
    if (AppUtils.isInstalledFromAmazon(context)) {
      openAmazonApp(context, appId);
    } else {
      openPlayStoreApp(context, appId);
    }
  }

  /**
   * Tries the store app's URI first. If no activity can handle it, it uses the website form of the
   * same package page.
   */
  private static void openPlayStoreApp(Context context, String appId) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(context.getString(
            R.string.uri_play_store_app, appId)));
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Play Store app on device
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          context.getString(R.string.uri_play_store_app_website, appId)));
    }
    startIntentWithFlags(context, intent);
  }

  private static void openAmazonApp(Context context, String appId) {
    // Open Amazon Appstore app or website
    Intent amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
        context.getString(R.string.uri_amazon_app_store_app, appId)));
    if (amazonIntent.resolveActivity(context.getPackageManager()) == null) {
      // no Amazon Appstore app on device
      amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          AppUtils.getAmazonProductPrefix(context) + appId));
    }
    startIntentWithFlags(context, amazonIntent);
  }

  /**
   * An empty developerId is replaced by a fixed default name. Amazon installs on Fire TV get the
   * apps-list view, keyed by appId; other Amazon installs get the developer page; all other
   * installs get the Play developer list.
   */
  public static void openMoreFromDeveloper(Context context,
                                           String appId,
                                           String developerId,
                                           final View.OnClickListener errorClickListener) {
    if(developerId.isEmpty()){
      developerId = "SampleStudio";
    }
    if (AppUtils.isInstalledFromAmazon(context)) {
      if (isFireTv(context)) {
        openAmazonAppsList(context, appId, errorClickListener);
      } else {
        openAmazonDeveloperPage(context, appId, developerId, errorClickListener);
      }
    } else {
      openPlayAppsList(context, developerId);
    }
  }

  /**
   * Falls through three targets: the store app's developer-page URI, then a web search URL, then
   * the app's own page. A failure to start is logged and reported through errorClickListener,
   * which is invoked with a null View.
   */
  private static void openAmazonDeveloperPage(Context context, String appId,
                                              String developerId,
                                              View.OnClickListener errorClickListener) {
    // Open Amazon Appstore app or website
    try {
      Intent amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          context.getString(R.string.uri_amazon_app_store_developer_page_by_name,
              "SampleStudio")));
      if (amazonIntent.resolveActivity(context.getPackageManager()) == null) {
        // no Amazon Appstore app on device
        amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            getAmazonSearchPrefix(context) + "SampleStudio"));
      }
      // no developer page can be opened, last resort
      if (amazonIntent.resolveActivity(context.getPackageManager()) == null) {
        openAmazonApp(context, appId);
        return;
      }
      startIntentWithFlags(context, amazonIntent);
    } catch (Exception e) {
      Log.d("AppUtils", "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
      if (errorClickListener != null) {
        errorClickListener.onClick(null);
      }
    }
  }

  /**
   * Same three-step fallback as openAmazonDeveloperPage. The web form adds "&showAll=1" to the
   * product URL, and the last resort is the single app page.
   */
  private static void openAmazonAppsList(Context context, String appId,
                                         View.OnClickListener errorClickListener) {
    // Open Amazon Appstore app or website
    try {
      Intent amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          context.getString(R.string.uri_amazon_app_store_apps_list, appId)));
      if (amazonIntent.resolveActivity(context.getPackageManager()) == null) {
        // no Amazon Appstore app on device
        amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            AppUtils.getAmazonProductPrefix(context) + appId + "&showAll=1"));
      }
      // worst case, open main app page
      if (amazonIntent.resolveActivity(context.getPackageManager()) == null) {
        openAmazonApp(context, appId);
        return;
      }
      startIntentWithFlags(context, amazonIntent);
    } catch (Exception e) {
      Log.d("AppUtils", "openMoreFromDeveloperAmazon error: " + e.getLocalizedMessage());
      if (errorClickListener != null) {
        errorClickListener.onClick(null);
      }
    }
  }

  private static void openPlayAppsList(Context context, String developerId) {
    // navigate to a specific user's app list
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(context.getString(R.string.uri_play_store_apps_list, developerId)));
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Play Store app on device
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          context.getString(R.string.url_google_play_store_developer_page_by_name, developerId)));
    }
    startIntentWithFlags(context, intent);
  }

  /**
   * NEW_TASK is required when the context is not an Activity. CLEAR_TOP and RESET_TASK_IF_NEEDED
   * keep relaunches from stacking store screens. Start failures are not caught here and reach the
   * caller.
   */
  private static void startIntentWithFlags(Context context, Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  /** Reads the first line served at a URL in the background. */
  private static class UrlTextTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... arg) {
      return fetchLine(arg);
    }

    /**
     * Only the first URL in arg is read, and only its first line. A null line from an empty
     * response, or any exception, yields an empty string.
     */
    protected String fetchLine(String... arg) {
      String line = "";
      try {
        URL url = new URL(arg[0]);
        InputStream in = url.openStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        line = br.readLine();
        if (line == null) {
          line = "";
        }
        br.close();
        in.close();
      } catch (Exception ignored) {
      }
      return line;
    }

    /**
     * Runs on the main thread after the background read, handing the line to the onResult hook
     * that the anonymous subclasses in fetchCity and fetchCountry override.
     */
    @Override
    protected void onPostExecute(String result) {
      onResult(result);
    }

    protected void onResult(String line) {
    }
  }
}
