/*
 * Plays back one stored call recording and offers quick follow-up actions on it. The record id
 * arrives as an intent extra. Each onResume or onNewIntent runs loadRecord, which reads the
 * number, start time and file path from CallLogDb, fills the header, starts an async contact
 * lookup and hands the path to playFile. setRecordUri replaces any earlier player, builds a
 * content URI for sharing and calls bindPlayer, which wires the seek bar, play/pause button and
 * completion handling. A Timer thread pushes the playback position to the seek bar once per second
 * while playing, and timerLock is held around its reads and around each player release.
 */
package com.project.future.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ui.databinding.layouts.PlayerBinding;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.dorridex.library.ads.AdController;
import com.dorridex.library.ads.listener.AdListenerAdapter;
import com.dorridex.library.ads.unit.AdUnit;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.DateFormatter;
import com.project.future.callrecorder.data.MediaPlayerWrapper;
import com.project.future.callrecorder.data.PrefsHelper;
import com.project.future.callrecorder.data.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InstantReplayActivity extends AppCompatActivity
{
    /**
     * Generated view binding for activity_instant_replay; every view in this class is reached
     * through it, including from the timer thread.
     */
    private PlayerBinding binding;
    private AdApplication app;
    /**
     * Holds the contact-lookup subscriptions so onDestroy can dispose them in one call.
     */
    private CompositeDisposable disposables;
    private CallLogDb recordStore;
    /**
     * Row id of the recording to show; 0 when the launching intent carries no extra.
     */
    private int recordId;
    /**
     * Current player for the loaded file. It is replaced on each setRecordUri and released and
     * nulled in onDestroy, and the timer thread reads it under timerLock.
     */
    private MediaPlayerWrapper player;
    /**
     * Content URI handed out by the share button; it comes from FileProvider so the receiving app
     * reads the file through the granted read permission.
     */
    private Uri recordUri;
    /**
     * Timer whose background thread updates the seek bar; startProgressUpdates creates a new one
     * each time and stopProgressUpdates cancels it.
     */
    private Timer progressTimer;
    private final String TAG = "InstantReplayActivity";
    /**
     * Guards the player between the timer thread's progress reads and its release in setRecordUri
     * and onDestroy, so a tick never reads a player that is being released.
     */
    private final Object timerLock = new Object();

    /**
     * Sets up the toolbar, store and disposables and attaches a medium rectangle banner ad. The
     * record itself loads later in onResume, so a fresh launch and a return to the screen take the
     * same path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_instant_replay);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recordStore = new CallLogDb(this);
        disposables = new CompositeDisposable();

        // Key must match the extra written by InterAdActivity.openReplay.
        recordId = getIntent().getIntExtra("call-mRecordId", 0);

        app = (AdApplication) getApplication();
        AdController.attachAdView(AdApplication.getInstance(), "mediumRectBanner", binding.adContainer,
                new AdListenerAdapter() {
                    @Override
                    public void onAdLoaded(AdUnit unit) {
                        super.onAdLoaded(unit);
                    }
                }, true, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.replay_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows a two-button dialog with the given title and message resources; ok runs on the
     * positive button and cancel on the negative one.
     */
    private void showConfirmDialog(int titleResId, int msgResId, DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(titleResId).setMessage(msgResId)
                .setPositiveButton(R.string.ok, ok)
                .setNegativeButton(R.string.cancel, cancel);
        dialog.show();
    }

    /**
     * The toolbar's up arrow only finishes, while the menu's home item opens MainActivity first.
     * Both disable items ask for confirmation before changing any setting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        DialogInterface.OnClickListener confirmClick;
        DialogInterface.OnClickListener cancelClick;
        int title, content;

        switch(id)
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.disable_autorecord:
                title = R.string.dialog_title_disable_record;
                content = R.string.dialog_content_disable_record;
                confirmClick = (dialog, which) -> {
                    // Writes the same ListenEnabled silentMode flag that MainActivity reads in
                    // onResume to set its record switch.
                    SharedPreferences.Editor editor = getSharedPreferences("ListenEnabled", MODE_PRIVATE).edit();
                    editor.putBoolean("silentMode", true);
                    editor.apply();
                    Toast.makeText(this, R.string.toast_close_recording, Toast.LENGTH_LONG).show();
                };
                cancelClick = (dialog, which) -> {
                    dialog.dismiss();
                };
                showConfirmDialog(title, content, confirmClick, cancelClick);
                break;
            case R.id.disable_replay:
                title = R.string.dialog_title_disable_replay;
                content = R.string.dialog_content_disable_replay;
                confirmClick = (dialog, which) -> {
                    // Turns off this replay screen through PrefsHelper.setShowActivity.
                    PrefsHelper.setShowActivity(this, false);
                    Toast.makeText(this, R.string.toast_close_activity, Toast.LENGTH_LONG).show();
                };
                cancelClick = (dialog, which) -> {
                    dialog.dismiss();
                };
                showConfirmDialog(title, content, confirmClick, cancelClick);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits a duration in whole seconds into hours, minutes and seconds and drops the hour field
     * when it is zero. For example 3725 gives h=1, m=(3725-3600)/60=2 and s=3725-3600-120=5, so
     * "01:02:05", while 125 gives "02:05".
     */
    private String formatDuration(int duration)
    {
        int h = duration / 3600;
        int m = (duration - (h * 3600)) / 60;
        int s = duration - (h * 3600) - m * 60;
        if (h > 0)
            return twoDigits(h) + ":" + twoDigits(m) + ":" + twoDigits(s);

        return twoDigits(m) + ":" + twoDigits(s);
    }

    /**
     * Left-pads to two digits: 0 gives "00", 7 gives "07" because 7/10 is 0, and values of 10 or
     * more print unchanged, so 125 stays "125".
     */
    private String twoDigits(int n) {
        return (n==0 ? "00" : n/10 == 0 ? "0"+n : String.valueOf(n));
    }

    /**
     * Reads the first row for recordId. When the cursor is null or empty, the header and player
     * stay as they were, but the three action buttons are still wired.
     */
    private void loadRecord()
    {
        Cursor cursor = recordStore.getRecord(recordId);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    String number = cursor.getString(cursor.getColumnIndex("NUMBER"));
                    binding.phoneView.setText(number);
                    // Fills the name and avatar asynchronously, after this method has returned.
                    showContact(number);

                    long start = cursor.getLong(cursor.getColumnIndex("START"));
                    binding.timeView.setText(DateFormatter.format(new Date(start), this));

                    String path = cursor.getString(cursor.getColumnIndex("FILEPATH"));

                    // The file path is URI-encoded in playFile and decoded again in setRecordUri
                    // before the player uses it.
                    playFile(path);
                }
            }
            finally {
                // Closes the cursor even if a column lookup or playFile throws.
                if (cursor != null)
                    cursor.close();
            }
        }

        binding.callButton.setOnClickListener(v -> dialNumber());

        binding.sendButton.setOnClickListener(v -> sendSms());

        // Deletes the row and then closes the screen.
        binding.deleteButton.setOnClickListener(v -> {
            recordStore.deleteRecord(recordId);
            finish();
        });
    }

    /**
     * Cancels any running timer first so ticks from an earlier start stop, then schedules a tick
     * with no delay and every 1000 ms. Each tick converts the position from milliseconds to
     * seconds to match the seek bar range set in bindPlayer, so 61500 ms becomes 61.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (timerLock)
                {
                    if (player != null && player.isPlaying()) {
                        binding.seekBar.setProgress(player.getCurrentPosition() / 1000);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Timer.cancel may be called more than once, so the repeated calls from onStop, onDestroy and
     * the completion and error listeners are allowed.
     */
    private void stopProgressUpdates() {
        if (progressTimer != null)
            progressTimer.cancel();
    }

    /**
     * Opens the dialer prefilled with the number shown in the header rather than placing the call,
     * and does nothing when that field is empty.
     */
    private void dialNumber()
    {
        String number = binding.phoneView.getText().toString();
        if (TextUtils.isEmpty(number))
            return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Opens an SMS composer addressed to the shown number with an empty body; skipped when no
     * number is shown.
     */
    private void sendSms()
    {
        String number = binding.phoneView.getText().toString();
        if (TextUtils.isEmpty(number))
            return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", "");
        startActivity(intent);
    }

    /**
     * Connects the controls to the given player in whole seconds: the seek bar max is the duration
     * divided by 1000, so a 95400 ms file gives max 95 and total "01:35". A user drag seeks to
     * progress*1000 ms, while progress set by code only updates the current-time label. Completion
     * rewinds to 0, resets the button icon and stops the timer. Errors stop the timer and return
     * false, reporting the error as not handled.
     */
    public void bindPlayer(final MediaPlayerWrapper player) {
        binding.timeTotal.setText(formatDuration(player.getDuration() / 1000));
        binding.seekBar.setMax(player.getDuration() / 1000);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.timeCurrent.setText(formatDuration(progress));
                if (fromUser) {
                    player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        player.setOnCompletionListener(mp -> {
            mp.seekTo(0);
            binding.seekBar.setProgress(0);
            binding.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            stopProgressUpdates();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stopProgressUpdates();
            return false;
        });
        binding.playPauseButton.setClickable(true);
        // The icon is chosen from isPlaying after the toggle, not from the branch taken.
        binding.playPauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
                startProgressUpdates();
            }
            binding.playPauseButton
                    .setImageResource(player.isPlaying() ? R.drawable.ic_pause_circle_outline_black_24dp
                            : R.drawable.ic_play_circle_outline_black_24dp);
        });
        // Sets the icon for whatever state the player is in when it is bound.
        binding.playPauseButton
                .setImageResource(player.isPlaying() ? R.drawable.ic_pause_circle_outline_black_24dp
                        : R.drawable.ic_play_circle_outline_black_24dp);
    }

    /**
     * Encodes the raw path so characters such as spaces are legal in java.net.URI; setRecordUri
     * decodes it back before use.
     */
    public void playFile(String path) {
        final URI uri = URI.create(Uri.encode(path));
        setRecordUri(uri);
    }

    /**
     * A null argument leaves the current player and buttons unchanged. Otherwise the old player is
     * stopped, reset and released before a new one is created from the decoded path. The share
     * button then gets a FileProvider URI for the same file.
     */
    public void setRecordUri(URI uri) {
        if (uri == null) {
            return;
        }
        // Under timerLock, as in onDestroy, so a tick of an earlier timer never reads a released
        // player.
        synchronized (timerLock) {
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
            }
            player = MediaPlayerWrapper.create(this, Uri.parse(Uri.decode(uri.toString())));
        }
        // The authority must match a provider declared as the package name plus ".fileprovider".
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        recordUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Uri.decode(uri.toString())));
        binding.shareButton.setClickable(true);
        binding.shareButton.setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("audio/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM, recordUri), getString(R.string.share))));
        // When create yields null, the controls are not rebound.
        if (player != null) {
            bindPlayer(player);
        }
    }

    /**
     * Shows the number with a placeholder name and avatar at once, then looks up contact info on
     * the io scheduler and applies it on the main thread. Each field falls back to its placeholder
     * when the lookup has no photo or an empty name. Errors are only printed, which leaves the
     * placeholders in place.
     */
    public void showContact(String number)
    {
        binding.phoneView.setText(number);
        binding.nameView.setText(R.string.unknown_contact);
        binding.avatar.setImageResource(R.drawable.ic_phone_head);

        Utils.loadContactInfo(this.getApplicationContext(), number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Utils.ContactInfo>() {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Registered so that onDestroy can dispose it before any result reaches
                        // the views.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Utils.ContactInfo info)
                    {
                        if (info.photo != null)
                            binding.avatar.setImageBitmap(info.photo);
                        else
                            binding.avatar.setImageResource(R.drawable.ic_phone_head);

                        if (!TextUtils.isEmpty(info.name))
                            binding.nameView.setText(info.name);
                        else
                            binding.nameView.setText(R.string.unknown_contact);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Switches to the record id from the new intent. onResume follows and calls loadRecord as
     * well.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        recordId = intent.getIntExtra("call-mRecordId", 0);
        loadRecord();
    }

    /**
     * Each resume reloads the record from the store, which recreates the player through
     * setRecordUri, so playback starts from a new player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecord();
    }

    /**
     * Pauses without releasing; the player is released only in setRecordUri and onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Disposes the lookup and cancels the timer, then releases the player under timerLock so a
     * tick already running finishes first. Nulling the field makes any later tick skip.
     */
    @Override
    protected void onDestroy()
    {
        disposables.dispose();
        super.onDestroy();

        stopProgressUpdates();

        if (player != null)
        {
            synchronized (timerLock)
            {
                player.reset();
                player.release();
                player = null;
            }
        }
    }

    /**
     * Registers the home-key receiver while the screen is visible; onStop unregisters it, so the
     * two calls must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeKeyReceiver);
        // Also stops the progress ticks while the screen is hidden.
        stopProgressUpdates();
    }

    // Closes the screen when the home key is pressed
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // Extra name and value compared in onReceive; only a broadcast whose reason equals
        // "homekey" closes the screen.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
            {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY))
                {
                    // Skips a second finish when the activity is already finishing.
                    if (isFinishing())
                        return;

                    finish();
                }
            }
        }
    };
}
