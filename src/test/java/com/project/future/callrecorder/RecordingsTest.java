/*
 * Exercises the recordings features under Robolectric: the inbox and saved lists, search, the
 * player and instant replay screens, priority contacts, storage and cloud backup. Each test seeds
 * recordings with record, which writes a sized file under the external storage root, registers a
 * 65 s duration with the media shadows and adds a row to CallLogDb, so the screens find both the
 * files and the database rows. A test contacts provider resolves numbers and ids to names and
 * photos. Background loads are drained by settle or polled by waitFor before the adapters behind
 * the fragments' static list fields are read.
 */
package com.project.future.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.PrefsHelper;
import com.project.future.callrecorder.fragments.InboxFragment;
import com.project.future.callrecorder.fragments.SavedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The recordings, their lists, player, replay, priority contacts, storage and backup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingsTest {
    // Recordings: B and A on 16 Dec 2026, C at noon on the 15th, D saved on the 14th; E and F, from
    // an unknown number on the 15th, are for the search.
    private static final String A = "R20261216094500555123", B = "R20261216143000555999",
            C = "R20261215120500555777", D = "R20261214080000555123",
            E = "R20261215083000555888", F = "R20261215200000555888";

    private Context app;
    private File root;
    /**
     * Opened on the application's context, so it is the database the screens read: records added
     * here appear in them, and tests can check what the screens changed. tearDown closes it.
     */
    private CallLogDb db;
    /**
     * The most recent MediaPlayer created anywhere, captured by the create listener, so tests can
     * check the player a screen builds internally.
     */
    private MediaPlayer lastPlayer;
    /** Ann's photo streams opened and not yet closed. */
    private int openPhotos;

    /**
     * The contacts provider: Ann (7, stored as 555-123, with a photo) and Bob (8, 555777). A phone
     * lookup matches the digits however the number is stored, as the real one does; a selection
     * on it (number = ?) compares the number as stored.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Photo URI of contact 7; setUp registers a PNG stream for it on the content resolver
         * shadow, so each open of it counts in openPhotos.
         */
        static final String ANN_PHOTO = "content://com.android.contacts/display_photo/7";
        /**
         * Each row holds id, display name, number as stored and photo URI; contact 8 has no photo.
         */
        static final Object[][] PEOPLE = {{"7", "Ann Smith", "555-123", ANN_PHOTO}, {"8", "Bob Jones", "555777", null}};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Dispatches on the first path segment: phone_lookup, data, and contacts with at most
            // an id segment get a cursor; any other path, such as a contact's photo, gets null.
            List<String> seg = uri.getPathSegments();
            String kind = seg.get(0);
            if (!kind.equals("phone_lookup") && !kind.equals("data") && !(kind.equals("contacts") && seg.size() <= 2)) {
                return null; // no photos
            }
            // Without a projection, every column the screens might ask for is served; a projected
            // column this switch does not know gets null.
            String[] cols = projection != null ? projection : new String[]{"_id", "display_name",
                    "number", "photo_uri", "has_phone_number", "contact_id", "data1"};
            MatrixCursor cursor = new MatrixCursor(cols);
            for (Object[] p : PEOPLE) {
                // A phone lookup strips dashes from the stored number and compares it with the
                // last path segment, so 555-123 matches 555123; with a selection the stored form
                // must also equal args[0]. A data query matches every row without args, or the id
                // in args[0]; a contacts query matches every row, or the id in the second segment.
                boolean match = kind.equals("phone_lookup")
                        ? ((String) p[2]).replace("-", "").equals(uri.getLastPathSegment()) && (selection == null || p[2].equals(args[0]))
                        : kind.equals("data") ? args == null || p[0].equals(args[0])
                        : seg.size() == 1 || p[0].equals(seg.get(1));
                if (!match) continue;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    switch (cols[i]) {
                        // Both id columns carry the contact id, and number and data1 both carry
                        // the number as stored.
                        case "_id": case "contact_id": row[i] = p[0]; break;
                        case "display_name": row[i] = p[1]; break;
                        case "number": case "data1": row[i] = p[2]; break;
                        case "has_phone_number": row[i] = "1"; break;
                        case "photo_uri": row[i] = p[3]; break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes do nothing here: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Storage is mounted first, so getExternalStorageDirectory and the app's storage checks
        // see usable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // The recordings folder is a static field; it is set here and reset in tearDown because
        // the storage test renames it.
        AudioSettings.recordingPath = app.getString(R.string.app_name);
        // Registering under the contacts authority routes every ContactsContract query the app
        // makes to this test provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // EMULATE makes calls in an invalid state behave as the framework player does rather than
        // throwing from the shadow; every created player is kept in lastPlayer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            lastPlayer = player;
        });
        db = new CallLogDb(app);
        // The file provider keeps the storage root it first saw; each test has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A real 4x4 PNG, so decoding the photo stream yields a bitmap under native graphics.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each open of the photo URI increments openPhotos and each close decrements it, so a
        // nonzero count after drawing means a stream was left open.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(Contacts.ANN_PHOTO), () -> {
            openPhotos++;
            return new ByteArrayInputStream(png.toByteArray()) {
                @Override public void close() { openPhotos--; }
            };
        });
    }

    @After
    public void tearDown() {
        db.close();
        // Restoring the static folder and clearing the player listener keeps one test's changes
        // from reaching the next.
        AudioSettings.recordingPath = app.getString(R.string.app_name);
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** A recording file of the given size with its record; its length reads 65 s. */
    private File record(String name, String direction, boolean saved, int bytes) throws Exception {
        // The file goes in a folder named by characters 1 to 8 of the name, its date digits, under
        // the recordings path.
        File file = new File(root, AudioSettings.recordingPath + "/" + name.substring(1, 9) + "/" + name + ".wav");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content; the storage chart and the
            // details dialog measure that size.
            out.setLength(bytes);
        }
        // Both the metadata retriever and the player shadow report 65000 ms for this path, which
        // the rows show as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The number stored is the name from character 15 on; the time comes from stamp.
        db.addRecord(name, name.substring(15), stamp(name), file.getAbsolutePath(), direction);
        // Saved recordings belong in the saved list rather than the inbox.
        if (saved) db.markSaved(name);
        return file;
    }

    /**
     * Reads the year from characters 1 to 4, the month from 5 and 6 (minus one, as Calendar months
     * start at zero), the day from 7 and 8, the hour from 9 and 10 and the minute from 11 and 12,
     * in the default time zone; clear() zeroes seconds and milliseconds, so equal names give equal
     * stamps.
     */
    private static long stamp(String name) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(name.substring(1, 5)), Integer.parseInt(name.substring(5, 7)) - 1,
                Integer.parseInt(name.substring(7, 9)), Integer.parseInt(name.substring(9, 11)),
                Integer.parseInt(name.substring(11, 13)));
        return c.getTimeInMillis();
    }

    /** Runs the main looper and the AsyncTask queue until both are quiet. */
    private static void settle() throws Exception {
        // Each of four rounds idles the looper, then queues a marker behind any serial AsyncTask
        // work and waits up to 10 s for it, so work that moves between the looper and the
        // background executor a few times has finished and posted its results.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls for up to 5 s, idling the main looper between sleeps so results posted from other
        // threads, such as search filtering, are applied; it fails with "timed out" past the
        // deadline.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view, so a row can be inspected without layout or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each row as "name|time|length", in list order. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            out.add(text(r, R.id.tvDisplayName) + "|" + text(r, R.id.tvTimeStart) + "|" + text(r, R.id.tvTimeElapsed));
        }
        return out;
    }

    /** The name that an app handed the URI finds there, through the content resolver. */
    private String sharedName(Uri uri) {
        // Queries the shared URI for OpenableColumns.DISPLAY_NAME, the name an app receiving the
        // URI would see.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
    }

    private static Intent tap(ListView list, int position) {
        // Clicks the row as the list itself would and returns the activity that click started, or
        // null.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** Checks the rows in a multi-choice list and presses an item of its action mode. */
    private static void actOn(ListView list, int menuId, int... positions) {
        for (int p : positions) list.setItemChecked(p, true);
        // The action mode started by checking rows is read from the list's private field; the menu
        // item must be handled or the assertion fails.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(menuId, 0));
    }

    private static void positive(Dialog dialog) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxListsUnsavedRecordingsAndDeletesOrSavesSelection() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Started with no recordings, the inbox shows its empty-message view.
        assertEquals(View.VISIBLE, ((View) InboxFragment.inboxList.getParent()).findViewById(R.id.tv_fragment_inbox_no_record).getVisibility());

        // Recordings arrive while the app is away; the reload on resume shows them.
        record(A, "0", false, 100);
        record(B, "1", false, 100);
        File c = record(C, "0", false, 100);
        record(D, "0", true, 100);
        // This file has no database row; only three inbox rows follow, so it is not listed.
        File stray = new File(root, AudioSettings.recordingPath + "/20261216/R20261216100000555000.wav");
        stray.createNewFile();
        // Pausing and resuming triggers the reload, and settle lets it finish.
        controller.pause().resume();
        settle();

        ListView inbox = InboxFragment.inboxList;
        assertEquals(View.VISIBLE, inbox.getVisibility());
        assertEquals(View.VISIBLE, SavedFragment.savedList.getVisibility());
        // Rows run newest first by stamp; a number the contacts provider resolves shows the
        // contact's name, an unknown one its digits, and each length reads 01:05 from the 65 s
        // duration.
        assertEquals(Arrays.asList("555999|02:30 PM|01:05", "Ann Smith|09:45 AM|01:05", "Bob Jones|12:05 PM|01:05"), rows(inbox));
        View first = row(inbox, 0), second = row(inbox, 1), third = row(inbox, 2);
        assertEquals("Wednesday, 16 December 2026", text(first, R.id.tvDate));
        // The date header shows on the first row of each day and hides on later rows of the same
        // day: the second row shares the first row's day, while the third is from an earlier day.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll_parent_date).getVisibility());
        // Direction "1" draws the outgoing icon and "0" the incoming one.
        assertEquals(R.drawable.ic_outgoing, shadowOf(((ImageView) first.findViewById(R.id.ivCallType)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_incomming, shadowOf(((ImageView) second.findViewById(R.id.ivCallType)).getDrawable()).getCreatedFromResId());

        Intent play = tap(inbox, 1);
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        // The player is given only the file name, with no folder.
        assertEquals(A + ".wav", play.getStringExtra("AUDIOFILEPATH"));

        // Deleting position 2 removes the file on disk as well as the row.
        actOn(inbox, R.id.inbox_delete, 2);
        settle();
        assertFalse(c.exists());
        assertEquals(2, inbox.getAdapter().getCount());

        // Of the two rows left, position 1 is A; once saved, the inbox keeps only the unknown
        // number and the saved list holds A alongside D.
        actOn(inbox, R.id.inbox_save, 1);
        settle();
        assertTrue(db.isSaved(A));
        assertEquals(Arrays.asList("555999|02:30 PM|01:05"), rows(InboxFragment.inboxList));
        List<String> saved = rows(SavedFragment.savedList);
        assertEquals(2, saved.size());
        assertTrue(saved.containsAll(Arrays.asList("Ann Smith|08:00 AM|01:05", "Ann Smith|09:45 AM|01:05")));
    }

    @Test
    public void savedListsSavedRecordingsOpensAndDeletes() throws Exception {
        // One unsaved and one saved recording; only the saved one may appear in this list.
        record(A, "0", false, 100);
        File d = record(D, "1", true, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ListView saved = SavedFragment.savedList;
        assertEquals(Arrays.asList("Ann Smith|08:00 AM|01:05"), rows(saved));
        assertEquals("Monday, 14 December 2026", text(row(saved, 0), R.id.tvDate));
        // The rows drawn read Ann's photo and close it again.
        assertEquals(0, openPhotos);

        assertEquals(D + ".wav", tap(saved, 0).getStringExtra("AUDIOFILEPATH"));

        // Delete removes both the file and the record and shows the empty-message view, while the
        // unsaved record is untouched.
        actOn(saved, R.id.inbox_delete, 0);
        settle();
        assertFalse(d.exists());
        assertFalse(db.hasRecord(D));
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) saved.getParent()).findViewById(R.id.tv_fragmet_saved_no_record).getVisibility());
        assertTrue(db.hasRecord(A));
    }

    @Test
    public void searchFiltersBothListsByNameOrNumber() throws Exception {
        record(A, "0", false, 100);
        record(B, "1", false, 100);
        // Three unsaved (A, B, C) and three saved (D, E, F) recordings; E and F share a number
        // that no contact has.
        File c = record(C, "0", false, 100), d = record(D, "0", true, 100);
        record(E, "0", true, 100);
        record(F, "0", true, 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_searchbar).getActionView();
        ListView inbox = InboxFragment.inboxList, saved = SavedFragment.savedList;
        shadowOf(main).clickMenuItem(R.id.action_searchbar);
        // The record switch item must stay visible while search is open.
        assertTrue(toolbar.getMenu().findItem(R.id.action_record_switch).isVisible());

        // The rows found head each day once: B and C on two days, E and F on one.
        search.setQuery("o", false);
        // Filtering runs off the main thread, so waitFor polls until both counts reach the
        // expected values before rows are read.
        waitFor(() -> inbox.getAdapter().getCount() == 2 && saved.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.ll_parent_date).getVisibility());
        // A filtered list works out its date headers from the rows left: the two inbox rows fall
        // on different days and both show a header, while the two saved rows share a day and only
        // the first does.
        assertEquals(View.VISIBLE, row(inbox, 1).findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals(View.VISIBLE, row(saved, 0).findViewById(R.id.ll_parent_date).getVisibility());
        assertEquals(View.GONE, row(saved, 1).findViewById(R.id.ll_parent_date).getVisibility());

        // A name query matches only that contact's rows in each list.
        search.setQuery("Ann", false);
        waitFor(() -> inbox.getAdapter().getCount() == 1 && saved.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Ann Smith|09:45 AM|01:05"), rows(inbox));
        assertEquals(Arrays.asList("Ann Smith|08:00 AM|01:05"), rows(saved));

        // A digit query matches numbers that contain it: 5557 is found only in 555777.
        search.setQuery("5557", false);
        waitFor(() -> inbox.getAdapter().getCount() == 1 && saved.getAdapter().getCount() == 0);
        assertEquals(Arrays.asList("Bob Jones|12:05 PM|01:05"), rows(inbox));

        // An empty query restores all three rows in each list.
        search.setQuery("", false);
        waitFor(() -> inbox.getAdapter().getCount() == 3 && saved.getAdapter().getCount() == 3);

        // Saving and deleting in a filtered list act on the rows shown; the rebuilt lists filter too.
        search.setQuery("5557", false);
        waitFor(() -> inbox.getAdapter().getCount() == 1);
        // Position 0 of the filtered inbox is C, so C is saved and B, at position 0 of the
        // unfiltered list, is not.
        actOn(inbox, R.id.inbox_save, 0);
        settle();
        assertTrue(db.isSaved(C));
        assertFalse(db.isSaved(B));
        search = (SearchView) toolbar.getMenu().findItem(R.id.action_searchbar).getActionView();
        search.setQuery("Bob", false);
        // With C now saved, the name query finds nothing in the inbox and C in the saved list;
        // deleting it removes C's file while D's stays.
        waitFor(() -> InboxFragment.inboxList.getAdapter().getCount() == 0 && SavedFragment.savedList.getAdapter().getCount() == 1);
        actOn(SavedFragment.savedList, R.id.inbox_delete, 0);
        settle();
        assertFalse(c.exists());
        assertTrue(d.exists());

        // Rows deleted in a searched list stay gone when the search is cleared.
        search.setQuery("Ann", false);
        waitFor(() -> InboxFragment.inboxList.getAdapter().getCount() == 1);
        // Deletes A, the inbox's only match for that name.
        actOn(InboxFragment.inboxList, R.id.inbox_delete, 0);
        settle();
        search.setQuery("", false);
        // The >= lets the wait end once the lists are repopulated; the exact rows are checked
        // next, with the saved list expected oldest first while the inbox ran newest first.
        waitFor(() -> InboxFragment.inboxList.getAdapter().getCount() >= 1 && SavedFragment.savedList.getAdapter().getCount() >= 3);
        assertEquals(Arrays.asList("555999|02:30 PM|01:05"), rows(InboxFragment.inboxList));
        assertEquals(Arrays.asList("Ann Smith|08:00 AM|01:05", "555888|08:30 AM|01:05", "555888|08:00 PM|01:05"), rows(SavedFragment.savedList));
    }

    @Test
    public void playerPlaysSeeksActsKeepsNotesAndShowsDetails() throws Exception {
        // 3 * 1024 + 500 = 3572 bytes, which the details dialog later shows as 3 KB.
        File c = record(C, "0", false, 3 * 1024 + 500);
        Intent intent = new Intent(app, ActivityPlayer.class).putExtra("AUDIOFILEPATH", C + ".wav");
        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayer player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The header resolves the number to contact 8's name and shows the call time, date and
        // 01:05 total; playback is already running when the screen opens.
        assertEquals("Bob Jones", text(player.getWindow().getDecorView(), R.id.tvContactName));
        assertEquals("12:05 PM", text(player.getWindow().getDecorView(), R.id.tvCallTime));
        assertEquals("Tuesday, 15 December 2026", text(player.getWindow().getDecorView(), R.id.tvCallDate));
        assertEquals("01:05", text(player.getWindow().getDecorView(), R.id.tvTimeTotal));
        assertTrue(lastPlayer.isPlaying());

        // The play button pauses and resumes the same player.
        View play = player.findViewById(R.id.ivRecordPlay);
        play.performClick();
        assertFalse(lastPlayer.isPlaying());
        play.performClick();
        assertTrue(lastPlayer.isPlaying());
        // Leaving the screen and coming back: play still works.
        controller.pause().resume();
        // Either way, one click at most must get playback running again after the pause and
        // resume.
        if (!lastPlayer.isPlaying()) play.performClick();
        assertTrue(lastPlayer.isPlaying());
        play.performClick();

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // The seek bar counts seconds, so 65000 ms gives a max of 65.
        assertEquals(65, seekBar.getMax());
        // DPAD_RIGHT moves the bar by its key step; the player must then be at progress times 1000
        // ms and the elapsed label must show mm:ss, so a progress of 3 gives 3000 ms and 00:03.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        int second = seekBar.getProgress();
        assertTrue(second > 0);
        assertEquals(second * 1000, lastPlayer.getCurrentPosition());
        assertEquals(String.format("00:%02d", second), text(player.getWindow().getDecorView(), R.id.tvTimeElapsed));

        // Call, add-to-contacts and message all use the recording's stored number.
        player.findViewById(R.id.ll_player_call).performClick();
        Intent dial = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555777", dial.getDataString());
        player.findViewById(R.id.ll_player_add_to_contacts).performClick();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, shadowOf(player).getNextStartedActivity().getAction());
        player.findViewById(R.id.ll_player_message).performClick();
        Intent sms = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555777", sms.getDataString());

        // The notes dialog reuses the folder-name EditText id; confirming it shows the note on
        // screen.
        player.findViewById(R.id.ll_player_edit_notes).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.etFolderName)).setText("call back Friday");
        positive(notes);
        assertEquals("call back Friday", text(player.getWindow().getDecorView(), R.id.tvNotes));
        // Leaving the screen releases the player and stops the position updates.
        controller.pause().stop().destroy();
        // The shadow reaches END only after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer).getState());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // A new player screen for the same recording reads the note back, so notes outlive the
        // activity.
        ActivityPlayer again = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        assertEquals("call back Friday", text(again.getWindow().getDecorView(), R.id.tvNotes));

        // Share wraps an ACTION_SEND in a chooser; its stream URI, resolved through the content
        // resolver, must report the recording's file name.
        shadowOf(again).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(c.getName(), sharedName(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        shadowOf(again).clickMenuItem(R.id.record_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the size and the full path; trim allows for padding in the
        // layout text.
        assertEquals("3 KB", text(details.getWindow().getDecorView(), R.id.tvSize).trim());
        assertEquals(c.getAbsolutePath(), text(details.getWindow().getDecorView(), R.id.tvFilePath).trim());
    }

    @Test
    public void instantReplayShowsPlaysActsAndTurnsFeaturesOff() throws Exception {
        File a = record(A, "0", false, 100);
        // The record id is read from the records table so it can be passed as an int in the
        // call-mRecordId extra.
        Cursor ids = db.getReadableDatabase().rawQuery("SELECT _id FROM records WHERE NAME = ?", new String[]{A});
        ids.moveToFirst();
        int id = ids.getInt(0);
        ids.close();
        Intent intent = new Intent(app, InstantReplayActivity.class).putExtra("call-mRecordId", id);
        InstantReplayActivity replay = Robolectric.buildActivity(InstantReplayActivity.class, intent).setup().get();
        View screen = replay.getWindow().getDecorView();
        // The call's 555123 finds Ann, stored as 555-123.
        waitFor(() -> text(screen, R.id.name).equals("Ann Smith"));
        assertEquals("555123", text(screen, R.id.phone));
        assertEquals("16 Dec 2026, 09:45", text(screen, R.id.time));
        assertEquals("01:05", text(screen, R.id.time_tot));

        // Unlike the player screen, replay does not start on open: the first click starts playback
        // and the second pauses it.
        replay.findViewById(R.id.play_or_pause).performClick();
        assertTrue(lastPlayer.isPlaying());
        replay.findViewById(R.id.play_or_pause).performClick();
        assertFalse(lastPlayer.isPlaying());
        SeekBar seekBar = replay.findViewById(R.id.seek_bar);
        // Same seek check as the player screen: position at progress times 1000 ms, shown as
        // mm:ss.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seekBar.getProgress() > 0);
        assertEquals(seekBar.getProgress() * 1000, lastPlayer.getCurrentPosition());
        assertEquals(String.format("00:%02d", seekBar.getProgress()), text(screen, R.id.time_cur));

        replay.findViewById(R.id.call_phone).performClick();
        assertEquals("tel:555123", shadowOf(replay).getNextStartedActivity().getDataString());
        replay.findViewById(R.id.send_message).performClick();
        Intent sms = shadowOf(replay).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555123", sms.getDataString());
        replay.findViewById(R.id.share).performClick();
        Intent share = shadowOf(replay).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getName(), sharedName(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        // Disabling auto-record sets silentMode in the ListenEnabled preferences once confirmed.
        shadowOf(replay).clickMenuItem(R.id.disable_autorecord);
        positive(ShadowDialog.getLatestDialog());
        assertTrue(app.getSharedPreferences("ListenEnabled", 0).getBoolean("silentMode", false));
        shadowOf(replay).clickMenuItem(R.id.disable_replay);
        // Disabling replay only takes effect on the positive button: the preference stays true
        // until the dialog is confirmed, then turns false with a toast.
        assertTrue(PrefsHelper.getDefaultBoolean(app, "preference_key_show_activity", true));
        positive(ShadowDialog.getLatestDialog());
        assertFalse(PrefsHelper.getDefaultBoolean(app, "preference_key_show_activity", true));
        assertEquals(app.getString(R.string.toast_close_activity), ShadowToast.getTextOfLatestToast());

        // Delete removes the record and finishes the screen with no dialog to confirm.
        replay.findViewById(R.id.del).performClick();
        assertFalse(db.hasRecord(A));
        assertTrue(replay.isFinishing());
    }

    @Test
    public void priorityContactsAddedFromPickerListedAndDeleted() throws Exception {
        // Recorder mode "2" is set before settings open; the test then looks for the priority
        // contacts preference by its key.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_key_mode_recorder), "2").commit();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ListView prefs = settings.getListView();
        ListAdapter prefAdapter = prefs.getAdapter();
        int pos = 0;
        // Walks the preference adapter to the priority contacts key, passing items that are not
        // Preference objects.
        while (!(prefAdapter.getItem(pos) instanceof Preference)
                || !app.getString(R.string.preference_key_priority_contacts).equals(((Preference) prefAdapter.getItem(pos)).getKey())) {
            pos++;
        }
        prefs.performItemClick(prefAdapter.getView(pos, null, prefs), pos, prefAdapter.getItemId(pos));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityPriorityContact.class.getName(), open.getComponent().getClassName());

        ActivityPriorityContact screen = Robolectric.buildActivity(ActivityPriorityContact.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Picks contact 8, then 7, then 8 again: the repeat is refused with the already-added
        // toast, leaving two rows.
        for (String contact : new String[]{"8", "7", "8"}) {
            shadowOf(screen).clickMenuItem(R.id.add_priority_contact);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
            // The picker result is the contacts URI plus the contact id, which the provider
            // matches against the second path segment.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.contact_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // Contact 7 is listed first though contact 8 was added first, so rows are not in the order
        // they were added.
        assertEquals("Ann Smith", text(row(list, 0), R.id.tvDisplayName));
        assertEquals("555777", text(row(list, 1), R.id.tvContactNumber));
        // Bob has no photo: drawn in a row that showed Ann's, he gets the default icon.
        View recycled = list.getAdapter().getView(1, row(list, 0), list);
        assertEquals(R.drawable.ic_user, shadowOf(((ImageView) recycled.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        // Delete Bob from the row's context menu.
        View bob = list.getChildAt(1);
        // A click on the row opens a dialog of the context menu, whose first item is delete.
        list.performItemClick(bob, 1, list.getAdapter().getItemId(1));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete), ((android.view.MenuItem) shadowOf(menu).getAdapter().getItem(0)).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The database keeps only contact 7's id, in column 0 of getPriorityContacts.
        Cursor stored = db.getPriorityContacts();
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals("7", stored.getString(0));
        stored.close();
    }

    @Test
    public void storageChartsSpaceRenamesFolderAndClearsData() throws Exception {
        // 800 KB and 1700 KB files, 2500 KB together.
        File a = record(A, "0", false, 800 * 1024);
        record(B, "1", false, 1700 * 1024);
        // 100 MB of which 50 MB free; the recordings, in their day folder, take 2.5 MB.
        ShadowStatFs.registerStats(root, 25600, 12800, 12800);
        // Shared with a computer, the storage has no figures; the screen still opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        // Built while storage is shared, only to check that it opens; storage is then mounted
        // again for the rest.
        Robolectric.buildActivity(ActivityStorage.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(2, InboxFragment.inboxList.getAdapter().getCount());

        ActivityStorage storage = Robolectric.buildActivity(ActivityStorage.class).setup().get();
        PieChart chart = storage.findViewById(R.id.storageChart);
        // With 4096-byte blocks, 25600 blocks make 100 MB, 12800 of them free; the slices read
        // free 50, recordings 2 (2500 KB is about 2.44 MB) and the rest of the used space 48, that
        // is 50 minus 2.
        assertEquals(Arrays.asList(50f, 2f, 48f), slices(chart));

        // Renaming stores the new folder name, shows it, and moves the existing recordings,
        // keeping their day folders.
        storage.findViewById(R.id.ll_folder_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.etFolderName);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
        name.setText("Calls");
        positive(rename);
        assertEquals("Calls", PrefsHelper.getRecordingDirectory(app));
        assertEquals("Calls", text(storage.getWindow().getDecorView(), R.id.tvFolderName));
        assertFalse(a.exists());
        assertTrue(new File(root, "Calls/20261216/" + A + ".wav").exists());

        // Back in the lists, the recordings are found in the renamed folder.
        main.pause().resume();
        settle();
        assertEquals(2, InboxFragment.inboxList.getAdapter().getCount());

        // Clear data, once confirmed, deletes the whole recordings folder.
        storage.findViewById(R.id.ll_clear_data).performClick();
        positive(ShadowDialog.getLatestDialog());
        assertFalse(new File(root, "Calls").exists());
        // The stat figures stay fixed, so with recordings at 0 the last slice becomes all 50 MB of
        // used space.
        assertEquals(Arrays.asList(50f, 0f, 50f), slices(chart));
    }

    private static List<Float> slices(PieChart chart) {
        // Reads the chart's private data field and lists each entry's y value in data set order.
        PieData data = ReflectionHelpers.getField(chart, "data");
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) values.add(data.getDataSet().getEntryForIndex(i).getY());
        return values;
    }

    @Test
    public void cloudBackupSendsEveryRecordingOrSaysThereIsNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer's cloud backup item must open the cloud screen.
        nav.getMenu().performIdentifierAction(R.id.nav_cloud_backup, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), open.getComponent().getClassName());

        // With no recordings the screen shows a toast and starts nothing.
        CloudActivity none = Robolectric.buildActivity(CloudActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.no_recordings_to_backup), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());

        File a = record(A, "0", false, 100), c = record(C, "1", false, 100);
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, open).setup().get();
        Intent chooser = shadowOf(cloud).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("audio/*", send.getType());
        List<String> paths = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) paths.add(sharedName(uri));
        assertEquals(2, paths.size());
        assertTrue(paths.containsAll(Arrays.asList(a.getName(), c.getName())));
        assertTrue(cloud.isFinishing());
    }
}
