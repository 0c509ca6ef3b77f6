/*
 * Static helpers over SharedPreferences. Most methods use the private "Setting_prefs" file.
 * setShowActivity and getDefaultBoolean use the package's default preferences, and the recording
 * directory lives in a third file. saveBoolean commits synchronously and returns whether the write
 * succeeded. saveBooleanAsync and saveLong apply in the background and return nothing. A key must
 * be read from the same store it was written to.
 */
package com.project.future.callrecorder.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import auto.record.phone.call.automatically.recorder.recording.R;

public class PrefsHelper {

    public static long getLong(Context context, String key, long defaultValue){
        return getSettingsPrefs(context).getLong(key,defaultValue);
    }

    /**
     * Falls back to the app_name string when no directory has been saved.
     */
    public static String getRecordingDirectory(Context context) {
        return context.getSharedPreferences("PREF_CALL_RECORDER_DIRECTORY", Context.MODE_PRIVATE).getString("KEY_CALL_RECORDER_DIRECTORY", context.getString(R.string.app_name));
    }

    /**
     * Writes to the default preferences, not Setting_prefs, so getSettingBoolean will not see this
     * value; getDefaultBoolean reads it.
     */
    public static void setShowActivity(Context context, boolean b) {
        getDefaultPrefs(context).edit().putBoolean("preference_key_show_activity", b).apply();
    }

    /**
     * Four listed keys default to true when unset, and any other key defaults to false. For
     * example, "ServiceEnabled" reads true on a fresh install. A null name returns false without
     * reading the store.
     */
    public static boolean getBooleanWithDefault(Context context, String name) {
        boolean result = false;
        SharedPreferences prefs = getSettingsPrefs(context);
        if (name ==null)
            return result;
        else if (name.equals("ServiceEnabled")
                || name.equals("is_enable_notication") || name.equals("fistTime_hide_media")
                || name.equals("firstTime_app_upgrade")) {
            result = prefs.getBoolean(name, true);
        } else {
            result = prefs.getBoolean(name, false);
        }
        return result;
    }

    /**
     * commit writes on the calling thread and returns false if the write fails.
     */
    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static SharedPreferences getSettingsPrefs(Context context) {
        return context.getSharedPreferences("Setting_prefs", Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean getDefaultBoolean(Context c, String key, boolean defVal) {
        return getDefaultPrefs(c).getBoolean(key, defVal);
    }

    private static SharedPreferences getDefaultPrefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static boolean getSettingBoolean(Context context, String key, boolean def) {
        return getSettingsPrefs(context).getBoolean(key, def);

    }

    public static void saveBooleanAsync(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
