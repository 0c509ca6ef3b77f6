/*
 * Robolectric tests for the settings screen and the banner ad controller. Each test builds a fresh
 * ActivitySettings or an empty LinearLayout. It then drives the code by calling preference-change
 * listeners, filling and clicking dialogs, and idling the main looper so posted work runs before
 * the assertions. The password helper fills in and confirms the most recent dialog, so its callers
 * read the outcome from the switch state and the password preferences file.
 */
package com.project.future.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.dorridex.library.ads.AdController;
import com.dorridex.library.ads.listener.AdListenerAdapter;
import com.dorridex.library.ads.unit.AdUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void priorityContactsItemFollowsTheRecorderModeAndOpensItsScreen() {
        // setup() runs the activity through create, start and resume, so the preferences are
        // inflated and their listeners attached before they are looked up.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ListPreference mode = (ListPreference) settings.findPreference(app.getString(R.string.preference_key_mode_recorder));
        Preference priority = settings.findPreference(app.getString(R.string.preference_key_priority_contacts));
        assertFalse(priority.isEnabled());
        // The change listener is called directly instead of through a user click; only its effect
        // on the priority item is checked.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "2");
        assertTrue(priority.isEnabled());
        assertEquals(ActivityPriorityContact.class.getName(), priority.getIntent().getComponent().getClassName());
        // Mode "3" must turn the item off again, so the enabled state follows the chosen value
        // both ways.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "3");
        assertFalse(priority.isEnabled());
    }

    @Test
    public void privateModeKeepsOnlyAFourDigitPasswordEnteredTwice() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        SwitchPreference privateMode = (SwitchPreference) settings.findPreference(app.getString(R.string.preference_key_private_mode));

        // A mismatched pair, then a three-digit pair: both must leave the switch off and write
        // nothing to the password file.
        turnOnWithPassword(privateMode, "1234", "1243");
        assertFalse(privateMode.isChecked());
        turnOnWithPassword(privateMode, "123", "123");
        assertFalse(privateMode.isChecked());
        assertNull(app.getSharedPreferences(app.getString(R.string.preference_category_password), 0).getString("preference_key_password", null));

        // A matching four-digit pair is the only case here that stores the password.
        turnOnWithPassword(privateMode, "2580", "2580");
        assertEquals("2580", app.getSharedPreferences(app.getString(R.string.preference_category_password), 0).getString("preference_key_password", null));
    }

    /**
     * Turns the switch on the way a user does: the listener must accept the change, the switch is
     * checked, and the dialog it opened gets the two entries and a click on its positive button.
     */
    private void turnOnWithPassword(SwitchPreference privateMode, String password, String again) {
        // Starting from unchecked makes each call a real off-to-on change, even after an earlier
        // call succeeded.
        privateMode.setChecked(false);
        assertTrue(privateMode.getOnPreferenceChangeListener().onPreferenceChange(privateMode, true));
        privateMode.setChecked(true);
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest shown dialog is used, since dialogs from earlier calls stay in the shown
        // list.
        AlertDialog dialog = (AlertDialog) shown.get(shown.size() - 1);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText(again);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, so the switch and the stored
        // password are settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBannerThatFailsToLoadHandsItsPlacementToTheNextUnitThenReportsTheClose() {
        LinearLayout container = new LinearLayout(app);
        List<String> closed = new ArrayList<>();
        // An unknown placement name attaches nothing and returns false.
        assertFalse(AdController.attachAdView(app, "noSuchPlacement", container));
        assertTrue(AdController.attachAdView(app, "smartBanner", container, new AdListenerAdapter() {
            @Override
            public void onAdClosed(AdUnit ad) {
                closed.add(ad.adPlatform);
            }
        }, false, true));
        // Idling lets the load attempts and their callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The config lists admob before fb by priority; neither has a server here.
        assertEquals(1, closed.size());
        // Exactly one close is expected, from the last unit tried, and the container must end with
        // no child view.
        assertEquals("fb", closed.get(0));
        assertEquals(0, container.getChildCount());
    }
}
