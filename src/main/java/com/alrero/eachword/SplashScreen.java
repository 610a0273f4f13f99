/*
 * Startup activity that counts a session, subscribes to push topics for the device language, then
 * leads to the main menu. If storage write permission is missing, it asks first, either directly
 * or after a rationale dialog. Any answer for its request code, or the dialog's close button, ends
 * in openMainMenu, which copies wordlist.db on the first pass, starts MainMenuActivity and
 * finishes this screen.
 */
package com.alrero.eachword;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;
import com.alrero.eachword.util.AssetUtils;

import java.util.Arrays;
import java.util.Locale;

import notifications.PushNotifications;

public class SplashScreen extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static int storageRequestCode = 1;

    /**
     * Set by the inject call in onCreate before openMainMenu can read it; package-visible so
     * SplashInjector can assign it.
     */
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        ((EachWordApp)getApplication()).getComponent().inject(this);

        com.alrero.eachword.util.AppPreferences.incrementSessionCount(this);

        String appLang = Locale.getDefault().getLanguage();
        // A language other than the resource one becomes en, e.g. device fr with resource de gives
        // topics all, all_en and german_en; an empty language stays empty.
        if (appLang != null && !appLang.isEmpty() && !appLang.equals(getString(R.string.language))) {
            appLang = "en";
        }

        // Initialize notifications
        PushNotifications.init(getPackageName(), R.drawable.logo1,
                Arrays.asList("all", "all_" + appLang, "german_" + appLang));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            openMainMenu();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read, so a refusal still opens the menu.
        if (requestCode == storageRequestCode) {
            openMainMenu();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openMainMenu() {
        // The flag is set after the copy call, so later launches skip the copy.
        if (!prefs.isDictionaryInstalled()) {
            AssetUtils.copyAssetIfStale(this, "wordlist.db");

            prefs.setDictionaryInstalled(true);
        }

        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        // Finishing drops the splash, so back from the menu does not return here.
        finish();
    }

    private void requestStoragePermission() {
        // True after the user has declined once, so the dialog explains before the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            showPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(this, permissions, storageRequestCode);
        }
    }

    private void showPermissionDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.permission_required))
                .setContentText(getString(R.string.permission_location_storage))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        ActivityCompat.requestPermissions(SplashScreen.this, permissions, storageRequestCode);
                    }
                })
                .setCancelText(getString(R.string.close))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        openMainMenu();
                    }
                });

        // Not cancelable, so each way out is a button: the prompt or the menu.
        dialog.setCancelable(false);

        if (!isFinishing()) {
            dialog.show();
        }
    }
}
