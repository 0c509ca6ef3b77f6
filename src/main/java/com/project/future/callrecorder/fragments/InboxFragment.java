/*
 * Lists call recordings from the recording folder that CallLogDb has a record for but has not
 * marked as saved, and lets the user open, delete or save them. loadRecordings turns each file
 * name into a RecordingInfo holding the contact name, date parts, time, duration and direction.
 * showRecordings binds that list to the ListView, or shows the empty label instead. The list is
 * filled twice: first synchronously from onCreateView, then by a LoadInboxTask that onResume
 * starts; onPause and every later onResume cancel a task that is still running. Saving an entry
 * marks it saved in CallLogDb, which moves it from this list to SavedFragment's list.
 */
package com.project.future.callrecorder.fragments;

import android.app.ProgressDialog;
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
import com.project.future.callrecorder.MainActivity;
import com.project.future.callrecorder.adapter.CallHistoryAdapter;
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

public class InboxFragment extends ContextAwareFragment {
    private final String tag = "FragmentInbox";
    View rootView;
    private TextView emptyView;
    private CallHistoryAdapter adapter;
    private CallLogDb recordDb;
    private LoadInboxTask loadTask;
    /**
     * Static, so it holds the list from the most recently created inbox view and is shared by
     * every instance.
     */
    public static ListView inboxList;
    private ArrayList<RecordingInfo> recordings;


    /**
     * Shows the list when there is data and the empty label when there is none, both ways, so a
     * list that was empty shows the recordings a later load finds.
     */
    private void showRecordings(final ArrayList<RecordingInfo> recordings) {
        // A new adapter is built on every call, so the previous adapter and its selection are
        // dropped.
        adapter = new CallHistoryAdapter(context, R.layout.layout_item_inbox, recordings);

        inboxList.setAdapter(adapter);

        emptyView.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
        inboxList.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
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
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };


