/*
 * A singleton receiver that turns call states into RecordService commands: 1 when the checks allow
 * recording, 2 on off-hook and 3 on idle. Ringing, and off-hook of an outgoing call, rerun
 * handleCallState with a null state to run the record checks. The recorder-mode preference sets
 * shouldRecord: every call, saved contacts, or priority contacts from CallLogDb. "Always ask"
 * turns off automatic recording and may show a dialog whose Yes sends command 1. Before an
 * automatic recording, old files are trimmed to the inbox size.
 */
package com.project.future.callrecorder.receiver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.crashlytics.android.Crashlytics;
import com.project.future.callrecorder.ads.AdLoader;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallInfoUtils;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.service.RecordService;

import java.io.File;
import java.util.Arrays;

public class MyPhoneReceiver extends BasePhoneReceiver {
    private static final String CLASS_TAG = "com.project.future.callrecorder.receiver.MyPhoneReceiver";
    /**
     * Created eagerly when the class loads. BasePhoneReceiver compares against this instance to
     * decide which receiver acts.
     */
    private static MyPhoneReceiver instance = new MyPhoneReceiver();
    /**
     * Dialog from the latest check. Its buttons dismiss it through this field, so a newer check
     * replaces it.
     */
    AlertDialog dialog;
    private CallLogDb database;
    /**
     * Result of the last check. A recorder mode outside 0 to 3 leaves the previous value in place.
     */
    boolean shouldRecord = true;
    boolean silentMode = false;

    public static MyPhoneReceiver getInstance() {
        return instance;
    }

    // Keeps the newest recordings and deletes the rest, based on the configured inbox size
    private void deleteOldRecordings(Context context, int inboxValue) {
        // Example: inboxValue 10 gives limit 9. Indices 0 to 8 are kept and the rest are deleted,
        // leaving room for the call about to be recorded. Recordings sit in the day folders, and
        // sort newest first by the stamp that follows the leading character of their names.
        int limit = inboxValue - 1;
        // The folder RecordService saves to, read from the setting: AudioSettings.recordingPath
        // follows it only once a list has loaded in this process.
        File[] listFiles = AudioSettings.listFiles(new File(Environment.getExternalStorageDirectory() + "/" + CallInfoUtils.getRecordingPath(context))).toArray(new File[0]);
        Arrays.sort(listFiles, (a, b) -> b.getName().substring(1).compareTo(a.getName().substring(1)));
        // With no more files than the limit, nothing is deleted.
        for (int i = 0; i < listFiles.length; i++) {
            Log.e("FILELIST", "FILELIST " + listFiles[i]);
            if (i >= limit) {
                listFiles[i].delete();
                Log.e("FILELIST", "DeletedFile " + listFiles[i]);
            }
        }
    }

    public static void registerPhoneReceiver(Context context) {
        Log.d(CLASS_TAG, "Enter registerPhoneReceiver");
        if (context != null) {
            Log.d(CLASS_TAG, "Begin to register phone receiver");
            MyPhoneReceiver receiver = getInstance();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // Highest priority, so this receiver runs early in the ordered outgoing-call
            // broadcast.
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(receiver, intentFilter);
            AdLoader.loadAd("mediumRectBanner");
        }
    }

