/*
 * Plays one call recording, named by the "AUDIOFILEPATH" intent extra, and shows the call's
 * contact, time, direction and notes. onCreate binds the views and builds a RecordingInfo from the
 * file name. It then looks up the contact name and photo through the contacts provider and reads
 * the notes from CallLogDb. Last, it creates a MediaPlayer and starts playback at once. A
 * handler-reposted runnable moves the seek bar to the play position each second, and dragging the
 * bar seeks in whole seconds. Clicks dial, message, add a contact, edit notes or toggle play; the
 * menu shares the file or shows details. onPause pauses playback, and onDestroy stops the updater
 * and releases the player.
 */
package com.project.future.callrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.crashlytics.android.Crashlytics;
import com.dorridex.library.ads.AdController;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallInfoUtils;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.RecordingInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityPlayer extends AppCompatActivity implements View.OnClickListener {

    AdApplication app;
    /**
     * Set to this in onCreate before anything else uses it, because buildRecord reads preferences
     * and the dialogs inflate through it.
     */
    protected ActivityPlayer activity;
    /**
     * Only the file name, not a full path; callers build the full path as external storage,
     * recordingPath, the folder from AudioSettings.getFolderName(filePath), then this name.
     */
    private String filePath;
    private RecordingInfo recordingInfo;
    private CallLogDb notesStore;
    /**
     * filePath without its extension; the key under which notes and call direction are stored.
     */
    private String fileBaseName;
    private MediaPlayer mediaPlayer;
    private ImageView contactPhotoView, callTypeIcon, playButton;
    private TextView contactNameView, callTimeView, callDateView, elapsedView, totalView, notesView;
    private SeekBar seekBar;
    /**
     * Created with the activity on the main thread, so the runnable it reposts runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    private LinearLayout callButton, addContactButton, messageButton, editNotesButton;
    /**
     * Kept so a new "no file" toast can cancel the one still showing instead of queuing behind it.
     */
    Toast toast;
    private String notes;
    private final String TAG = "ActivityPlayer";
    /**
     * Written by lookupContactName and read later by the details dialog, so it holds null when no
     * contact matched.
     */
    private String contactName = null;
    /**
     * Outgoing until refreshViews reads the stored direction; the details dialog reuses the same
     * resource.
     */
    private int callIconRes = R.drawable.ic_outgoing;

    /**
     * Derives the record from the file name alone. The name must have one leading character, then
     * a 14-digit timestamp, and must contain a '.'; otherwise the substring calls throw.
     */
    private RecordingInfo buildRecord(String path, String name) {
        // The full name set at the end joins this prefix with the name, without the folder part
        // that the player and share paths insert.
        String fullPrefix = Environment.getExternalStorageDirectory().toString() + "/" + path;
        Calendar callCalendar = Calendar.getInstance();
        // Pattern is exactly 14 characters wide, matching name indices 1 through 14.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        RecordingInfo rec = new RecordingInfo();
        String dateString = name.substring(1, 15);
        Date callDate = null;
        try {
            // If parsing fails, callDate stays null and the calendar keeps the current time, so
            // the record shows the moment of opening rather than the call.
            callDate = mSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        if (callDate != null) callCalendar.setTime(callDate);
        // Calendar days run 1 (Sunday) to 7, and that number goes to CallInfoUtils.getDayName.
        int dow = callCalendar.get(Calendar.DAY_OF_WEEK);
        String day = CallInfoUtils.getDayName(dow);
        int year = callCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so January arrives as 0 at getMonthName.
        int month = callCalendar.get(Calendar.MONTH);
        int dayOfMonth = callCalendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = callCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = callCalendar.get(Calendar.MINUTE);

        // Read back by the call, message, contact and photo actions.
        rec.setPhoneNumber(CallInfoUtils.getPhoneNumber(name));
        rec.setYear(year + "");
        rec.setMonthName(CallInfoUtils.getMonthName(month));
        rec.setDayOfMonth(dayOfMonth + "");
        rec.setWeekday(day);

        String timeformat = "";

        // With 12-hour format, hour 13 gives "01 PM" and hour 9 gives "09 AM"; hours 0 and 12 print
        // as "12", as in the lists.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(getString(R.string.preference_key_use_24_hour_format), false)) {
            // In 24-hour format, hour 9 and minute 5 give "09:05".
            timeformat = String.format("%1$02d",
                    hourOfDay) + ":" + String.format("%1$02d",
                    minute);
        } else {
            timeformat = String.format("%1$02d",
                    hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + ":" + String.format("%1$02d",
                    minute) + " " + (hourOfDay >= 12 ? "PM" : "AM");
        }
        rec.setTimeOfDay(timeformat);
        Log.e(TAG, "FILENAME" + name.substring(0, name.lastIndexOf('.')));
        // Looked up by the name without extension; refreshViews treats "0" as incoming and
        // anything else as outgoing.
        rec.setDirection(notesStore.getDirection(name.substring(0, name.lastIndexOf('.'))));
        // Eight characters from index 1, the yyyyMMdd part of the timestamp.
        rec.setDate(name.substring(1, 9));
        rec.setFileName(fullPrefix + "/" + name);
        return rec;
    }

    /**
     * Closes the store right after the read; onCreate shows the result only when it is not null.
     */
    private String loadNotes(String filename) {
        String notes = notesStore.getNotes(filename);
        notesStore.close();
        return notes;
    }

    /**
     * Resets the field first, so any failed or empty lookup returns null and the caller falls back
     * to the number.
     */
    private String lookupContactName(Context context, String phoneNumber) {
        contactName = null;
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(phoneNumber)),
                            new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                            null,
                            null,
                            null);
            // Only the first matching contact's display name is taken.
            if (cursor != null && cursor.moveToFirst())
                contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        } catch (Exception e) {
            // Any exception, such as a missing contacts permission, is logged and ends in a null
            // result.
            Log.e("ActivityPlayer",
                    "getContactName failed: " + e.getLocalizedMessage());
            e.printStackTrace();

        } finally {
            // The cursor is closed in finally, so it is closed on both success and failure.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactName;
    }

    /**
     * Minutes and seconds, with the hours in front from one hour on. For example, 125 seconds
     * gives "02:05" and 3725 seconds "01:02:05".
     */
    private String formatDuration(int durationInSecs) {
        int hours = durationInSecs / (60 * 60);
        int minutes = durationInSecs % (60 * 60) / 60;
        int seconds = durationInSecs % 60;
        return (hours > 0 ? formatDigits(hours) + ":" : "") + formatDigits(minutes) + ":" + formatDigits(seconds);
    }

    /**
     * Pads to at least two digits: 0 gives "00", 7 gives "07", 42 gives "42"; 100 and above print
     * unchanged.
     */
    private String formatDigits(int num) {
        if (num == 0)
            return "00";
        else if (num / 10 == 0)
            return "0" + num;
        else
            return String.valueOf(num);
    }

    /**
     * Must run after setContentView, since every lookup here and the ad container come from that
     * layout. The activity is the single click listener, and onClick tells the views apart by id.
     */
    private void bindViews() {
        app = (AdApplication) getApplication();
        loadAd();
        contactPhotoView = findViewById(R.id.ivContactPicture);
        callTypeIcon = findViewById(R.id.ivCallType);
        playButton = findViewById(R.id.ivRecordPlay);

        callButton = findViewById(R.id.ll_player_call);
        addContactButton = findViewById(R.id.ll_player_add_to_contacts);
        messageButton = findViewById(R.id.ll_player_message);
        editNotesButton = findViewById(R.id.ll_player_edit_notes);

        contactNameView = findViewById(R.id.tvContactName);
        callTimeView = findViewById(R.id.tvCallTime);
        callDateView = findViewById(R.id.tvCallDate);
        elapsedView = findViewById(R.id.tvTimeElapsed);
        totalView = findViewById(R.id.tvTimeTotal);
        notesView = findViewById(R.id.tvNotes);
        seekBar = findViewById(R.id.seekBar);

        callButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        editNotesButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
    }

    /**
     * Shows name, date, number, type, size, duration and path of the recording in a dialog, using
     * data gathered in onCreate.
     */
    private void showRecordDetails() {

        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.layout_record_details, null);
        alertBuilder.setView(mView);

        // Size in whole kilobytes by integer division: 1500 bytes give 1 KB, and a missing file,
        // whose length is 0, gives 0 KB.
        int fileLength = (int) (new File(Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath).length() / 1024);

        TextView contactName = mView.findViewById(R.id.tvContactName);
        contactName.setText(this.contactName);

        TextView dateTimeView = mView.findViewById(R.id.tvDateTime);
        // When the weekday holds "wrong", the weekday prefix is left out.
        String weekdayPrefix = recordingInfo.getWeekday().equals("wrong") ? "" : recordingInfo.getWeekday() + ", ";
        dateTimeView.setText(weekdayPrefix + recordingInfo.getDayOfMonth() + " " + recordingInfo.getMonthName() + " " + recordingInfo.getYear() + " " + recordingInfo.getTimeOfDay());

        TextView phoneNumberView = mView.findViewById(R.id.tvPhoneNumber);
        phoneNumberView.setText(" " + recordingInfo.getPhoneNumber());

        TextView fileTypeView = mView.findViewById(R.id.tvFileType);
        // The type is whatever follows the last dot of the full path, so "x.mp3" shows "mp3".
        fileTypeView.setText(" " + (Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath).substring((Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath).lastIndexOf(".") + 1));

        TextView sizeView = mView.findViewById(R.id.tvSize);
        sizeView.setText(" " + fileLength + " KB");

        TextView durationView = mView.findViewById(R.id.tvDuration);
        // Milliseconds truncated to whole seconds; shows 0 when no player could be created.
        durationView.setText(mediaPlayer != null ? " " + mediaPlayer.getDuration() / 1000 + " Sec" : " 0 Sec");

        TextView filePathView = mView.findViewById(R.id.tvFilePath);
        filePathView.setText(" " + Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath);

        ImageView imageView = mView.findViewById(R.id.ivCallType);
        imageView.setImageResource(callIconRes);

        alertBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }
        );
        // The built dialog is discarded; show() builds and shows a dialog of its own.
        alertBuilder.create();
        alertBuilder.show();
    }

    /**
     * Needs filePath and the bound views, so onCreate calls it after both are set.
     */
    private void refreshViews() {
        recordingInfo = buildRecord(AudioSettings.recordingPath, filePath);
        Log.e("ActivityPlayer", "YEAR : " + recordingInfo.getYear());
        String name = lookupContactName(activity,
                recordingInfo.getPhoneNumber());

        if (name != null) {
            contactNameView.setText(name);
        } else {
            contactNameView.setText(recordingInfo.getPhoneNumber());
        }
        // The photo is set only when the contact has one; otherwise the layout's default image
        // stays.
        if (loadContactPhoto(activity, recordingInfo.getPhoneNumber()) != null) {
            contactPhotoView.setImageBitmap(loadContactPhoto(activity, recordingInfo.getPhoneNumber()));
        }
        String weekdayPrefix = recordingInfo.getWeekday().equals("wrong") ? "" : recordingInfo.getWeekday() + ", ";
        callTimeView.setText(recordingInfo.getTimeOfDay());
        callDateView.setText(weekdayPrefix + recordingInfo.getDayOfMonth() + " " + recordingInfo.getMonthName() + " " + recordingInfo.getYear());
        // Stored in the field as well, so the details dialog shows the same icon.
        callIconRes = recordingInfo.getDirection().equals("0") ? R.drawable.ic_incomming
                : R.drawable.ic_outgoing;

        callTypeIcon.setImageResource(callIconRes);
    }

    private void showEditNotesDialog() {

        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        alertBuilder.setTitle(R.string.notes);

        View mView = LayoutInflater.from(activity).inflate(R.layout.layout_edit_notes, null);
        alertBuilder.setView(mView);

        // Pre-filled with whatever the notes view shows at the time.
        final EditText editText = mView.findViewById(R.id.etFolderName);
        if (!notesView.getText().toString().equals(null)) {
            editText.setText(notesView.getText().toString());
        }
        alertBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Updates an existing row for this recording or inserts a new one, so each
                        // base name keeps one notes entry.
                        if (notesStore.hasNotes(fileBaseName)) {
                            notesStore
                                    .updateNotes(fileBaseName,
                                            editText.getText()
                                                    .toString());
                        } else {
                            notesStore
                                    .insertNotes(fileBaseName,
                                            editText.getText()
                                                    .toString());

                        }
                        // Empty text shows the "no notes" string instead of a blank view.
                        notesView.setText((editText.getText()
                                .toString().equals("")) ? getString(R.string.no_notes) : editText.getText()
                                .toString());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }
        );
        alertBuilder.create();
        alertBuilder.show();
    }

    /**
     * Returns the first matching contact's photo, or null for an empty number, no contact, no
     * photo URI or a read failure.
     */
    public Bitmap loadContactPhoto(Context context, String phoneNumber) {

        android.graphics.Bitmap photo = null;
        String imagePath = null;

        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber)),
                new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {

            String photoUri = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));

            // Contacts without a photo have no URI here, and photo stays null.
            if (photoUri != null) {
                imagePath = photoUri;
                InputStream input;
                try {
                    input = context.getContentResolver().openInputStream(
                            Uri.parse(photoUri));

                    // decodeStream returns null when the data is not an image, which callers treat
                    // like no photo.
                    photo = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();

                }
            }
        }
        // The cursor is closed on every path that got a cursor, before the photo is returned.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.e("ActivityPlayer", "ImagePath : " + imagePath);
        return photo;
    }

    /**
     * Attaches a banner to the adLayout container; called when binding views and again on each
     * resume.
     */
    void loadAd() {
        LinearLayout adView = findViewById(R.id.adLayout);
        AdController.attachAdView(AdApplication.getInstance(), "smartBanner", adView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the dialer with the number filled in; no call is placed, and an empty number
            // does nothing.
            case R.id.ll_player_call: {
                String phNumber = recordingInfo.getPhoneNumber();
                if (TextUtils.isEmpty(phNumber)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phNumber));
                startActivity(intent);
                break;
            }

            // Unlike call and message, no empty-number check; EXTRA_FORCE_CREATE creates a contact
            // when none matches, without first asking.
            case R.id.ll_player_add_to_contacts:
                Intent i = new Intent(
                        ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                        Uri.parse("tel:"
                                + recordingInfo.getPhoneNumber()));
                i.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                startActivity(i);
                break;

            // Starting the activity is wrapped in try, so a device with no app for "smsto:" only
            // logs the error.
            case R.id.ll_player_message:
                try {
                    String phNumber = recordingInfo.getPhoneNumber();
                    if (TextUtils.isEmpty(phNumber)) {
                        return;
                    }
                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_SENDTO);
                    smsIntent.setData(Uri.parse("smsto:"
                            + phNumber));
                    smsIntent.putExtra("sms_body",
                            "");
                    startActivity(smsIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();

                }
                break;

            case R.id.ll_player_edit_notes:
                showEditNotesDialog();
                break;

            // Toggles play and pause and swaps the icon to the action the next tap will take.
            case R.id.ivRecordPlay:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_play);
                    } else {
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.ic_pause);
                    }
                } else {
                    // Without a player, tapping repeatedly replaces the toast rather than stacking
                    // them.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(this, R.string.no_file_found_to_play,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Up arrow arrives as android.R.id.home and finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_player);
        activity = this;
        notesStore = new CallLogDb(activity);
        bindViews();
        // The extra must be present; a null name fails in refreshViews before anything else.
        filePath = getIntent().getStringExtra(
                "AUDIOFILEPATH");
        refreshViews();

        // Computed after refreshViews and before loadNotes, which needs it as its key.
        fileBaseName = filePath.substring(0, filePath.lastIndexOf('.'));
        notes = loadNotes(fileBaseName);
        Log.e("ActivityPlayer", "NOTES : " + notes);
        if (notes != null) {
            notesView.setText(notes);
        }

        // MediaPlayer.create prepares the player and returns null when the file cannot be opened
        // or decoded.
        mediaPlayer = MediaPlayer.create(
                activity,
                Uri.parse(Environment.getExternalStorageDirectory().toString() + "/"
                        + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath));

        // Returning here skips the seek bar, the updater and the completion listener, so play only
        // shows the "no file" toast.
        if (mediaPlayer == null) return;

        mediaPlayer.start();
        playButton.setImageResource(R.drawable.ic_pause);
        totalView.setText(formatDuration(mediaPlayer.getDuration() / 1000));

        // Seek bar units are whole seconds: 125000 ms gives a maximum of 125.
        seekBar.setMax(mediaPlayer.getDuration() / 1000);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The elapsed label follows every progress change, both from dragging and from the
                // per-second updater.
                elapsedView.setText(formatDuration(progress));

                // Only user drags seek, so the updater's own setProgress calls never feed back
                // into seekTo; progress 30 seeks to 30000 ms.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress * 1000);
                }
            }
        });

        // Runs once now, then reposts itself on the handler every 1000 ms to move the seek bar to
        // the playback position, until onDestroy removes it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // Milliseconds to whole seconds, matching the seek bar's unit.
                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress(mCurrentPosition);
                }
                handler.postDelayed(this, 1000);
            }
        });

        // Rewinds to the start and resets the bar and icon, so the next play tap plays from the
        // beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
                seekBar.setProgress(0);
                playButton.setImageResource(R.drawable.ic_play);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item, handled or not, returns true.
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.share:
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the recordings folder, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(filePath) + "/" + filePath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without holding storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;

            case R.id.record_detail:
                showRecordDetails();

                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playback is running. Pausing, not stopping: a stopped player cannot
        // start again without prepare, so play would do nothing after coming back.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the banner each time the activity comes back to the foreground.
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the reposting runnable before release, since both run on the main thread; it
        // would otherwise keep calling getCurrentPosition on a released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