    /**
     * Builds inbox entries from every file that AudioSettings.listFiles returns under external
     * storage plus path, creating the folder first if it is missing. Each file name needs at least
     * 15 characters and a dot. Characters 1 to 14 are parsed as yyyyMMddHHmmss, characters 1 to 8
     * become the date, and the part before the last dot is the database key. A file is returned
     * only when the database has a record for that key and the record is not saved.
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
        // File compares by path name, so this puts the entries in descending path order.
        Arrays.sort(file, Collections.reverseOrder());
        RecordingInfo info;
        // One Calendar is reused for every file. It starts at the current time and is moved only
        // by a successful parse.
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
            formattedDate = file[i].getName().substring(1, 15);
            try {

                d = sdf.parse(formattedDate);

            } catch (ParseException e) {

                Crashlytics.logException(e);
                e.printStackTrace();
            }

            Log.e("date", "date : " + d);


            // d is declared outside the loop, so a name that fails to parse keeps the previous
            // file's date. If the first file fails, d stays null and c keeps the current time.
            if (d != null)
                c.setTime(d);

            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);

            day = c.get(Calendar.DATE);
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);

            // Concatenating with "" turns a null contact name into the string "null". That case
            // falls back to "Unknown " plus the number parsed from the file name.
            info.setDisplayName(("" + utils.getContactName(context, utils.getPhoneNumber(file[i].getName()))).equals("null") ? "Unknown " + utils.getPhoneNumber(file[i].getName()) : utils.getContactName(context, utils.getPhoneNumber(file[i].getName())));

            info.setPhoneNumber(utils.getPhoneNumber(file[i].getName()));
            info.setYear("" + year);
            info.setMonthName(utils.getMonthName(month));

            info.setDayOfMonth("" + day);
            info.setWeekday(utils.getDayName(dayOfWeek));


            String hour_string;
            // The preference is read for every file, and false (the default) selects the 12-hour
            // form. Example: hour 0, minute 5 gives "00:05" in the 24-hour form and "12:05 AM"
            // otherwise; hour 13 gives "13:05" or "01:05 PM".
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_use_24_hour_format), false)) {
                hour_string = String.format("%1$02d", hour) + ":" + String.format("%1$02d", min);
            }else {
                // 12-hour clock shows 12 instead of 0 for noon and midnight
                hour_string = String.format("%1$02d", hour % 12 == 0 ? 12 : hour % 12) + ":" + String.format("%1$02d", min) + " " + (hour >= 12 ? "PM" : "AM");
            }
            info.setTimeOfDay(hour_string);
            // The duration is read from the recording folder, then the subfolder that
            // AudioSettings.getFolderName derives from the file name, then the file itself.
            info.setDuration(utils.getFileDetails(context, customPath + "/" + AudioSettings.getFolderName(file[i].getName()) + "/" + file[i].getName()));
            info.setDate(file[i].getName().substring(1, 9));
            info.setFileName(file[i].getName());


            // The key is the file name without its extension. A name with no dot makes lastIndexOf
            // return -1, and substring(0, -1) throws.
            if (recordDb.hasRecord(file[i].getName().substring(0, file[i].getName().lastIndexOf('.')))) {

                info.setDirection(recordDb.getDirection(file[i].getName().substring(0, file[i].getName().lastIndexOf('.'))));
                if (!recordDb.isSaved(file[i].getName().substring(0, file[i].getName().lastIndexOf('.')))) {
                    contents.add(info);
                }
            }

        }


        return contents;
    }

    private void initViews() {
        emptyView = rootView.findViewById(R.id.tv_fragment_inbox_no_record);
        // Assigning the static field here points every instance at this view's list.
        inboxList = rootView.findViewById(R.id.listView);
        // This first load runs synchronously on the UI thread; onResume() starts a second load in the
        // background.
        showRecordings(loadRecordings(AudioSettings.recordingPath));

        // In modal multi-choice mode, a long press starts the action mode that the listener below
        // drives.
        inboxList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        inboxList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {


                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_inbox, menu);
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
                        // deleteSelected receives the adapter's own selection, not the ListView's
                        // checked positions. Afterwards the empty label appears only if nothing is
                        // left; a list that still has entries keeps its current views.
                        SparseBooleanArray selected = adapter.getSelectedItems();

                        adapter.deleteSelected(selected);

                        if(adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            inboxList.setVisibility(View.GONE);
                        }
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter's selection.
                        mode.finish();
                        return true;


                    case R.id.inbox_save:
                        // SparseBooleanArray keys are kept in ascending order, so the loop below
                        // walks positions from highest to lowest. Removing a later item first
                        // leaves the positions still to be read unchanged. Example: with positions
                        // 1 and 4 selected, 4 is removed, then 1. Entries whose value is false are
                        // skipped.
                        selected = adapter.getSelectedItems();


                        // Captura todos los items seleccionados
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                RecordingInfo selecteditem = (RecordingInfo) adapter.getItem(selected.keyAt(i));

                                adapter.removeRecord(selecteditem);
                                // impresión de prueba de todos los items
                                Log.e("DATABASE FILE", selecteditem.getFileName().substring(0, selecteditem.getFileName().lastIndexOf('.')));
                                // Uses the same extension-less key that loadRecordings checks.
                                // Once the entry is marked, isSaved is true, so the inbox load
                                // skips the file and SavedFragment's load includes it.
                                recordDb.markSaved(selecteditem.getFileName().substring(0, selecteditem.getFileName().lastIndexOf('.')));


                            }
                        }


                        if(adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            inboxList.setVisibility(View.GONE);
                        }

                        mode.finish();

                        // Re-setting the pager's adapter makes it rebuild its pages, so the saved
                        // item shows in the other tab. The menu is built again to switch text
                        // filtering on for the rebuilt lists.
                        MainActivity.viewPager.setAdapter(MainActivity.pagerAdapter);
                        getActivity().invalidateOptionsMenu();
                        return true;

                    default:
                        return false;
                }


            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs both after mode.finish() and when the user closes the mode, so the next
                // selection starts empty.
                adapter.clearSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                // Captura números de posición (checked) conforme el item es seleccionado o deseleccionado
                mode.setTitle("" + inboxList.getCheckedItemCount() + " Selected");
                // The ListView's checked count feeds the title, while the adapter keeps its own
                // selection that the actions read. Toggling it here keeps the two in step.
                adapter.toggleSelection(position);
            }
        });

        inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view must be a LinearLayout. The tag on its ll_parent_inbox child is
                // taken as the file name and passed to ActivityPlayer as AUDIOFILEPATH; a missing
                // tag makes toString() throw before the null check.
                LinearLayout layout = (LinearLayout) view;
                layout = layout.findViewById(R.id.ll_parent_inbox);
                String filename = layout.getTag().toString();
                Log.e("filename", "filename : " + filename);
                if (filename != null) {
                    Intent intent = new Intent(context, ActivityPlayer.class);
                    intent.putExtra("AUDIOFILEPATH", filename);
                    startActivity(intent);
                }
            }
        });
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        // context was set in onAttach, which runs before onCreateView, so it is non-null here.
        recordDb = new CallLogDb(context);
        recordings = new ArrayList<>();

        // Assigned before initViews, so the synchronous first load reads the folder the setting
        // names.
        AudioSettings.recordingPath = CallInfoUtils.getRecordingPath(context);
        initViews();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A task left over from an earlier resume is cancelled first. AsyncTask skips
        // onPostExecute for a cancelled task, so only the newest load binds its list.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadInboxTask();
        loadTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling runs onCancelled, which closes the progress dialog; without this, a load
        // could keep its dialog open after the fragment leaves the screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }





    /**
     * Shows a progress dialog, loads the recordings on a background thread into its own recordings
     * field, then binds them on the UI thread.
     */
    class LoadInboxTask extends AsyncTask<Void, ProgressDialog, Void> {
        private ArrayList<RecordingInfo> recordings;
        ProgressDialog progressDialog;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task never reaches onPostExecute, so the dialog has to be closed here.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // The false argument is the indeterminate flag. The dialog stays open until
            // showResults or onCancelled dismisses it.
            progressDialog = ProgressDialog.show(context, "",
                    getResources().getString(R.string.alt_please_wait), false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the path that onCreateView assigned. loadRecordings also queries CallLogDb and
            // the contacts on this thread.
            recordings = loadRecordings(AudioSettings.recordingPath);
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. The Void argument carries nothing;
         * the data is in the recordings field.
         */
        protected void onPostExecute(Void args) {
            showResults(args);
        }

        protected void showResults(Void result) {
            // When isAdded() is false, the dialog is left as is and the loaded recordings are dropped.
            if (isAdded()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showRecordings(recordings);
            } else {
                Log.i(tag, "Fragment has been removed from activity");
            }
        }

    }
}
