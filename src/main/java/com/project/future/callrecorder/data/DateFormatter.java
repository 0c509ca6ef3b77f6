/*
 * Formats a Date with the pattern in string resource R.string.df, using the default locale and
 * time zone.
 */
package com.project.future.callrecorder.data;

import android.content.Context;

import auto.record.phone.call.automatically.recorder.recording.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String format(Date date, Context context) {
        // A new SimpleDateFormat is built on each call, so calls from different threads share no
        // formatter state.
        return new SimpleDateFormat(context.getString(R.string.df)).format(date);
    }
}
