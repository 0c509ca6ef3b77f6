/*
 * First-run flow: it shows LegalPrivacyFragment and swaps in PermissionFragment once the user
 * confirms. After every requested permission is granted, it starts the launcher service, records
 * the grant time and moves on to ActivitySplash. The grant time saved as permissionAllowedDate is
 * the point from which InterAdActivity.shouldShowAd measures its 24-hour wait.
 */
package com.project.future.callrecorder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import app.ui.databinding.layouts.MainContentBinding;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.Analytics;
import com.project.future.callrecorder.data.PrefsHelper;
import com.project.future.callrecorder.fragments.LegalPrivacyFragment;
import com.project.future.callrecorder.fragments.PermissionFragment;
import com.project.future.callrecorder.service.LauncherService;

public class UserGuideActivity extends AppCompatActivity implements LegalPrivacyFragment.LegalConfirmListener, PermissionFragment.PermissionListener
{
    private MainContentBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_guide);

        //first show legal fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so only one guide fragment occupies main_content.
        transaction.replace(R.id.main_content, new LegalPrivacyFragment()).commit();
    }

    /**
     * Replace removes the legal fragment as the permission fragment slides in from the right.
     */
    @Override
    public void onLegalConfirmed()
    {
        //hide LegalFragment and showing PermissionFragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left);
        transaction.replace(R.id.main_content, new PermissionFragment()).commit();
    }

    /**
     * The saved timestamp starts the 24-hour check in InterAdActivity.shouldShowAd. finish keeps
     * this guide out of the back stack.
     */
    @Override
    public void onPermissionsGranted()
    {
        Analytics.track("Permissions", "Allow");
        PrefsHelper.saveLong(this, "permissionAllowedDate", System.currentTimeMillis());

        //turn to next activity
        Intent intent = new Intent(this, ActivitySplash.class);
        startActivity(intent);
        finish();
    }

    /**
     * An empty result array, as when the request is interrupted, is ignored. The first denial
     * shows a toast, logs that permission and returns, so the service starts only when every
     * result is granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int len = grantResults.length;
        if ( len <= 0)
            return;

        for (int i = 0; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_not_granted_message, Toast.LENGTH_LONG).show();

                Analytics.trackEvent("Permissions", "Deny", permissions[i]);

                return;
            }
        }

        //record only if we have necessary permissions.
        LauncherService.start(this);

        // Saved asynchronously, before moving on to the next screen.
        PrefsHelper.saveBooleanAsync(this, "firstTime_app_upgrade", false);

        onPermissionsGranted();
    }
}
