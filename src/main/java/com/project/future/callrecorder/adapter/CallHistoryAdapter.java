/*
 * Backs the call recordings list: each row shows the contact name or number, the contact photo,
 * start time, duration, date and a direction icon, with a date header only where a run of equal
 * dates begins. records is what the list shows, and showHeader holds one flag per record;
 * updateHeaders rebuilds it whenever records changes. Searches match against allRecords, the
 * unfiltered list, and swap records for the matches. Positions selected in a SparseBooleanArray
 * can be removed along with their audio files on external storage.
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

public class CallHistoryAdapter extends ArrayAdapter<RecordingInfo> {
    /**
     * Static, so it holds the context given to the most recently built adapter; getView passes it
     * to both contact lookups.
     */
    static Context context;
    /**
     * Rows shown, read by position in getCount, getItem and getView; a search points it at a new
     * list of matches.
     */
    List<RecordingInfo> records = new ArrayList<RecordingInfo>();
    /**
     * One flag per position in records: 1 shows that row's date header, 0 hides it.
     */
    ArrayList<Integer> showHeader = new ArrayList<>();
    /**
     * Null until the first search, which sets it to the list records held then; every later search
     * matches against it.
     */
    public List<RecordingInfo> allRecords;
    private boolean multiSelect = false;
    /**
     * Keys are row positions, and only selected positions are stored, because deselecting deletes
     * the key rather than storing false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    private String lastDate;
    private LayoutInflater inflater;

    public CallHistoryAdapter(Context context, int resourceId, List<RecordingInfo> objects) {
        super(context, resourceId, objects);
        this.context = context;
        this.records = objects;
        updateHeaders(this.records);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Queries the contacts PhoneLookup filter URI for the number and returns the display name of
     * the first matching row. Returns null for an empty number, a null cursor or no match.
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
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return name;
    }

    /**
     * Runs the same lookup as getContactName, but for PHOTO_URI, and decodes the image at that URI
     * through the content resolver. Returns null for an empty number, no cursor, no match, no
     * photo URI, an image that doesn't decode, or an IOException, which is logged to Crashlytics.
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
     * Swaps in a new array instead of clearing the old one, so an array taken earlier from
     * getSelectedItems keeps its entries and can still be passed to deleteSelected.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * A missing key reads as false, so the first toggle of a position selects it.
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
     * Walks the selection from its highest key down. SparseBooleanArray keeps keys in ascending
     * order, so removing later positions first leaves earlier keys pointing at the same records:
     * with A, B, C, D and positions 1 and 3 selected, D goes first, then B, leaving A, C. Keys
     * whose value is false are skipped.
     */
    public void deleteSelected(SparseBooleanArray selectedItems) {
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            if (selectedItems.valueAt(i)) {
                RecordingInfo item = records.get(selectedItems.keyAt(i));
                records.remove(item);
                // While a search shows part of the list, the full list loses the row too.
                if (allRecords != null) {
                    allRecords.remove(item);
                }
                // The file, inside the folder that AudioSettings derives from its name.
                String deletePath = Environment.getExternalStorageDirectory().toString() + "/" + AudioSettings.recordingPath + "/" + AudioSettings.getFolderName(item.getFileName()) + "/" + item.getFileName();
                deleteFile(deletePath);
            }
        }
        // Headers are rebuilt once after all removals, which also refreshes the list.
        updateHeaders(records);
    }

    /**
     * Drops the record from the shown list only; allRecords and the file on disk stay as they are,
     * and showHeader keeps its old length until the next updateHeaders.
     */
    public void removeRecord(RecordingInfo rec) {
        records.remove(rec);
        notifyDataSetChanged();
    }

    public void deleteFile(String fullPath) {
        File file = new File(fullPath);
        if (file.exists())
            file.delete();
    }

    /**
     * Flags 1 on the first record and on each record whose getDate differs from the one before it,
     * else 0. Example: dates X, X, Y, X give 1, 0, 1, 1, so a date gets a single header only when
     * its records sit next to each other.
     */
    public void updateHeaders(List<RecordingInfo> records) {
        showHeader.clear();
        // each pass groups the list from its first item
        lastDate = null;
        for (int i = 0; i < records.size(); i++) {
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
     * Counts records, not the list the ArrayAdapter superclass was given, so the count follows
     * each search result.
     */
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecordingInfo getItem(int position) {
        return records.get(position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and all of them share records and allRecords through the
        // adapter.
        return new Filter() {
            // Matches against allRecords, so each query starts from the full list rather than from
            // the last result. A null constraint leaves values unset.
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
                        for (RecordingInfo  model : allRecords) {
                            // Fields and constraint are both lower-cased, so "Ann" finds "Ann Smith".
                            String query = constraint.toString().toLowerCase();
                            // An empty query is contained in every string, so it matches all
                            // records and brings back the full list.
                            if (model.getDisplayName().toLowerCase().contains(query) || model.getPhoneNumber().toLowerCase().contains(query)) {
                                tempList.add(model);
                            }
                        }
                    }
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
     * Reuses convertView and the ViewHolder in its tag when given, otherwise inflates a row and
     * caches its child views. Each field is set again because a recycled row still shows its
     * previous record.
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

        // Covers a records list longer than showHeader; such rows show no header.
        if (position < showHeader.size() && showHeader.get(position) == 1) {
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateLayout.setVisibility(View.GONE);
        }

        // The phone number is the lookup number for both name and photo. With no match, the row
        // shows it unchanged.
        String name = getContactName(context, records.get(position).getPhoneNumber());
        if (name != null) {
            viewHolder.displayName.setText(name);
        } else {
            viewHolder.displayName.setText(records.get(position).getPhoneNumber());
        }
        viewHolder.timeStart.setText(records.get(position).getTimeOfDay());
        viewHolder.timeElapsed.setText(records.get(position).getDuration());
        String weekday = records.get(position).getWeekday();
        // A weekday of "wrong" shows as nothing. Any other weekday gets a ", " suffix, e.g.
        // "Monday" becomes "Monday, " ahead of day, month and year.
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

        // A direction of "0" shows the incoming icon; any other value shows the outgoing one.
        if (records.get(position).getDirection().equals("0")) {
            viewHolder.callType.setImageResource(R.drawable.ic_incomming);
        } else {
            viewHolder.callType.setImageResource(R.drawable.ic_outgoing);
        }
        // The tag identifies the recording's file by its name.
        viewHolder.itemLayout.setTag(records.get(position).getFileName());
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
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
