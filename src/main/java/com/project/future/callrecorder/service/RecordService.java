/*
 * Works as a command-driven state machine: each start intent updates fields, then update starts or
 * stops a recording from three flags. While recording, a thread streams AudioRecord's 16-bit mono
 * PCM into a temporary file in the cache folder. Stopping hands that file to a TaskExecutor task.
 * The task waits for the thread, encodes the file into a day folder through WavEncoder, adds a
 * call log row and may open InterAdActivity with the new row id. update treats a non-null
 * audioRecord as a recording in progress.
 */
package com.project.future.callrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.IBinder;
import android.preference.PreferenceManager;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.crashlytics.android.Crashlytics;
import com.project.future.callrecorder.InterAdActivity;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallInfoUtils;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.NotificationHelper;
import com.project.future.callrecorder.data.PrefsHelper;
import com.project.future.callrecorder.data.ShakeDetector;
import com.project.future.callrecorder.data.StorageUtil;
import com.project.future.callrecorder.data.TaskExecutor;
import com.project.future.callrecorder.data.UiHandler;
import com.project.future.callrecorder.data.WavEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records calls. Commands come in "commandType": 1 asks to record the call (with "phoneNumber" and
 * "silentMode"), 2 says the call is off-hook (an outgoing call's number comes with it; an answered
 * incoming call's number may come with "callType" 1), 3 that it
 * is idle, 6 and 7 that recording was switched on or to silent. While an asked-for call is off-hook
 * and not silent it records; when it ends, the file goes to the recording folder and the call log.
 */
public class RecordService extends Service {
    /**
     * The rate recordings are made at; WavEncoder writes it into the WAV header.
     */
    public static int sampleRate = 8000;
    private static final int NOTIFICATION_ID = 1987;

    /**
     * Set by commands 1 and 2 and cleared when the call goes idle; a null number becomes "" in the
     * file name and the log.
     */
    private String phoneNumber;
    private boolean silentMode;
    /**
     * Set by command 1 or by a shake during the call; recording needs this flag and offHook to be
     * true and silentMode to be false.
     */
    private boolean requested;
    private boolean offHook;
    private boolean outgoing;
    private long startTime;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private File pcmFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int commandType = intent.getIntExtra("commandType", 0);
        switch (commandType) {
            case 1:
                phoneNumber = intent.getStringExtra("phoneNumber");
                silentMode = intent.getBooleanExtra("silentMode", false);
                requested = true;
                break;
            case 2:
                offHook = true;
                if (intent.hasExtra("phoneNumber")) {
                    phoneNumber = intent.getStringExtra("phoneNumber");
                    // callType 1 is an answered incoming call: only its number comes along.
                    if (intent.getIntExtra("callType", 0) != 1) {
                        outgoing = true;
                        silentMode = intent.getBooleanExtra("silentMode", false);
                    }
                }
                if (PrefsHelper.getDefaultBoolean(this, getString(R.string.preference_key_shake_and_recorder), false)) {
                    // A shake while off-hook marks the call as asked for, so it starts recording
                    // without command 1.
                    ShakeDetector.start(this, () -> {
                        requested = true;
                        update();
                    });
                }
                break;
            // update runs before the fields are reset, so stopRecording still copies this call's
            // number and direction.
            case 3:
                offHook = false;
                ShakeDetector.stop();
                update();
                requested = false;
                outgoing = false;
                phoneNumber = null;
                break;
            case 6:
            case 7:
                // Without the extra, command 6 turns silent mode off and command 7 turns it on.
                silentMode = intent.getBooleanExtra("silentMode", commandType == 7);
                break;
        }
        update();
        return START_NOT_STICKY;
    }

    private void update() {
        // For example, a requested call that goes off-hook is recorded; a later command 7 stops
        // and saves that part, and command 6 then starts a new file with a new start time.
        boolean record = requested && offHook && !silentMode;
        if (record && audioRecord == null) {
            startRecording();
        } else if (!record && audioRecord != null) {
            stopRecording();
        }
    }

    private void startRecording() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int source = Integer.parseInt(prefs.getString(getString(R.string.preference_key_audio_source), "1"));
        // At least 2048 bytes; a negative error from getMinBufferSize also ends up as 2048.
        final int bufferSize = Math.max(2048, AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        try {
            pcmFile = File.createTempFile("call", ".pcm", getCacheDir());
        } catch (IOException e) {
            Crashlytics.logException(e);
            // audioRecord stays null, so the next update tries again.
            return;
        }
        // The thread keeps its own file and recorder, untouched when the fields move on to the
        // next recording.
        final File target = pcmFile;
        final AudioRecord record = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord = record;
        startTime = System.currentTimeMillis();
        record.startRecording();
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (OutputStream out = new FileOutputStream(target)) {
                // stop() changes the recording state and ends this loop; reads of zero or fewer
                // bytes are skipped.
                while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        });
        recordThread.start();
        new NotificationHelper(this).showNotification(NOTIFICATION_ID, R.drawable.ic_notification,
                getString(R.string.app_name), getString(R.string.recording_notification_title));
    }

    /**
     * Stops the recorder and, off the main thread, writes the file in the chosen format and adds
     * the call to the log; then opens the tick screen for it unless that is switched off.
     */
    private void stopRecording() {
        // Copies are taken before the fields change: case 3 sets phoneNumber to null right after
        // this returns, and a new recording may replace the others while the task runs.
        final AudioRecord record = audioRecord;
        final Thread thread = recordThread;
        final File pcm = pcmFile;
        final String number = phoneNumber == null ? "" : phoneNumber;
        final String direction = outgoing ? "1" : "0";
        final long start = startTime;
        audioRecord = null;
        record.stop();
        new NotificationHelper(this).cancelNotification(NOTIFICATION_ID);
        TaskExecutor.getInstance().execute(() -> {
            try {
                // Joining makes sure the PCM file is fully written and closed, and the recorder no
                // longer read, before release and encoding.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            record.release();
            final int id = save(pcm, number, direction, start);
            pcm.delete();
            // save returns -1 when no file came out, and the insert gives -1 on failure, so only a
            // stored call opens the screen.
            if (id > 0 && PrefsHelper.getDefaultBoolean(this, "preference_key_show_activity", true)) {
                UiHandler.postDelayed(() -> startActivity(new Intent(this, InterAdActivity.class)
                        .putExtra("call-mRecordId", id)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)), 0);
            }
        });
    }

    private int save(File pcm, String number, String direction, long start) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Format setting with default "4": 4 writes .wav, 2 or 3 write .amr, anything else writes
        // .pcm.
        int encodingType = Integer.parseInt(prefs.getString(getString(R.string.preference_key_file_format), "4"));
        // The key is "R", fourteen digits of local date and time, then the number, e.g. "R" +
        // yyyyMMddHHmmss + "555123". The day folder is taken from characters 1 to 8, and Locale.US
        // keeps the digits ASCII.
        String key = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(start)) + number;
        String fileName = key + (encodingType == 4 ? ".wav" : encodingType == 2 || encodingType == 3 ? ".amr" : ".pcm");
        File folder = new File(StorageUtil.getRootPath() + "/" + CallInfoUtils.getRecordingPath(this) + "/" + AudioSettings.getFolderName(fileName));
        folder.mkdirs();
        File file = new File(folder, fileName);
        // WavEncoder keeps its codec and stream in static fields: one encode at a time.
        synchronized (WavEncoder.class) {
            try (InputStream in = new FileInputStream(pcm)) {
                WavEncoder.encode(in, file.getAbsolutePath(), encodingType);
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
            // Releases the encoder even when encode threw, before another save can take the lock.
            WavEncoder.release();
        }
        // A missing file leaves the call out of the log and returns -1.
        if (!file.exists()) {
            return -1;
        }
        CallLogDb db = new CallLogDb(this);
        // The key without its extension is the NAME. The same key twice, such as two calls to one
        // number within one second, makes addRecord return -1.
        int id = db.addRecord(key, number, start, file.getAbsolutePath(), direction);
        db.close();
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