    /**
     * Returns the _id of the last matching row, or null for an empty number or no match.
     */
    private String getContactId(Context context, String number) {
        String contactId = null;
        if (number != null && number.length() > 0) {
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"_id"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                }
                cursor.close();
            }
        }
        return contactId;
    }

    @Override
    protected void handleCallState(final Context context, final String number, final String state, boolean ringing) {
        try {
            Intent intent;
            // Read once per call and passed on with the recording commands, including the dialog's
            // command.
            final boolean silent = context.getSharedPreferences("ListenEnabled", Context.MODE_PRIVATE).getBoolean("silentMode", false);
            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Intent offhookIntent = new Intent(context, RecordService.class);
                    offhookIntent.putExtra("commandType", 2);
                    // A call that rang passed the record checks then. An outgoing call passes them
                    // here, and its number and silent flag go with the off-hook command.
                    if (!ringing) {
                        // The checks run first and may send command 1, so command 1 can go out
                        // before this command 2 (callType 0). Example outgoing call: off-hook with
                        // ringing false, then the checks, then command 1 if allowed, then command
                        // 2.
                        handleCallState(context, number, null, false);
                        offhookIntent.putExtra("phoneNumber", number);
                        offhookIntent.putExtra("silentMode", silent);
                        offhookIntent.putExtra("callType", 0);
                    } else if (number != null) {
                        // callType 1, an answered incoming call: its number only names a recording
                        // that starts later (shake and record), when command 1 never came.
                        offhookIntent.putExtra("phoneNumber", number);
                        offhookIntent.putExtra("callType", 1);
                    }
                    intent = offhookIntent;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Intent idleIntent = new Intent(context, RecordService.class);
                    // Idle sends command 3 with no number.
                    idleIntent.putExtra("commandType", 3);
                    context.startService(idleIntent);
                    return;
                } else if (!state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    return;
                } else {
                    // Ringing: the record checks below decide whether this call is recorded.
                    handleCallState(context, number, null, true);
                    return;
                }
            } else if (number == null) {
                return;
            } else {
                boolean silentModeOn = context.getSharedPreferences("ListenEnabled", Context.MODE_PRIVATE).getBoolean("silentMode", false);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean notificationEnabled = defaultSharedPreferences.getBoolean(context.getString(R.string.preference_key_enable_notification), true);
                boolean alwaysAsk = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_always_ask), false);
                // A stored value that is not a number makes parseInt throw into the catch below,
                // so no command is sent.
                int recorderMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_key_mode_recorder), "0"));
                // Mode 0 records every call.
                if (recorderMode == 0) {
                    this.shouldRecord = true;
                } else if (recorderMode == 1) {
                    if (isContactSaved(context, number)) {
                        this.shouldRecord = true;
                    } else {
                        this.shouldRecord = false;
                    }
                } else if (recorderMode == 2) {
                    this.database = new CallLogDb(context);
                    Cursor cursor = this.database.getPriorityContacts();
                    boolean found = false;
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(cursor.getColumnIndex("ID")).equals(getContactId(context, number))) {
                                found = true;
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    this.database.close();
                    if (found) {
                        this.shouldRecord = true;
                    } else {
                        this.shouldRecord = false;
                    }
                } else if (recorderMode == 3) {
                    if (isContactSaved(context, number)) {
                        this.shouldRecord = true;
                    } else {
                        this.shouldRecord = false;
                    }
                }
                // With "always ask" on, only the dialog's Yes can start a recording.
                if (alwaysAsk) {
                    this.shouldRecord = false;
                }
                // The default "2" maps below to keeping up to 100 recordings.
                int inboxSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_key_inbox_size), "2"));
                this.dialog = new AlertDialog.Builder(context).setMessage(context.getString(R.string.do_you_want_to_record_this_call)).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent recordIntent = new Intent(context, RecordService.class);
                        // Shared flag set on Yes and cleared on No.
                        AudioSettings.recordConfirmed = true;
                        recordIntent.putExtra("commandType", 1);
                        recordIntent.putExtra("phoneNumber", number);
                        recordIntent.putExtra("silentMode", silent);
                        context.startService(recordIntent);
                        MyPhoneReceiver.this.dialog.dismiss();
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        AudioSettings.recordConfirmed = false;
                        MyPhoneReceiver.this.dialog.dismiss();
                    }
                }).create();
                // Lets the dialog appear from a non-activity context. This needs the overlay
                // permission, or show() fails into the catch below.
                // From API 26 an app targeting 26+ may only add TYPE_APPLICATION_OVERLAY there;
                // TYPE_SYSTEM_ALERT is refused.
                this.dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // The dialog shows only with "always ask" on, notifications enabled and silent
                // mode off. With "always ask" and silent mode both on, these checks start no
                // recording.
                if (!silentModeOn && notificationEnabled && alwaysAsk) {
                    this.dialog.show();
                }
                Log.e("CROSSED", "flag_start_service" + this.shouldRecord);
                if (!this.shouldRecord) {
                    return;
                }
                // 0 keeps 10, 1 keeps 50, 2 keeps 100 and 3 keeps 500, counting the new call.
                // Example: 1 keeps the newest 49 files. Other values skip trimming.
                if (inboxSize == 0) {
                    deleteOldRecordings(context, 10);
                } else if (inboxSize == 1) {
                    deleteOldRecordings(context, 50);
                } else if (inboxSize == 2) {
                    deleteOldRecordings(context, 100);
                } else if (inboxSize == 3) {
                    deleteOldRecordings(context, 500);
                }
                Intent recordIntent = new Intent(context, RecordService.class);
                recordIntent.putExtra("commandType", 1);
                recordIntent.putExtra("phoneNumber", number);
                recordIntent.putExtra("silentMode", silent);
                intent = recordIntent;
            }
            // intent is set on both paths that reach this line: the off-hook command or the record
            // command.
            context.startService(intent);
            return;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            Log.e("RECEIVER", "ERROR " + e);
        }
    }

    /**
     * True when the lookup finds at least one contact. An empty number gives false without a
     * query.
     */
    public boolean isContactSaved(Context context, String number) {
        Cursor cursor;
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"_id", "number", "display_name"}, null, null, null);
        try {
            boolean found = cursor.moveToFirst();
            if (cursor != null) {
                cursor.close();
            }
            if (found) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
