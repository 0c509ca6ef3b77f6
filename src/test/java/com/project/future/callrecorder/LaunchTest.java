/*
 * Drives the app's launch paths under Robolectric: a first launch from the splash through the
 * guide's agreement and permission request to the main screen, a later launch that waits about a
 * second on the splash or goes to a PIN screen when private mode is on, and a boot. Screens are
 * chained by building each activity from the intent the previous one started, which nextActivity
 * pops and checks. Services follow the same pattern: the intent an activity or receiver started is
 * passed to buildService, and assertForegroundRecorder checks the foreground notification, its
 * channel and the phone-state receiver registration.
 */
package com.project.future.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.PrefsHelper;
import com.project.future.callrecorder.receiver.BootCompleteReceiver;
import com.project.future.callrecorder.receiver.MyPhoneReceiver;
import com.project.future.callrecorder.service.LauncherService;
import com.project.future.callrecorder.service.MyForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application Robolectric creates from the manifest; it is the context for preferences
     * and, through its shadow, the record of which services were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchGoesThroughLegalAndPermissionStepsToTheMainScreen() {
        // On a first launch the splash hands straight over to the user guide; nextActivity asserts
        // that, and the guide is then built from that same intent.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launcherIntent()).setup().get();
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, nextActivity(splash, UserGuideActivity.class)).setup().get();

        View proceed = guide.findViewById(R.id.btnContinue);
        CheckBox agree = guide.findViewById(R.id.checkBox);
        // The continue button is hidden until the agreement box is checked and hides again when it
        // is unchecked, so the checkbox listener must track both directions.
        assertEquals(View.GONE, proceed.getVisibility());
        agree.setChecked(true);
        assertEquals(View.VISIBLE, proceed.getVisibility());
        agree.setChecked(false);
        assertEquals(View.GONE, proceed.getVisibility());
        agree.setChecked(true);
        proceed.performClick();
        // Idling the main looper runs whatever the click posted before the next button is looked
        // up in the guide.
        shadowOf(Looper.getMainLooper()).idle();

        guide.findViewById(R.id.btnGuideDone).performClick();
        // The done button requests runtime permissions; the shadow keeps the last request so its
        // code and permission list can be replayed into onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every entry reads as
        // granted; only the last is set to denied, so a single refusal must be enough to block
        // progress.
        int[] results = new int[request.requestedPermissions.length];
        results[results.length - 1] = PackageManager.PERMISSION_DENIED;
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // With one denial the guide shows its not-granted toast, stays open and starts no service.
        assertEquals(guide.getString(R.string.permission_not_granted_message), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // All zeros now means everything granted: the launcher service starts, the first-launch
        // flag is saved as false, and the guide starts the splash again and finishes.
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[results.length]);
        Intent launcher = shadowOf(app).getNextStartedService();
        assertEquals(LauncherService.class.getName(), launcher.getComponent().getClassName());
        assertFalse(PrefsHelper.getSettingBoolean(app, "firstTime_app_upgrade", true));
        Intent toSplash = nextActivity(guide, ActivitySplash.class);
        assertTrue(guide.isFinishing());

        // The recorder's service comes up in the foreground, holding the phone receiver.
        Robolectric.buildService(LauncherService.class, launcher).create().startCommand(0, 1);
        // Running the launcher service's start command must start the foreground service, which
        // then appears as the next started service on the application.
        assertForegroundRecorder(shadowOf(app).getNextStartedService());

        Activity secondSplash = Robolectric.buildActivity(ActivitySplash.class, toSplash).setup().get();
        // With the first-launch flag now false, the second splash waits before starting the main
        // screen; idling for a second releases that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity main = Robolectric.buildActivity(MainActivity.class, nextActivity(secondSplash, MainActivity.class)).setup().get();
        // The tab layout being found shows the main screen inflated its content.
        assertNotNull(main.findViewById(R.id.tab_layout));
    }

    @Test
    public void laterLaunchOpensTheMainScreenAfterASecondOrThePinScreenInPrivateMode() {
        // Marking the first launch as done makes the splash skip the guide.
        PrefsHelper.saveBoolean(app, "firstTime_app_upgrade", false);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launcherIntent()).setup().get();
        // Nothing has started at 900 ms and the main screen has after 100 ms more, so the splash
        // delay falls in the range above 900 ms and up to 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nextActivity(splash, MainActivity.class);

        // Turning on private mode and storing a PIN in the password preferences file makes the
        // next splash route to the PIN screen instead of the main screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_key_private_mode), true).commit();
        app.getSharedPreferences(app.getString(R.string.preference_category_password), 0).edit()
                .putString("preference_key_password", "2580").commit();
        splash = Robolectric.buildActivity(ActivitySplash.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity pin = Robolectric.buildActivity(ActivityPassword.class, nextActivity(splash, ActivityPassword.class)).setup().get();

        // A wrong PIN clears the dots and opens nothing; backspace takes the last digit back.
        press(pin, R.id.ll_digit_2, R.id.ll_digit_5, R.id.ll_digit_8, R.id.ll_digit_1);
        assertNull(shadowOf(pin).getNextStartedActivity());
        // The first PIN dot shows the empty circle drawable again, so the wrong entry reset the
        // dots.
        assertEquals(R.drawable.drawable_circle, shadowOf(((android.widget.ImageView) pin.findViewById(R.id.ivPIN1)).getDrawable()).getCreatedFromResId());
        // Backspace removes the third digit pressed, so the four digits left match the stored PIN
        // and the main screen opens.
        press(pin, R.id.ll_digit_2, R.id.ll_digit_5, R.id.ll_digit_9, R.id.ll_digit_back, R.id.ll_digit_8, R.id.ll_digit_0);
        nextActivity(pin, MainActivity.class);
    }

    @Test
    public void bootBringsUpTheForegroundNotificationAndThePhoneReceiver() {
        // The boot receiver is called directly with a boot-completed intent, as the system would
        // deliver it, and must start the foreground service itself.
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertForegroundRecorder(shadowOf(app).getNextStartedService());
    }

    /**
     * Requires the intent to name the foreground service, runs that service, and expects a
     * foreground notification on the fixed channel id, that channel registered with the
     * notification manager, and the phone receiver registered for PHONE_STATE.
     */
    private void assertForegroundRecorder(Intent start) {
        assertEquals(MyForegroundService.class.getName(), start.getComponent().getClassName());
        MyForegroundService service = Robolectric.buildService(MyForegroundService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("notification_channel_id", notification.getChannelId());
        assertNotNull(app.getSystemService(android.app.NotificationManager.class).getNotificationChannel("notification_channel_id"));
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // The identity comparison with getInstance means the registered receiver must be that
            // singleton object, not merely an instance of its class; the |= keeps the flag set
            // once any wrapper matches.
            registered |= receiver == MyPhoneReceiver.getInstance() && wrapper.getIntentFilter().hasAction("android.intent.action.PHONE_STATE");
        }
        assertTrue(registered);
    }

    /**
     * Clicks each view id in the order given, like taps on a keypad.
     */
    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * MAIN with the LAUNCHER category and the splash class is the intent a home screen sends for
     * the app's icon.
     */
    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivitySplash.class);
    }

    /**
     * Pops the next activity started from the given one, fails with the source's simple name when
     * none was started, and checks its target class; callers build the next screen from the
     * returned intent.
     */
    private static Intent nextActivity(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
