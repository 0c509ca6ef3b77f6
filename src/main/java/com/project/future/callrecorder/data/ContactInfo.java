package com.project.future.callrecorder.data;

import android.graphics.Bitmap;

/**
 * Mutable holder with no checks; every field, including the photo, stays null until set.
 */
public class ContactInfo {
    private String label;
    private Bitmap photo;
    private String name;

    public String getLabel() {
        return label;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setLabel(String label) {
        this.label = label;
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
