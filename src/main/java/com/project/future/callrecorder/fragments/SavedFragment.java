/*
 * Lists call recordings that CallLogDb marks as saved, and lets the user open them or delete their
 * records. loadRecordings builds a RecordingInfo for each matching file the same way the inbox
 * does. showRecordings reverses that list before binding it to the ListView or showing the empty
 * label. The list loads synchronously in onCreateView and again in a LoadSavedTask started on
 * every onResume.
 */
package com.project.future.callrecorder.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.crashlytics.android.Crashlytics;
import com.project.future.callrecorder.ActivityPlayer;
import com.project.future.callrecorder.adapter.CallHistoryListAdapter;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallInfoUtils;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.RecordingInfo;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SavedFragment extends ContextAwareFragment {

    View rootView;
    private CallHistoryListAdapter adapter;
    private CallLogDb recordDb;
    private TextView emptyView;
    private ArrayList<RecordingInfo> recordings;
    /**
     * Static, so it holds the list from the most recently created saved view and is shared by
     * every instance.
     */
    public static ListView savedList;

    private void showRecordings(final ArrayList<RecordingInfo> recordings) {
        // Reverses the caller's list in place, turning loadRecordings' descending path order into
        // ascending order. The list passed in is changed, not copied.
        Collections.reverse(recordings);
        adapter = new CallHistoryListAdapter(context, R.layout.layout_item_inbox, recordings);

        savedList.setAdapter(adapter);

        // Same rule as the inbox: the list shows when there is data and the empty label when there
        // is none, both ways, so a list that was empty shows the recordings a later load finds.
        emptyView.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
        savedList.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    ActionMode actionMode;

    /**
     * Inflates menu_player into the mode's menu. Every item click returns false, and closing the
     * mode clears actionMode.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            //noinspection RestrictedApiAndroid
            inflater.inflate(R.menu.menu_player, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            item.getItemId();
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };

    /**
     * Parses file names exactly as the inbox load does: at least 15 characters and a dot,
     * characters 1 to 14 as yyyyMMddHHmmss, and the part before the last dot as the key. Unlike
     * the inbox, it does not check hasRecord; a file is returned only when isSaved is true for its
     * key.
     */
    private ArrayList<RecordingInfo> loadRecordings(String path) {


        ArrayList<RecordingInfo> contents = new ArrayList<>();
        CallInfoUtils utils = new CallInfoUtils();
        File f = new File(Environment.getExternalStorageDirectory() + "/" + path);
        if (!f.exists()) {
            f.mkdirs();
        }
        String customPath = Environment.getExternalStorageDirectory().toString() + "/" + path;
        File folder = new File(customPath);
        List<File> innerPath = AudioSettings.listFiles(folder);

        File[] file = innerPath.toArray(new File[innerPath.size()]);
        // File compares by path name, so this gives descending path order, which showRecordings
        // later reverses.
        Arrays.sort(file, Collections.reverseOrder());

        RecordingInfo info;
        Calendar c = Calendar.getInstance();

        String formattedDate;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");

        int dayOfWeek;
        int day;
        int month;
        int year;
        int hour, min;

        Date d = null;

        for (int i = 0; i < file.length; i++) {
            info = new RecordingInfo();
            // A name shorter than 15 characters makes substring throw and stops the whole load.
            formattedDate = file[i].getName().substring(1, 15);
            try {
                d = sdf.parse(formattedDate);

            } catch (ParseException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            // d lives outside the loop, so a name that fails to parse keeps the previous file's
            // date. If the first file fails, c keeps the current time.
            if (d != null)
                c.setTime(d);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
            // A null contact name becomes the string "null" when concatenated, and the display
            // name then falls back to "Unknown " plus the parsed number.
            info.setDisplayName(("" + utils.getContactName(context, utils.getPhoneNumber(file[i].getName()))).equals("null") ? "Unknown " + utils.getPhoneNumber(file[i].getName()) : utils.getContactName(context, utils.getPhoneNumber(file[i].getName())));
            info.setPhoneNumber(utils.getPhoneNumber(file[i].getName()));
            info.setYear("" + year);
            info.setMonthName(utils.getMonthName(month));
            info.setDayOfMonth("" + day);
            info.setWeekday(utils.getDayName(dayOfWeek));
            String hour_string;
            // The preference defaults to false, which selects the 12-hour form. Example: hour 12,
            // minute 30 gives "12:30" or "12:30 PM"; hour 23 gives "23:30" or "11:30 PM".
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_use_24_hour_format), false)) {
                hour_string = String.format("%1$02d", hour) + ":" + String.format("%1$02d", min);
            } else {
                // 12-hour clock shows 12 instead of 0 for noon and midnight
                hour_string = String.format("%1$02d", hour % 12 == 0 ? 12 : hour % 12) + ":" + String.format("%1$02d", min) + " " + (hour >= 12 ? "PM" : "AM");
            }
            info.setTimeOfDay(hour_string);
            // The duration path is the recording folder, then the subfolder
            // AudioSettings.getFolderName gives for this name, then the file name.
            info.setDuration(utils.getFileDetails(context, customPath + "/" + AudioSettings.getFolderName(file[i].getName()) + "/" + file[i].getName()));
            info.setDate(file[i].getName().substring(1, 9));
            info.setFileName(file[i].getName());


            Log.e("FILENAME", "SAVED" + file[i].getName());
            // The key is the name before its last dot; a name without a dot makes substring(0, -1)
            // throw.
            if (recordDb.isSaved(file[i].getName().substring(0, file[i].getName().lastIndexOf('.')))) {

                info.setDirection(recordDb.getDirection(file[i].getName().substring(0, file[i].getName().lastIndexOf('.'))));
                Log.e("FILENAME", "FILENAME" + file[i].getName());
                contents.add(info);
            }

        }


        return contents;
    }


    private void initViews() {

        emptyView = rootView.findViewById(R.id.tv_fragmet_saved_no_record);
        savedList = rootView.findViewById(R.id.listView);


        // The choice mode is set before the first load here. The multi-choice listener is attached
        // further down.
        savedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        // Loads synchronously on the UI thread. onResume() loads again later in the background.
        showRecordings(loadRecordings(AudioSettings.recordingPath));

        savedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LinearLayout layout = (LinearLayout) view;
                layout = layout.findViewById(R.id.ll_parent_inbox);
                // The row must be a LinearLayout, and the tag on its ll_parent_inbox child is used
                // as the file name passed to ActivityPlayer.
                String filename = layout.getTag().toString();
                Log.e("filename", "filename : " + filename);
                if (filename != null) {
                    Intent intent = new Intent(context, ActivityPlayer.class);
                    intent.putExtra("AUDIOFILEPATH", filename);
                    startActivity(intent);

                }
            }
        });



        // Long-pressing a row opens menu_saved. Its delete action reuses the inbox_delete id.
        savedList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_saved, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.inbox_delete:
                        // SparseBooleanArray keys ascend, so walking the index downward removes
                        // higher positions first and keeps the lower positions still to be read
                        // valid. Example: with positions 0 and 2 selected, 2 goes, then 0.
                        SparseBooleanArray selected = adapter.getSelectedItems();

                        // Captura todos los items seleccionados
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                RecordingInfo selecteditem = (RecordingInfo) adapter.getItem(selected.keyAt(i));

                                adapter.removeRecord(selecteditem);

                                // Passes the same extension-less key that isSaved and getDirection
                                // use in loadRecordings.
                                recordDb.deleteRecord(selecteditem.getFileName().substring(0, selecteditem.getFileName().lastIndexOf('.')));


                            }
                        }

                        // Only the empty case changes visibility; a list with entries left keeps
                        // its current views.
                        if(adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            savedList.setVisibility(View.GONE);

                        }

                        mode.finish();
                        return true;

                    default:
                        return false;
                }
            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Called on mode.finish() and when the user closes the mode, so the next selection
                // starts empty.
                adapter.clearSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                // Captura números de posición (checked) conforme el item es seleccionado o deseleccionado
                mode.setTitle("" + savedList.getCheckedItemCount() + " Selected");
                // Keeps the adapter's own selection, which the delete action reads, in step with
                // the ListView's checked rows that feed the title.
                adapter.toggleSelection(position);
            }
        });


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_saved, container, false);
        // context comes from onAttach, which runs before onCreateView.
        recordDb = new CallLogDb(context);
        recordings = new ArrayList<>();

        // Assigned before initViews, so the first load reads the folder the setting names.
        AudioSettings.recordingPath = CallInfoUtils.getRecordingPath(context);
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every resume and none is kept or cancelled. Resumes in quick
        // succession can run loads side by side, and the last one to finish binds its list.
        new LoadSavedTask().execute();
    }


    /**
     * Unlike the inbox task, no dialog is shown and results are bound without checking isAdded().
     */
    class LoadSavedTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<RecordingInfo> recordings;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread and reads the path that onCreateView assigned.
            recordings = loadRecordings(AudioSettings.recordingPath);
            return null;
        }

        protected void onPostExecute(Void args) {
            showResults(args);
        }

        protected void showResults(Void result) {
            // Runs on the UI thread. Each call builds a new adapter over this task's list, which
            // showRecordings reverses in place.
            showRecordings(recordings);
        }
    }
}
