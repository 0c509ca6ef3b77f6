/*
 * Shows call recordings as list rows with the contact name or number, photo, time, duration, date
 * and call direction, plus a date header at the start of each run of records with the same date.
 * records is the shown list and showHeader keeps one flag per record; updateHeaders rebuilds the
 * flags after removals and searches. A search matches name or number against allRecords, the
 * unfiltered list saved on the first search. Removing a record, either directly or through
 * remove(Object), also deletes its recording file from external storage. Selection is tracked by
 * position in a SparseBooleanArray.
 */
package com.project.future.callrecorder.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.crashlytics.android.Crashlytics;
import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.RecordingInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryListAdapter extends ArrayAdapter {
    /**
     * Static, so every instance shares the context of whichever one was built last.
     */
    static Context context;
    /**
     * Shown rows, read by position; the constructor points it at the caller's list, and a search
     * points it at a list of matches.
     */
    List<RecordingInfo> records = new ArrayList<RecordingInfo>();
    /**
     * One flag per records position, where 1 shows the date header and 0 hides it. getView reads
     * it at each shown position, so updateHeaders has to run whenever records changes.
     */
    ArrayList<Integer> showHeader = new ArrayList<>();
    /**
     * Set on the first search to the list shown then; later searches and removeRecord use it as
     * the full list.
     */
    public List<RecordingInfo> allRecords;
    private boolean multiSelect = false;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    private String lastDate;
    private LayoutInflater inflater;

    /**
     * objects is a raw List; its elements are used as RecordingInfo and must be of that type.
     */
    public CallHistoryListAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        this.context = context;
        this.records = objects;
        updateHeaders(this.records);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the display name of the first contact whose number matches through PhoneLookup, or
     * null for an empty number, a null cursor or no match. The cursor is closed after reading.
     */
    private String getContactName(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return name;
    }

    /**
     * Looks up the matching contact's PHOTO_URI and decodes that image through the content
     * resolver. Returns null for an empty number, no cursor, no match, no photo URI or an image
     * that doesn't decode. An IOException is logged to Crashlytics and also yields null.
     */
    public Bitmap getContactPhoto(Context context, String contactNumber) {

        if (TextUtils.isEmpty(contactNumber)) {
            return null;
        }
//--build the URI object--//
        Bitmap bitmap = null;
        Uri phoneNumberUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));


        Cursor cursor = context.getContentResolver().query(phoneNumberUri, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor == null) {
            return null;
        }

