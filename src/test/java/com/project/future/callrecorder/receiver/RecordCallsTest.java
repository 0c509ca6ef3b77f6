/*
 * Robolectric tests that play the phone's side of a call. They set call states on a shadow
 * TelephonyManager, hand every RecordService start to one service instance, and then read the
 * recording file, the call log row and the started activities. setUp fakes the contacts provider,
 * a microphone that streams a tone at real-time speed and an AMR-NB encoder, and it counts each
 * AudioRecord created. A call counts as recorded when a new AudioRecord appears between ring or
 * dial and hang-up, which the helpers check through callStart. The tests cover file formats, which
 * calls are recorded, the inbox size limit, shake to record and the action bar switch.
 */
package com.project.future.callrecorder.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.InstantReplayActivity;
import com.project.future.callrecorder.InterAdActivity;
import com.project.future.callrecorder.MainActivity;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.service.RecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calls go from the phone state through MyPhoneReceiver to RecordService, which records the
 * microphone and writes the file, the call log row and the tick screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCallsTest {
    /** The contacts the device has: number to contact _ID. */
    static final Map<String, String> CONTACTS = new HashMap<>();

    /** The device's contacts provider, as far as PhoneLookup goes. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Treats the URI's last segment as the number. A number in CONTACTS gives one row: _id is
         * the contact id, number is the number, and every other column is "Contact " plus the id,
         * so 5550211 gives _id 11. Any other number gives an empty cursor that still has the
         * requested columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String number = uri.getLastPathSegment();
            String id = CONTACTS.get(number);
            if (id != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = projection[i].equals("_id") ? id : projection[i].equals("number") ? number : "Contact " + id;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private RecordService service;
    private ShadowTelephonyManager phone;
    private SharedPreferences prefs;
    /**
     * Every RecordService intent that forward() delivered, in order; the switch test reads the
     * last one.
     */
    private final List<Intent> commands = new ArrayList<>();
    /**
     * Each distinct AudioRecord the fake microphone served, so its size counts the recordings
     * started so far.
     */
    private final List<Object> recorders = new ArrayList<>();
    /**
     * The audio source of each entry in recorders, at the same index.
     */
    private final List<Integer> sources = new ArrayList<>();
    /**
     * Start id for onStartCommand, increased before each delivery so the first one is 1.
     */
    private int startId;
    /**
     * Size of recorders when the current call began; hangUp and the shake test compare against it.
     */
    private int callStart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted, so recordings can be written under
        // getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // CONTACTS is static and shared across tests, so it is emptied before each one.
        CONTACTS.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // A fresh process creates the receiver with this application and TelephonyManager.
        Field instance = MyPhoneReceiver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Putting a new receiver into the static field means no call state carries over from an
        // earlier test.
        instance.set(null, new MyPhoneReceiver());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The microphone: a tone, delivered at the real-time rate of 8 kHz 16-bit mono.
        ShadowAudioRecord.AudioRecordSource mic = new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter, kept across reads so the tone continues without a jump between
            // buffers.
            int t;
            @Override public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Writes whole 16-bit samples only, low byte first; with an odd len the last byte
                // is left unwritten but still counted in the return value.
                for (int i = 0; i + 1 < len; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(t * 0.3));
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 8000 samples of 2 bytes make 16000 bytes a second, so a 3200-byte read
                    // sleeps 200 ms and recording keeps pace with wall-clock time.
                    Thread.sleep(len * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (recorders) {
                // The provider can be asked again for the same record, so each record is added
                // only once; the lock makes the check and the two adds one step.
                if (!recorders.contains(record)) {
                    recorders.add(record);
                    sources.add(record.getAudioSource());
                }
            }
            return mic;
        });
        // The device's AMR-NB encoder: every whole 320-byte frame of PCM becomes a 32-byte 12.2
        // kbit/s frame; a partial frame waits for the next input, as the platform encoder does.
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(2048, 512,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    // Bytes received but not yet encoded, carried over between process calls.
                    int pending;
                    @Override public void process(ByteBuffer in, ByteBuffer out) {
                        pending += in.remaining();
                        // Marks all input as consumed even when it only adds to pending.
                        in.position(in.limit());
                        // One 32-byte frame per 320 PCM bytes, which is 160 samples or 20 ms at 8
                        // kHz; for example, 500 bytes with nothing pending give one frame and
                        // leave 180.
                        for (; pending >= 320; pending -= 320) {
                            byte[] frame = new byte[32];
                            // Every frame starts with the same byte, which the AMR check in the
                            // first test looks for.
                            frame[0] = 0x3C;
                            out.put(frame);
                        }
                    }
                }));
        // Only create() is run; commands reach this instance through forward(), not through the
        // service lifecycle.
        service = Robolectric.buildService(RecordService.class).create().get();
    }

    @After
    public void tearDown() {
        // Clears the static source provider set in setUp.
        ShadowAudioRecord.clearSource();
    }

    // ---- the host's part: the phone, the started services, the background work ----

    /** Delivers each started RecordService intent to the service, as the system does. */
    private void forward() {
        // Drains every queued service start, so all starts caused by one state change are
        // delivered together.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Starts of other services are taken off the queue but not delivered.
            if (!RecordService.class.getName().equals(i.getComponent().getClassName())) {
                continue;
            }
            commands.add(i);
            service.onStartCommand(i, 0, ++startId);
        }
    }

    private void ring(String number) {
        // Snapshot taken before ringing, so a recorder made for this call shows up as growth past
        // callStart.
        callStart = recorders.size();
        // forward() then delivers any service starts this state change caused.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        forward();
    }

    private void answer() {
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        forward();
    }

    private void dial(String number) {
        callStart = recorders.size();
        // The outgoing-call broadcast goes straight to the receiver instance set in setUp and
        // carries the number as an extra.
        MyPhoneReceiver.getInstance().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        answer();
    }

    /** Talks a while, hangs up; returns the id InterAdActivity opens with, or null if the call was not recorded. */
    private Integer hangUp() throws InterruptedException {
        // Lets about 300 ms of the paced microphone reach the recording before the call ends; the
        // size checks in the first test depend on it.
        Thread.sleep(300);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        forward();
        // No new AudioRecord since callStart means recording never started for this call.
        if (recorders.size() == callStart) {
            return null;
        }
        Intent tick = awaitActivity();
        assertEquals(InterAdActivity.class.getName(), tick.getComponent().getClassName());
        // The id falls back to -1 if the extra is absent, and that value would match no log row.
        return tick.getIntExtra("call-mRecordId", -1);
    }

    private Intent awaitActivity() throws InterruptedException {
        // Polls for up to 10 seconds in 20 ms steps, idling the main looper each time so work
        // posted when the recording ends can run and start the activity.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no activity started");
        return null;
    }

    private File folder() {
        // Default recording root: a folder named after the app under external storage.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
    }

    private void set(int key, String value) {
        // commit() writes synchronously, so the setting is in place before the next call state
        // change.
        prefs.edit().putString(app.getString(key), value).commit();
    }

    private static int le32(byte[] b, int at) {
        return ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static int le16(byte[] b, int at) {
        // The short is sign-extended to int; every header field checked with it here is a small
        // positive value.
        return ByteBuffer.wrap(b, at, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    // ---- 1. recording, the file, the log, the tick screen and the instant replay ----

    @Test
    public void callsAreRecordedToPlayableFilesThenReplayed() throws Exception {
        set(R.string.preference_key_audio_source, "7");
        // Each row is file format, direction and number; formats "4" and "2" each get one incoming
        // and one outgoing call.
        String[][] calls = {{"4", "in", "5550101"}, {"4", "out", "5550102"}, {"2", "in", "5550103"}, {"2", "out", "5550104"}};
        for (String[] call : calls) {
            set(R.string.preference_key_file_format, call[0]);
            boolean out = call[1].equals("out");
            String number = call[2];
            if (out) {
                dial(number);
            } else {
                ring(number);
                answer();
            }
            Integer id = hangUp();
            assertNotNull(Arrays.toString(call), id);
            // The audio source setting "7" must reach the AudioRecord created for this call.
            assertEquals(7, (int) sources.get(sources.size() - 1));

            CallLogDb db = new CallLogDb(app);
            Cursor row = db.getRecord(id);
            assertTrue(row.moveToFirst());
            // START is the timestamp that both the day folder and the file name are built from.
            long start = row.getLong(row.getColumnIndexOrThrow("START"));
            String path = row.getString(row.getColumnIndexOrThrow("FILEPATH"));
            assertEquals(number, row.getString(row.getColumnIndexOrThrow("NUMBER")));
            assertEquals(out ? "1" : "0", row.getString(row.getColumnIndexOrThrow("DIRECTION")));
            row.close();
            db.close();
            Date date = new Date(start);
            // Expected name: R, then the start time as yyyyMMddHHmmss, then the number, then .wav
            // for format "4" or .amr otherwise.
            String name = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date) + number
                    + (call[0].equals("4") ? ".wav" : ".amr");
            File file = new File(new File(folder(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(date)), name);
            assertEquals(file.getAbsolutePath(), path);
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (call[0].equals("4")) {
                // About 300 ms of 8 kHz 16-bit mono PCM after a 44-byte PCM WAV header.
                assertTrue(bytes.length > 44 + 3000);
                assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
                // The RIFF size counts every byte after its own first 8.
                assertEquals(bytes.length - 8, le32(bytes, 4));
                assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
                // A 16-byte fmt chunk, format 1 (PCM), one channel.
                assertEquals(16, le32(bytes, 16));
                assertEquals(1, le16(bytes, 20));
                assertEquals(1, le16(bytes, 22));
                assertEquals(8000, le32(bytes, 24));
                // 8000 samples a second × 2 bytes × 1 channel.
                assertEquals("byte rate", 16000, le32(bytes, 28));
                assertEquals("block align", 2, le16(bytes, 32));
                assertEquals(16, le16(bytes, 34));
                assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
                // The data size must cover every byte after the 44-byte header, so the header must
                // carry the final length.
                assertEquals(bytes.length - 44, le32(bytes, 40));
            } else {
                // The six-byte AMR file header.
                assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), Arrays.copyOf(bytes, 6));
                // 300 ms is 4800 PCM bytes, which the fake encoder turns into 15 frames, so more
                // than 10 are required.
                assertTrue(bytes.length > 6 + 32 * 10);
                // Only whole 32-byte frames may follow the header.
                assertEquals(0, (bytes.length - 6) % 32);
                for (int at = 6; at < bytes.length; at += 32) {
                    assertEquals(0x3C, bytes[at]);
                }
            }

            // The tick screen is opened by hand with the logged id, not from the intent that
            // hangUp received.
            Intent tick = new Intent(app, InterAdActivity.class).putExtra("call-mRecordId", id);
            InterAdActivity screen = Robolectric.buildActivity(InterAdActivity.class, tick).setup().get();
            // After 1500 ms of looper time the screen must have started the replay for the same id
            // and must be finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent replay = shadowOf(screen).getNextStartedActivity();
            assertEquals(InstantReplayActivity.class.getName(), replay.getComponent().getClassName());
            assertEquals((int) id, replay.getIntExtra("call-mRecordId", -1));
            assertTrue(screen.isFinishing());
        }
    }

    // ---- 2. which calls are recorded ----

    @Test
    public void recordModeSilentModeAndAlwaysAskDecideWhichCallsAreRecorded() throws Exception {
        // Three known contacts with ids 11, 12 and 13; only 12 becomes a priority contact.
        CONTACTS.put("5550211", "11");
        CONTACTS.put("5550212", "12");
        CONTACTS.put("5550213", "13");
        CallLogDb db = new CallLogDb(app);
        db.addPriorityContact("12");
        db.close();
        // mode, number, outgoing, recorded
        Object[][] calls = {
                {"0", "5550201", false, true},
                {"1", "5550202", true, false},
                {"1", "5550211", false, true},
                {"2", "5550211", false, false},
                {"2", "5550212", true, true},
                {"3", "5550203", false, false},
                {"3", "5550213", false, true},
        };
        // Mode "0" records an unknown number. Mode "1" skips an unknown number and records a
        // contact. Mode "2" records priority contact 12 but not contact 11. Mode "3" skips an
        // unknown number and records contact 13.
        for (Object[] call : calls) {
            set(R.string.preference_key_mode_recorder, (String) call[0]);
            String number = (String) call[1];
            if ((Boolean) call[2]) {
                dial(number);
            } else {
                ring(number);
                answer();
            }
            Integer id = hangUp();
            assertEquals(Arrays.toString(call), call[3], id != null);
            if (id != null) {
                // The name is "R" plus 14 timestamp digits, so characters 15 to 21 are the
                // seven-digit number.
                assertEquals(number, new File(recordPath(id)).getName().substring(15, 22));
            }
        }

        // Recording switched to silent: the call is not recorded.
        set(R.string.preference_key_mode_recorder, "0");
        SharedPreferences listen = app.getSharedPreferences("ListenEnabled", 0);
        // With silentMode on in the ListenEnabled file, the call must get no recorder.
        listen.edit().putBoolean("silentMode", true).commit();
        ring("5550204");
        answer();
        assertNull(hangUp());
        // Turned off again so the always-ask calls below can record.
        listen.edit().putBoolean("silentMode", false).commit();

        // Always ask: the dialog decides; No leaves the call unrecorded, Yes records it.
        prefs.edit().putBoolean(app.getString(R.string.preference_key_always_ask), true).commit();
        // No comes first, then Yes, each with its own number so each outcome belongs to its own
        // call.
        for (boolean yes : new boolean[]{false, true}) {
            String number = yes ? "5550206" : "5550205";
            ring(number);
            // The question must already be showing at ringing, before the call is answered.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.do_you_want_to_record_this_call), shadowOf(dialog).getMessage());
            // An app targeting API 26+ may only add TYPE_APPLICATION_OVERLAY windows over other apps.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
            dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Either button must close the dialog.
            assertFalse(dialog.isShowing());
            // Delivers any service start the button caused before the call is answered.
            forward();
            answer();
            assertEquals(yes, hangUp() != null);
        }
    }

    private String recordPath(int id) {
        CallLogDb db = new CallLogDb(app);
        Cursor row = db.getRecord(id);
        assertTrue(row.moveToFirst());
        String path = row.getString(row.getColumnIndexOrThrow("FILEPATH"));
        row.close();
        db.close();
        return path;
    }

    // ---- 3. inbox size ----

    @Test
    public void inboxSizeKeepsTheNewestRecordingsInTheRecordingFolder() throws Exception {
        set(R.string.preference_key_inbox_size, "0");
        // The recording folder as the storage screen saves it.
        app.getSharedPreferences("PREF_CALL_RECORDER_DIRECTORY", 0).edit()
                .putString("KEY_CALL_RECORDER_DIRECTORY", "MyCalls").commit();
        // The folder named in the directory preference replaces the app-named default.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyCalls");
        List<File> old = new ArrayList<>();
        // Index i gives day 1 + i/2 and hour 10 + i%2: two files per day folder, and ascending i
        // runs from oldest to newest.
        for (int i = 0; i < 12; i++) {
            String stamp = String.format(Locale.US, "202001%02d%02d0000", 1 + i / 2, 10 + i % 2);
            File file = new File(new File(folder, stamp.substring(0, 8)), "R" + stamp + "5550300.wav");
            file.getParentFile().mkdirs();
            // 100 zero bytes, since only the name and location matter.
            Files.write(file.toPath(), new byte[100]);
            old.add(file);
        }
        ring("5550301");
        answer();
        Integer id = hangUp();
        assertNotNull(id);
        File recording = new File(recordPath(id));
        // The new recording must sit in a day folder inside MyCalls.
        assertEquals(folder, recording.getParentFile().getParentFile());
        assertTrue(recording.exists());
        for (int i = 0; i < 12; i++) {
            // With inbox size "0", the three oldest files (i from 0 to 2) must be deleted and the
            // other nine kept.
            assertEquals(old.get(i).getName(), i >= 3, old.get(i).exists());
        }
        int count = 0;
        // Counts the files in every day folder: nine old ones plus the new recording make 10.
        for (File day : folder.listFiles()) {
            count += day.listFiles().length;
        }
        assertEquals(10, count);
    }

    // ---- 4. shake and record ----

    @Test
    public void shakeRecordsACallThatIsNotRecorded() throws Exception {
        // Shake is on and mode is "1", under which an unknown number is not recorded, so only a
        // shake can start a recorder here.
        prefs.edit().putBoolean(app.getString(R.string.preference_key_shake_and_recorder), true).commit();
        set(R.string.preference_key_mode_recorder, "1");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added so a listener can register on it and receive the events sent
        // below.
        shadowOf(sensors).addSensor(accelerometer);
        ring("5550401");
        answer();
        // Answering alone must not start a recorder.
        assertEquals(callStart, recorders.size());
        long t = 0;
        // Swings on two axes only are no shake; on all three they are.
        for (float[] axes : new float[][]{{1, 1, 0}, {1, 1, 1}}) {
            for (int i = 0; i < 4; i++) {
                // Four readings alternate between +15 and -15 at 20 ms steps; timestamps are in
                // nanoseconds.
                float v = i % 2 == 0 ? 15 : -15;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setTimestamp(t += 20_000_000L)
                        .setValues(new float[]{v * axes[0], v * axes[1], v * axes[2]}).build());
            }
            // Waits up to 40 × 25 ms = 1 s for a recorder, stopping early once one appears.
            for (int wait = 0; wait < 40 && recorders.size() == callStart; wait++) {
                Thread.sleep(25);
            }
            // The pass on the x and y axes must start nothing; the pass on all three axes must
            // start recording.
            assertEquals(axes[2] > 0, recorders.size() > callStart);
        }
        Integer id = hangUp();
        assertNotNull(id);
        // The recording started mid-call still carries this call's number and ends in .wav,
        // although no format was set.
        assertTrue(recordPath(id), recordPath(id).endsWith("5550401.wav"));
    }

    // ---- 5. the action bar's record switch ----

    @Test
    public void recordSwitchTurnsRecordingOffAndOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat recordSwitch = main.findViewById(R.id.switchForActionBar);
        // The switch starts on.
        assertTrue(recordSwitch.isChecked());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences listen = app.getSharedPreferences("ListenEnabled", 0);
        // The first click turns recording off and the second turns it back on.
        for (boolean on : new boolean[]{false, true}) {
            recordSwitch.performClick();
            assertEquals(on, recordSwitch.isChecked());
            // The default passed is the opposite of the expected value, so a missing key fails the
            // check; the same holds for the extra below.
            assertEquals(!on, listen.getBoolean("silentMode", on));
            forward();
            // The last delivered command is the one this click sent.
            Intent command = commands.get(commands.size() - 1);
            // Off sends command type 7 to the service and on sends 6.
            assertEquals(on ? 6 : 7, command.getIntExtra("commandType", 0));
            assertEquals(!on, command.getBooleanExtra("silentMode", on));
            // The text of notification 100 follows the switch state.
            assertEquals(app.getString(on ? R.string.foreground_notification_text : R.string.disabled),
                    shadowOf(notifications).getNotification(100).extras.getCharSequence("android.text").toString());
            // Each pass uses a new number; only the pass with the switch on may record.
            ring(on ? "5550502" : "5550501");
            answer();
            assertEquals(on, hangUp() != null);
        }
    }
}
