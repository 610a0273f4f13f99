package com.eltaria.apputils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Builds view, share and email intents. Every view intent carries the same task flags as
 * AppUtils.startIntentWithFlags.
 */
public final class AppIntentBuilder {

  private Context context;

  /**
   * @param context context
   */
  public AppIntentBuilder(Context context) {
    this.context = context;
  }

  public Intent createViewIntent(String url) {
    return createViewIntentFromUri(parseUri(url));
  }

  public Uri parseUri(String url) {
    return Uri.parse(url);
  }

  public Intent createViewIntentFromUri(Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  public View.OnClickListener createClickListener(final Intent intent) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchIntent(intent);
      }
    };
  }

  /**
   * Catches Throwable, so a missing handler or any launch failure is only printed and never
   * reaches the caller.
   */
  public void launchIntent(Intent intent) {
    try {
      context.startActivity(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * @param pageId facebook page/account id or complete url
   */
  public Intent createFacebookIntent(String pageId) {
    // A missing app makes the package lookup throw, which selects the website. Any other exception
    // from the app branch also selects the website.
    try {
      requireAppInstalled(R.string.id_facebook_app);
      return createViewIntentFromResource(R.string.uri_facebook_app, pageId);
    } catch (Exception ignored) {
      // use website
      return createViewIntentFromResource(R.string.url_facebook_website, pageId);
    }
  }

  /**
   * @param id resource id
   * @param formatArgs format args
   */
  public Intent createViewIntentFromResource(int id, String formatArgs) {
    return createViewIntentFromUri(parseResourceUri(id, formatArgs));
  }

  /**
   * @param id resource id
   * @param formatArgs format arguments
   */
  public Uri parseResourceUri(int id, String formatArgs) {
    return Uri.parse(context.getString(id, formatArgs));
  }

  /**
   * @param appPackageResId resource id for the app's package name
   * @throws PackageManager.NameNotFoundException if the app is not installed
   */
  private void requireAppInstalled(int appPackageResId)
      throws PackageManager.NameNotFoundException {
    // Flags 0 because only the package's existence matters. The returned info is discarded.
    context.getPackageManager().getPackageInfo(context.getString(appPackageResId), 0);
  }

  /**
   * @param username twitter username
   */
  public Intent createTwitterIntent(String username) {
    try {
      requireAppInstalled(R.string.id_twitter_app);
      return createViewIntentFromResource(R.string.uri_twitter_app, username);
    } catch (Exception e) {
      return createViewIntentFromResource(R.string.url_twitter_website, username);
    }
  }

  /**
   * @param developer developer id or complete url
   * @return intent suitable for opening the developer's android apps list in Play Store app and
   * website
   */
  public Intent createPlayStoreAppsListIntent(String developer) {
    // navigate to a specific user's app list
    Intent intent = createViewIntentFromResource(R.string.uri_play_store_apps_list, developer);
    // A null resolveActivity means nothing on the device handles the app URI, so the web page is
    // used instead.
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Play Store app on device
      intent = createViewIntentFromResource(R.string.url_google_play_store_developer_page_by_name,
          developer);
    }
    return intent;
  }

  public Intent createYoutubeIntent(String channel) {
    try {
      return createViewIntentFromResource(R.string.url_youtube_channel_website, channel);
    } catch (Exception e) {
      return createViewIntentFromResource(R.string.url_youtube_channel_website, channel);
    }
  }

  public Intent createEmailIntent(String email, String subject, String message) {
    // SENDTO with a bare mailto URI limits handlers to email apps. The recipient goes in
    // EXTRA_EMAIL as an array.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, message);
    return intent;
  }

  public Intent createPlayStoreIntent(String packageName) {
    Intent intent = createViewIntentFromResource(R.string.uri_play_store_app, packageName);
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Play Store app on device
      intent = createViewIntentFromResource(R.string.uri_play_store_app_website, packageName);
    }
    return intent;
  }

  /**
   * @param packageName package name
   * @return intent suitable for opening the app's page
   */
  public Intent createAmazonAppIntent(String packageName) {
    Intent intent = createViewIntentFromResource(R.string.uri_amazon_app_store_app, packageName);
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Amazon Appstore app on device
      intent = createViewIntent(AppUtils.getAmazonProductPrefix(context) + packageName);
    }
    return intent;
  }

  /**
   * @param developer the developer name
   * @return intent suitable for opening the developer's android app list.
   */
  public Intent createAmazonAppsListIntent(String developer) {
    Intent intent = createViewIntentFromResource(R.string.uri_amazon_app_store_apps_list, developer);
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      // no Amazon Appstore app on device
      intent = createViewIntent(AppUtils.getAmazonProductPrefix(context) + developer + "&showAll=1");
    }
    return intent;
  }

  /**
   * @param subject the shared content's subject
   * @param content the shared content
   * @return actionSend intent
   */
  public Intent createShareIntent(String subject, String content) {
    // No chooser is wrapped around this intent and no task flags are added, unlike the view
    // intents.
    Intent actionSend = new Intent(Intent.ACTION_SEND);
    actionSend.setType("text/plain");
    actionSend.putExtra(Intent.EXTRA_SUBJECT, subject);
    actionSend.putExtra(Intent.EXTRA_TEXT, content);
    return actionSend;
  }
}