//--fetch the row--//
        if (cursor.moveToFirst()) {

//--fetch contact photo--//
            String uri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));
            if ((uri != null)) {
                try {
                    InputStream photoStream = context.getContentResolver().openInputStream(Uri.parse(uri));
                    bitmap = BitmapFactory.decodeStream(photoStream);
                    if (photoStream != null) {
                        photoStream.close();
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return bitmap;
    }

    /**
     * Replaces the array instead of clearing it, so an array obtained earlier from
     * getSelectedItems keeps the old selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * A position that was never stored counts as unselected, so the first toggle selects it.
     */
    public void toggleSelection(int pos) {
        setSelected(pos, !selectedItems.get(pos));
    }

    public void setSelected(int pos, boolean selected) {
        if (selected)
            selectedItems.put(pos, selected);
        else
            selectedItems.delete(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes the row, refreshes, then deletes the recording's file under its date
     * folder. The file is deleted even when rec was not in the list.
     */
    public void removeRecord(RecordingInfo rec) {
        records.remove(rec);
        // While a search shows part of the list, the full list loses the row too.
        if (allRecords != null) {
            allRecords.remove(rec);
        }
        updateHeaders(records);
        Log.e("OBJECT",""+rec.getFileName());
        // The path is the external storage root, then AudioSettings.recordingPath, then the folder
        // AudioSettings derives from the file name, then the file name.
        String deletePath= Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(rec.getFileName()) + "/" + rec.getFileName();
        deleteFile(deletePath);
    }

    /**
     * Nothing happens when no file exists at the path.
     */
    public void deleteFile(String fullPath) {
        File file = new File(fullPath);
        if (file.exists())
            file.delete();
    }

    /**
     * Marks 1 where a record's time differs from the one before it, and on the first record.
     * Example: A, A, B gives 1, 0, 1.
     */
    public void updateHeaders(List<RecordingInfo> records) {
        // Cleared so that flags from a previous list never carry over.
        showHeader.clear();
        // each pass groups the list from its first item
        lastDate = null;
        for (int i = 0; i < records.size(); i++) {
            // Compares getDate strings with equals, so records share a header only when their date
            // strings are equal and adjacent; dates D1, D2, D1 flag 1, 1, 1.
            if (lastDate == null || !lastDate.equals(records.get(i).getDate())) {
                lastDate = records.get(i).getDate();
                showHeader.add(1);
            } else {
                showHeader.add(0);
            }
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Follows records rather than the list given to the superclass, so searches and removals
     * change the count.
     */
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * Builds a fresh Filter on each call; all of them share the adapter's records and allRecords.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Scans allRecords, so a query starts from the full list rather than from the previous
            // matches. A null constraint leaves values unset.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<RecordingInfo> tempList = new ArrayList<RecordingInfo>();
                if (allRecords == null) {
                    allRecords = records;
                }
                //constraint is the result from text you want to filter against.
                if (constraint != null) {

                    if (allRecords != null && allRecords.size() > 0) {
                        for (RecordingInfo model : allRecords) {
                            // Fields and constraint are both lower-cased.
                            String query = constraint.toString().toLowerCase();
                            // A case-insensitive substring match on number or name. An empty query
                            // is contained in every string, so it returns all records.
                            if (model.getPhoneNumber().toLowerCase().contains(query) || model.getDisplayName().toLowerCase().contains(query)) {
                                tempList.add(model);
                            }
                        }
                    }
                    // Matches go into a new list, so allRecords itself is left as it was.
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces records, and showHeader is rebuilt for it.
                records = (ArrayList<RecordingInfo>) results.values;
                updateHeaders(records);
            }
        };

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Reuses convertView and the ViewHolder in its tag, or inflates a row and caches its views.
     * Each field is set anew because a recycled row still shows its last record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        if (view == null) {

            view = inflater.inflate(R.layout.layout_item_inbox, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = view.findViewById(R.id.ll_parent_inbox);
            viewHolder.dateLayout = view.findViewById(R.id.ll_parent_date);
            viewHolder.contactPicture = view.findViewById(R.id.ivContactPicture);
            viewHolder.callType = view.findViewById(R.id.ivCallType);
            viewHolder.displayName = view.findViewById(R.id.tvDisplayName);
            viewHolder.timeStart = view.findViewById(R.id.tvTimeStart);
            viewHolder.timeElapsed = view.findViewById(R.id.tvTimeElapsed);
            viewHolder.date = view.findViewById(R.id.tvDate);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // Expects a flag for this position, which holds as long as updateHeaders ran after records
        // last changed.
        if (showHeader.get(position) == 1) {
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateLayout.setVisibility(View.GONE);
        }

        // The phone number is the lookup number; with no match, it is shown unchanged.
        String name = getContactName(context, records.get(position).getPhoneNumber());
        if (name != null) {
            viewHolder.displayName.setText(name);
        } else {
            viewHolder.displayName.setText(records.get(position).getPhoneNumber());
        }
        viewHolder.timeStart.setText(records.get(position).getTimeOfDay());
        viewHolder.timeElapsed.setText(records.get(position).getDuration());
        String weekday = records.get(position).getWeekday();
        // "wrong" shows as no weekday; other weekdays get ", " before day, month and year.
        if (weekday.equals("wrong")) {
            weekday = "";
        } else {
            weekday = weekday + ", ";
        }
        viewHolder.date.setText(weekday + records.get(position).getDayOfMonth() + " " + records.get(position).getMonthName() + " " + records.get(position).getYear());
        viewHolder.timeStart.setText(records.get(position).getTimeOfDay());
        // Falls back to the ic_user icon so that a recycled row doesn't keep another contact's
        // photo.
        if (getContactPhoto(context, records.get(position).getPhoneNumber()) != null) {
            viewHolder.contactPicture.setImageBitmap(getContactPhoto(context, records.get(position).getPhoneNumber()));
        } else {
            viewHolder.contactPicture.setImageResource(R.drawable.ic_user);
        }

        // Direction "0" shows the incoming icon; any other value shows the outgoing one.
        if (records.get(position).getDirection().equals("0")) {
            viewHolder.callType.setImageResource(R.drawable.ic_incomming);
        } else {
            viewHolder.callType.setImageResource(R.drawable.ic_outgoing);
        }
        // The tag holds the recording's file name.
        viewHolder.itemLayout.setTag(records.get(position).getFileName());
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Sends ArrayAdapter.remove to removeRecord, so the record also leaves allRecords and its file
     * is deleted. An argument that isn't a RecordingInfo fails the cast with ClassCastException.
     */
    @Override
    public void remove(Object object) {
        removeRecord((RecordingInfo) object);
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public LinearLayout itemLayout;
        public LinearLayout dateLayout;
        public ImageView callType;
        public ImageView contactPicture;
        public TextView displayName;
        public TextView date;
        public TextView timeStart;
        public TextView timeElapsed;
    }

}
