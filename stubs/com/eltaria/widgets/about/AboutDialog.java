package com.eltaria.widgets.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Small replacement for the maker's about dialog: the app's name, version and privacy link, a
 * Help button that calls the help listener and, only with a purchase listener, a Go-pro button.
 */
public class AboutDialog {

    public static AlertDialog show(Activity activity, String appName, String version, String packageName,
                                   String privacyUrl, int iconResId, boolean isSwash, boolean isPro,
                                   final View.OnClickListener purchaseListener,
                                   View.OnClickListener adListener,
                                   final View.OnClickListener helpListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(iconResId)
                .setTitle(appName)
                .setMessage(version + "\n" + privacyUrl)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton("Hilfe", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helpListener.onClick(null);
                    }
                });
        if (purchaseListener != null) {
            builder.setNegativeButton("Pro", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    purchaseListener.onClick(null);
                }
            });
        }
        return builder.show();
    }
}
