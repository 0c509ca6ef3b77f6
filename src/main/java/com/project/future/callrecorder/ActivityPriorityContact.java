/*
 * Shows the priority contacts stored in CallLogDb and lets the user add or remove them. onCreate
 * opens the database and calls loadPriorityContacts, which reads the stored contact IDs, reverses
 * their order and hands them to displayContacts. displayContacts resolves each ID through
 * loadContact into a ContactInfo and binds the list to a new PriorityContactAdapter. The options
 * menu opens the system contact picker with request code 1, and onActivityResult rejects
 * duplicates before storing the picked ID. Tapping a row records selectedContactId and
 * clickedPosition, which onContextItemSelected later uses to delete that contact from both the
 * database and the adapter.
 */
package com.project.future.callrecorder;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.crashlytics.android.Crashlytics;
import com.dorridex.library.ads.AdController;
import com.project.future.callrecorder.adapter.PriorityContactAdapter;
import com.project.future.callrecorder.data.CallLogDb;
import com.project.future.callrecorder.data.ContactInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ActivityPriorityContact extends AppCompatActivity {

    /**
     * Stays null until displayContacts first runs; onActivityResult uses that null to choose
     * between a full reload and appending a single item.
     */
    private PriorityContactAdapter adapter;


    protected ActivityPriorityContact activity;
    private ListView listView;
    ArrayList<ContactInfo> contacts;
    AdApplication application;

    private CallLogDb database;
    /**
     * Reset to zero and counted up in loadPriorityContacts; onActivityResult also increments it
     * while it scans for duplicates.
     */
    private int rowCount;
    /**
     * Set by the row click listener just before the context menu opens, so onContextItemSelected
     * always sees the row that was tapped last.
     */
    private String selectedContactId;
    private int clickedPosition;


    /**
     * Clears and refills contacts in the given order and builds a new adapter each time. An ID
     * with no matching contact yields an empty ContactInfo, and a contact flagged as having a
     * phone number whose numbers are all blank yields null; both are added to the list.
     */
    private void displayContacts(ArrayList<String> listIDs) {
        contacts.clear();

        for (int i = 0; i < listIDs.size(); i++) {
            ContactInfo contactInfo = loadContact(listIDs.get(i));
            contacts.add(contactInfo);
        }

        adapter = new PriorityContactAdapter(activity, contacts);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll = (LinearLayout) view;
                LinearLayout llParent = ll.findViewById(R.id.ll_parent_priority_contact);
                // The contact ID comes from the tag on the row's inner layout, not from the
                // contacts list at that position.
                String contactId = llParent.getTag().toString();
                Log.e("CLICKED", "NAME : " + contactId);

                selectedContactId = contactId;
                clickedPosition = position;
                // Registering and then opening the context menu straight away makes a short tap
                // open the menu that onCreateContextMenu builds.
                registerForContextMenu(view);
                openContextMenu(view);
            }
        });
    }

    private void loadPriorityContacts() {
        ArrayList<String> ids = new ArrayList<>();

        Cursor cursor;
        int idColumnIndex;

        // Reset before counting so repeated loads do not add up.
        rowCount = 0;

        cursor = database.getPriorityContacts();
        if(cursor.moveToFirst()) {
            do {
                rowCount++;
                // The ID column holds the same value as the system contact _ID, which loadContact
                // compares against.
                idColumnIndex = cursor.getColumnIndex("ID");
                ids.add(cursor.getString(idColumnIndex));
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();

        // The list is shown in the reverse of the cursor order: rows A, B, C appear as C, B, A.
        Collections.reverse(ids);

        displayContacts(ids);
    }

    /**
     * Queries every system contact and scans them in a loop, so the cost grows with the size of
     * the address book. It fills name and photo from the matching row and, if the contact has
     * phone numbers, a comma-joined number string.
     */
    public ContactInfo loadContact(String contactId) {
        ContactInfo contactInfo = new ContactInfo();
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(Contacts.CONTENT_URI,
                null, null, null, null);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(Contacts._ID));

                // Every contact is scanned and only the row whose _ID equals contactId is used. With
                // no match, an empty ContactInfo is returned.
                if(!contactId.equals(id))
                    continue;

                String name = cur.getString(cur.getColumnIndex(
                        Contacts.DISPLAY_NAME));
                contactInfo.setContactId(id);
                contactInfo.setName(name);

                // The photo is read only when PHOTO_URI is set; an IOException is logged and the
                // contact is kept without a photo.
                String photo_uri = cur.getString(cur.getColumnIndexOrThrow(Contacts.PHOTO_URI));
                if(photo_uri != null){
                    try {
                        InputStream input = getContentResolver().openInputStream(Uri.parse(photo_uri));
                        Bitmap photo = BitmapFactory.decodeStream(input);
                        input.close();
                        contactInfo.setPhoto(photo);
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }

                // HAS_PHONE_NUMBER is read as text and parsed; only a value above zero triggers
                // the second query for phone rows.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {

                    Cursor pCur = cr.query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // Join all numbers of the contact, separated by commas
                    StringBuilder strBuilder = new StringBuilder(100);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                CommonDataKinds.Phone.NUMBER));

                        strBuilder.append(phoneNo);
                        // The comma goes only between numbers, so two rows 123 and 456 give
                        // "123,456" with no trailing comma.
                        if(!pCur.isLast())
                        strBuilder.append(",");
                    }

                    // When the joined text is blank, both cursors are closed before returning
                    // null, so callers get null instead of a ContactInfo.
                    if(TextUtils.isEmpty(strBuilder.toString().trim())) {
                        pCur.close();
                        cur.close();
                        return null;
                    }

                    contactInfo.setNumber(strBuilder.toString());

                    pCur.close();
                }
            }
        }
        cur.close();
        return contactInfo;
    }

    /**
     * Attaches the "smartBanner" ad into adLayout; called from both onCreate and onResume.
     */
    void loadBannerAd() {
        LinearLayout bannerLay = findViewById(R.id.adLayout);
        AdController.attachAdView(AdApplication.getInstance(), "smartBanner", bannerLay);
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Request code 1 matches the one used when the contact picker is started in
        // onOptionsItemSelected.
        switch (reqCode) {
            case (1):
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties this cursor to the activity lifecycle, which is why it is
                    // not closed here.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(android.provider.ContactsContract.Contacts._ID);
                        // The contact _ID, the same value stored in and compared against the ID
                        // column.
                        String contactId = cursor.getString(columnIndex);

                        // The whole priority table is scanned; on a match a toast is shown and the
                        // break leaves the switch before anything is stored.
                        boolean contactAlreadyExists = false;
                        Cursor priorityCursor = database.getPriorityContacts();
                        if(priorityCursor.moveToFirst()) {
                            do {
                                rowCount++;
                                if(priorityCursor.getString(priorityCursor.getColumnIndex("ID")).equals(contactId)){
                                    contactAlreadyExists = true;
                                }
                            } while (priorityCursor.moveToNext());
                        }
                        priorityCursor.close();
                        database.close();

                        if(contactAlreadyExists) {
                            Toast.makeText(getApplicationContext(), getString(R.string.contact_already_added), Toast.LENGTH_LONG).show();
                            break;
                        }

                        // The ID is stored first; with no adapter yet the full list is loaded,
                        // otherwise only the new contact is loaded and appended.
                        database.addPriorityContact(contactId);
                        if (adapter == null) {
                            loadPriorityContacts();
                        } else {
                            ContactInfo contactInfo = loadContact(contactId);
                            adapter.addItem(contactInfo);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Items are told apart by title because onCreateContextMenu gives both the same item ID.
        if (getString(R.string.delete).equals(item.getTitle())) {

            // Removal by clickedPosition assumes the adapter still holds rows in the order they
            // had when the tap happened.
            database.deletePriorityContact(selectedContactId);

            adapter.removeItem(clickedPosition);

            return true;
        } else if (getString(R.string.view_contact_details).equals(item.getTitle())) {
                // The second item only shows a fixed toast message.
                Toast.makeText(getApplicationContext(), "sending sms code", Toast.LENGTH_LONG).show();

            return true;
        } else {

            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_priority_contact);

        this.activity = this;
        application = (AdApplication) getApplication();
        loadBannerAd();

        listView = findViewById(R.id.listView);
        contacts = new ArrayList<>();

        // The database must exist before loadPriorityContacts, which reads from it.
        database = new CallLogDb(this);

        loadPriorityContacts();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.select));
        // Both items use the tapped view's ID, so only their titles differ.
        menu.add(0, v.getId(), 0, getString(R.string.delete));
        menu.add(0, v.getId(), 0, getString(R.string.view_contact_details));
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_priority_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen; the add item starts the contact picker whose result arrives in
        // onActivityResult with request code 1.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add_priority_contact) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is attached again on every resume.
        loadBannerAd();
    }
}
