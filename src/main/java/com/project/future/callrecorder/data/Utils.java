/*
 * Static helpers for contacts, remote settings, a first-permission timestamp and file paths.
 * loadContactInfo runs the private phone lookup query, reads the first matching contact's name and
 * photo, and closes the cursor and photo stream before emitting one ContactInfo and completing.
 * initRemoteConfig fetches remote values and activates them when the fetch succeeds.
 * markPermissionDate writes the current time to preferences only if no positive time is stored
 * yet.
 */
package com.project.future.callrecorder.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.InputStream;

public class Utils {
    /**
     * The work runs again on each subscription, on the subscribing scheduler. With an empty number
     * or no matching contact it still emits one ContactInfo, with null name and photo.
     */
    public static io.reactivex.Observable<ContactInfo> loadContactInfo(final Context context, final String number) {
        return io.reactivex.Observable.create(emitter -> {
            ContactInfo contactInfo = new ContactInfo();
            Cursor cursor = Utils.queryContactByNumber(context, number);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first matching row is read. Its _id builds the contact URI used
                        // for the photo lookup.
                        long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                        contactInfo.name = cursor.getString(cursor.getColumnIndex("display_name"));
                        // A contact without a photo gives a null stream, and decodeStream returns
                        // null for it, so photo stays null.
                        contactInfo.photo = BitmapFactory.decodeStream(photoStream);
                        if (photoStream != null) {
                            try {
                                photoStream.close();
                            } catch (Exception e) {
                                // A failed close is only reported, and the ContactInfo is still
                                // emitted.
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            }
            // The normal path closes the cursor here. The failure path never reaches this line, so
            // each cursor is closed once.
            if (cursor != null) {
                cursor.close();
            }
            emitter.onNext(contactInfo);
            emitter.onComplete();
        });
    }

    public static void initRemoteConfig() {
        final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        // Values cached within the last 3600 seconds are reused instead of fetched. Fetched values
        // take effect only after activateFetched runs in this listener.
        remoteConfig.fetch(3600L).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activateFetched();
            } else {
                Log.i("Utils", "Remote Config fetch failed");
            }
        });
    }

    public static void markPermissionDate(Context context) {
        // -1 marks "not set". Example: the first call stores the current time, and every later
        // call only logs that stored time.
        long startDate = PrefsHelper.getLong(context, "permissionAllowedDate", -1L);
        if (startDate > 0L) {
            Log.d("Utils", "start at: " + startDate);
        } else {
            PrefsHelper.saveLong(context, "permissionAllowedDate", System.currentTimeMillis());
        }
    }

    /**
     * Only the path text is checked, not whether the file exists.
     */
    public static boolean isValidFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("Utils", "verify filepath failed: Empty String");
            return false;
        } else if (TextUtils.isEmpty(new File(path).getPath())) {
            Log.i("Utils", "file.getPath is null from filepath: " + path);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null for a null or empty number, so callers must handle a null cursor. The lookup
     * matches the stored number however either is formatted, e.g. "555123" finds "555-123".
     */
    private static Cursor queryContactByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"display_name", "_id", "number"}, null, null, null);
    }

    /**
     * Filled by loadContactInfo. Both fields stay null when no contact matched.
     */
    public static class ContactInfo {
        public String name;
        public Bitmap photo;
    }
}
