/*
 * Builds the settings screen from preferences_settings on a PreferenceActivity, with an
 * AppCompatDelegate supplying the support action bar, menu inflater and content views. onCreate
 * sets up the delegate, loads the XML and calls setupPreferences, which attaches change listeners.
 * List preferences copy the new value and show its entry as the summary, and some switches enable
 * or disable other preferences. Turning private mode on opens a password dialog that either saves
 * a four-character password or turns the switch back off. The lifecycle overrides forward to the
 * delegate, onCreate before the superclass call and the others after it.
 */
package com.project.future.callrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.PrefsHelper;

/**
 * Activity that shows application settings.
 */
public class ActivitySettings extends PreferenceActivity {

    /**
     * Set in onCreate and used as the context for the password dialog.
     */
    protected ActivitySettings activity;
    /**
     * Switches kept as fields because listeners on one preference change the state of another.
     */
    SwitchPreference enableNotificationPref;
    SwitchPreference alwaysAskPref;
    SwitchPreference privateModePref;
    SwitchPreference showActivityPref;
    /**
     * Assigned after the mode listener is registered, but before any change can fire, so that
     * listener can use it.
     */
    Preference priorityContactsPref;

    /**
     * Needs addPreferencesFromResource to have run first; each cast assumes the preference type
     * declared in the XML for that key.
     */
    private void setupPreferences() {
        ListPreference fileFormatPref = (ListPreference)findPreference(getString(R.string.preference_key_file_format));
        fileFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
              // Setting the value before reading getEntry makes the summary show the label of the
              // newly chosen entry rather than the old one.
              fileFormatPref.setValue(newValue.toString());
              preference.setSummary(fileFormatPref.getEntry());
                return true;
            }
        });

        ListPreference audioSourcePref = (ListPreference)findPreference(getString(R.string.preference_key_audio_source));
        audioSourcePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                audioSourcePref.setValue(newValue.toString());
                preference.setSummary(audioSourcePref.getEntry());
                return true;
            }
        });

        enableNotificationPref = (SwitchPreference)findPreference(getString(R.string.preference_key_enable_notification));
        enableNotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new state is saved, so isChecked gives the old
                // state: switching notifications off disables and unchecks always-ask, and
                // switching them on enables it again.
                if(enableNotificationPref.isChecked()) {
                    alwaysAskPref.setEnabled(false);
                    alwaysAskPref.setChecked(false);
                } else {
                    alwaysAskPref.setEnabled(true);
                }
                return true;
            }
        });

        alwaysAskPref = (SwitchPreference)findPreference(getString(R.string.preference_key_always_ask));
        alwaysAskPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // Applies the same rule once when the screen opens: always-ask is enabled only while
        // notifications are on.
        if(enableNotificationPref.isChecked()) {
            alwaysAskPref.setEnabled(true);
        } else {
            alwaysAskPref.setEnabled(false);
        }

        ListPreference modeRecorderPref = (ListPreference)findPreference(getString(R.string.preference_key_mode_recorder));
        modeRecorderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                modeRecorderPref.setValue(newValue.toString());
                preference.setSummary(modeRecorderPref.getEntry());
                // Only the mode value "2" enables the priority contacts entry; any other value
                // disables it.
                if(newValue.toString().equals("2")){
                    priorityContactsPref.setEnabled(true);
                } else {
                    priorityContactsPref.setEnabled(false);
                }
                return true;
            }
        });

        // Sets the initial enabled state from the stored mode with the same "2" rule used by the
        // listener.
        priorityContactsPref = findPreference(getString(R.string.preference_key_priority_contacts));
        if(modeRecorderPref.getValue().equals("2")){
            priorityContactsPref.setEnabled(true);
        } else {
            priorityContactsPref.setEnabled(false);
        }

        ListPreference inboxSizePref = (ListPreference)findPreference(getString(R.string.preference_key_inbox_size));
        inboxSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                inboxSizePref.setValue(newValue.toString());
                preference.setSummary(inboxSizePref.getEntry());
                return true;
            }
        });

        showActivityPref = (SwitchPreference)findPreference(getString(R.string.preference_key_show_activity));
        showActivityPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new switch state is also written through PrefsHelper, and onResume reads it
                // back from there.
                PrefsHelper.setShowActivity(ActivitySettings.this, (Boolean) newValue);
                return true;
            }
        });

        SwitchPreference shakeAndRecordPref = (SwitchPreference)findPreference(getString(R.string.preference_key_shake_and_recorder));
        shakeAndRecordPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        privateModePref = (SwitchPreference)findPreference(getString(R.string.preference_key_private_mode));
        privateModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // isChecked still gives the old state here, so the dialog opens only when private
                // mode is being turned on. Returning true turns the switch on at once, and the
                // dialog's buttons turn it back off if needed.
                if(!privateModePref.isChecked()){
                    showPasswordDialog();
                }
                return true;
            }
        });

        SwitchPreference timeFormatPref = (SwitchPreference)findPreference(getString(R.string.preference_key_use_24_hour_format));
        timeFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
    }
    private AppCompatDelegate delegate;

    /**
     * Created lazily on first use; every forwarding method goes through this getter, so they all
     * share one delegate.
     */
    private AppCompatDelegate getAppCompatDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /**
     * Shows a dialog with two password fields; saving, discarding and cancelling each decide
     * whether private mode stays on.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.password);

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View view = inflater.inflate(R.layout.layout_password, null);

        builder.setView(view);

        final EditText etPassword = view.findViewById(R.id.etPassword);
        final EditText etNewPassword = view.findViewById(R.id.etNewPassword);

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Accepts only when both fields match and the first is exactly four characters:
                // "1234" twice is saved, while "1234"/"1243" or "123"/"123" turns the switch off.
                if(!etPassword.getText().toString().equals(etNewPassword.getText().toString()) || etPassword.length() != 4){
                    privateModePref.setChecked(false);
                    Toast.makeText(ActivitySettings.this, getString(R.string.private_mode_not_enabled), Toast.LENGTH_LONG).show();
                } else {
                    // The password goes to its own preferences file named by
                    // preference_category_password; commit writes it synchronously.
                    SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_category_password),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("preference_key_password", etPassword.getText().toString());
                    editor.commit();
                }

                dialog.dismiss();
            }
        });

        // Discarding turns the switch off just as a rejected password does.
        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                privateModePref.setChecked(false);
                Toast.makeText(ActivitySettings.this, getString(R.string.private_mode_not_enabled), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        // Back or a tap outside the dialog also turns private mode off, so the switch cannot stay
        // on without a saved password.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                privateModePref.setChecked(false);
                Toast.makeText(ActivitySettings.this, getString(R.string.private_mode_not_enabled), Toast.LENGTH_LONG).show();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Support library version of {@link android.app.Activity#getActionBar}.
     *
     * <p>Retrieve a reference to this activity's ActionBar.
     *
     * @return The Activity's ActionBar, or null if it does not have one.
     */
    public ActionBar getSupportActionBar() {
        return getAppCompatDelegate().getSupportActionBar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getAppCompatDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getAppCompatDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Give the delegate a chance to be notified of configuration changes
        getAppCompatDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and delegate onCreate must run before super.onCreate so that the
        // support action bar exists for the next call.
        getAppCompatDelegate().installViewFactory();
        getAppCompatDelegate().onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);

        this.activity = this;

        addPreferencesFromResource(R.xml.preferences_settings);

        setupPreferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAppCompatDelegate().onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; every item is reported as handled.
        if(item.getItemId() == android.R.id.home)
        finish();

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getAppCompatDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getAppCompatDelegate().onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // showActivityPref is null until setupPreferences has run. The switch is re-read from
        // PrefsHelper, with true when unset, so a value changed elsewhere shows on return.
        if(showActivityPref != null)
        showActivityPref.setChecked(PrefsHelper.getDefaultBoolean(this, "preference_key_show_activity", true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAppCompatDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getAppCompatDelegate().setTitle(title);
    }

    /**
     * Content views go through the delegate so the support action bar layout is kept.
     */
    public void setContentView(int layoutResID) {
        getAppCompatDelegate().setContentView(layoutResID);
    }

    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().setContentView(view, params);
    }
}
