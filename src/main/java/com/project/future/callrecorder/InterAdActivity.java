/*
 * Shows a short success animation and then hands off, either to an interstitial ad or to the
 * replay screen. onCreate shows the tick and asks AdLoader to load an ad, and onResume schedules
 * another attempt after 3 seconds in case no tick is showing. 500 ms after the tick animation
 * ends, the waiting view is hidden. InstantReplayActivity then opens with the same record id
 * unless shouldShowAd and a ready interstitialAd allow the ad instead.
 */
package com.project.future.callrecorder;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import app.ui.databinding.layouts.GenerateProgressBinding;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.dorridex.library.ads.unit.InterAdBase;
import com.github.chengang.library.TickView;
import com.project.future.callrecorder.ads.AdLoader;
import com.project.future.callrecorder.data.PrefsHelper;

public class InterAdActivity extends AppCompatActivity {
    private final String TAG = "InterAdActivity";
    /**
     * True from the start of showSuccessTick until the delayed handler after the animation runs;
     * it stops the onResume retry from starting a second animation.
     */
    private boolean tickShowing;

    private int recordId;

    private InterAdBase interstitialAd;
    private GenerateProgressBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_inter_ad);

        recordId = getIntent().getIntExtra("call-mRecordId", 0);

        showSuccessTick();

        AdLoader.loadAd("mediumRectBanner");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        new Handler().postDelayed(() -> {
            if (!tickShowing) {
                showSuccessTick();
            }

        }, 3000L);
    }

    /**
     * Returns early once waitingView is no longer visible, which happens after the first
     * animation's delayed handler hides it.
     */
    private void showSuccessTick()
    {
        if(binding.waitingView.getVisibility() != View.VISIBLE)
            return;

        tickShowing = true;

        binding.generateStatus.setText(R.string.success);

        binding.generateProgress.setVisibility(View.INVISIBLE);
        binding.tickView.setVisibility(View.VISIBLE);
        binding.tickView.setChecked(true);
        binding.tickView.setTickAnimatorListener(new TickView.TickAnimatorListener()
        {
            @Override
            public void onAnimationStart(TickView tickView)
            {

            }

            @Override
            public void onAnimationEnd(TickView tickView)
            {
                new Handler().postDelayed(() -> {
                    tickShowing = false;
                    binding.waitingView.setVisibility(View.GONE);

                    if (shouldShowAd() && interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.show();
                    }
                    else {
                        openReplay();
                    }
                    }, 500);
            }
        });
    }

    /**
     * True only when permissionAllowedDate was saved as a positive value and at least 86,400,000
     * ms have passed since then. A start 25 hours ago gives an interval of 90,000,000 ms and
     * returns true, while the default -1 returns false.
     */
    private boolean shouldShowAd()
    {
        long start = PrefsHelper.getLong(this, "permissionAllowedDate", -1L);
        if (start > 0)
        {
            long current = System.currentTimeMillis();
            long interval = current - start;
            Log.d(TAG, "start = " + start + ", current = " + current + ", interval = " + interval);
            if (interval >= 24 * 60 * 60 * 1000)//24h intervals
                return true;
        }
        return false;
    }

    /**
     * NO_HISTORY keeps the replay screen out of the back stack once the user leaves it. This
     * activity finishes so back does not return to the tick.
     */
    private void openReplay()
    {
        Intent intent = new Intent(this, InstantReplayActivity.class);
        intent.putExtra("call-mRecordId", recordId);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
