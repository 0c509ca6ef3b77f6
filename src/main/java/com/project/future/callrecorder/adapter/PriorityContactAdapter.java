/*
 * Adapts a caller's list of ContactInfo to rows. The list is used by reference, so removeItem and
 * addItem change it for the caller too, and new contacts go to the top. getItem gives null and
 * getItemId gives 0, so a row's contact is known only from its tag.
 */
package com.project.future.callrecorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.ContactInfo;

import java.util.ArrayList;

/**
 * Shows priority contacts with photo, name and number, and puts each contact's id in its row
 * tag.
 */
public class PriorityContactAdapter extends BaseAdapter {

    /**
     * Static, so every instance holds the activity passed to the newest one.
     */
    static Activity activity;
    private ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
    private LayoutInflater inflater;

    public PriorityContactAdapter(Activity activity, ArrayList<ContactInfo> contacts) {
        this.activity = activity;
        items = contacts;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * position must lie between 0 and size minus 1, or ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Null is ignored; other items go to index 0, so adding C to A, B gives C, A, B.
     */
    public void addItem(ContactInfo item) {
        if (item == null) {
            return;
        }
        items.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses convertView with the ViewHolder in its tag, or inflates a row and caches its views.
     * Each field is then reset for the current contact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder  viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_priority_contacts,null);
            viewHolder = new ViewHolder();
            viewHolder.layout = view.findViewById(R.id.ll_parent_priority_contact);
            viewHolder.photo = view.findViewById(R.id.imageView);
            viewHolder.name = view.findViewById(R.id.tvDisplayName);
            viewHolder.number = view.findViewById(R.id.tvContactNumber);
            view.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)view.getTag();

        // A contact without a photo shows the default icon, not the image a recycled row showed.
        if(items.get(position).getPhoto()!=null){
            viewHolder.photo.setImageBitmap(items.get(position).getPhoto());
        }else
            viewHolder.photo.setImageResource(R.drawable.ic_user);
        viewHolder.name.setText(items.get(position).getName());
        viewHolder.number.setText(items.get(position).getNumber());
        viewHolder.layout.setTag(items.get(position).getContactId());
        return view;
    }

    /**
     * Caches the row's child views so that a recycled row needs no findViewById.
     */
    static class ViewHolder{
        public LinearLayout layout;
        public TextView name;
        public ImageView photo;
        public TextView number;
    }
}
