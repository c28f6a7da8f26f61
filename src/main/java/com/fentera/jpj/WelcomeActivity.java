/*
 * Decides where app start goes: unless the privacy agreement is already recorded, it shows the
 * privacy dialog and, once the user agrees, runs the app's post-consent initialisation before
 * moving on. Both paths end in openSplashActivity, which starts the splash screen and closes this
 * one.
 */
package com.fentera.jpj;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fentera.jpj.base.App;
import com.fentera.jpj.helper.PrivacyDialogHelper;
import com.fentera.jpj.module.SplashActivity;

/**
 * 用于处理隐私协议等
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Runs only from the dialog's agree callback, so initAfterPrivacyAgreed is called on first
     * consent, never on later launches that skip the dialog.
     */
    private void onPrivacyAgreed(Object o) {
        App.getInstance().initAfterPrivacyAgreed();
        openSplashActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A refusal never reaches the callback, so this screen stays under the dialog until the
        // user agrees or the dialog finishes the activity.
        if(!PrivacyDialogHelper.isAgreed()) {
             PrivacyDialogHelper.showPrivacyDialog(this, o->{
                 onPrivacyAgreed(o);
             });
        } else {
            openSplashActivity();
        }
    }

    @Override
    public void onPause() {
        // Zero for both animations suppresses the transition when this screen hands over to the
        // splash screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * finish() removes this screen from the back stack, so pressing back on the splash screen does
     * not return here.
     */
    public void openSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
