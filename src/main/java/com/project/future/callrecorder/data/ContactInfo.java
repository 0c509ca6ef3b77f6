/*
 * Mutable holder for one contact's id, name, number and photo. Each setter stores its argument as
 * given, and each getter returns it unchanged.
 */
package com.project.future.callrecorder.data;

import android.graphics.Bitmap;

public class ContactInfo {
    private String contactId;
    /**
     * The Bitmap is held by reference, so a live ContactInfo keeps the bitmap's memory in use.
     */
    private Bitmap photo;
    private String name;

    public String getContactId() {
        return contactId;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    private String number;
}
