package com.project.future.callrecorder.data;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Reads what a recording's file name holds: one leading character, the yyyyMMddHHmmss stamp, the
 * phone number, then the extension.
 */
public class CallInfoUtils {

    /**
     * The recording folder the storage screen sets, relative to external storage.
     */
    public static String getRecordingPath(Context context) {
        return PrefsHelper.getRecordingDirectory(context);
    }

    /**
     * "R20261216094500555123.wav" gives "555123".
     */
    public static String getPhoneNumber(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return fileName.substring(15, dot < 15 ? fileName.length() : dot);
    }

    /**
     * Calendar.SUNDAY to Calendar.SATURDAY give the weekday's name; anything else gives "wrong".
     */
    public static String getDayName(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return "wrong";
        }
        return new DateFormatSymbols().getWeekdays()[dayOfWeek];
    }

    /**
     * Calendar.JANUARY (0) to Calendar.DECEMBER (11) give the month's name.
     */
    public static String getMonthName(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * The display name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The recording's length as "mm:ss"; "00:00" when it cannot be read.
     */
    public static String getFileDetails(Context context, String path) {
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                seconds = Long.parseLong(duration) / 1000;
            }
        } catch (RuntimeException e) {
            seconds = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
