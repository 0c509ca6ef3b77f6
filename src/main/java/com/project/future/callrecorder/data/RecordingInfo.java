package com.project.future.callrecorder.data;

/**
 * Plain holder; every field is a string stored as given, except rawDate, which also fills
 * displayDate.
 */
public class RecordingInfo {
    private String uri;
    private String filePath;
    private String fileSize;
    private String type;
    private String rawDate;
    private String displayDate;
    private String recordDate;
    private String contactName;
    private String phoneNumber;
    private String direction;
    private String duration;
    private String time;


    /**
     * Characters 1 to 8 of rawDate are its yyyyMMdd part, as in a recording's file name, so
     * "R20261216094500555123.wav" gives "2026-12-16". rawDate must hold at least 9 characters:
     * shorter strings throw StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    private void formatDisplayDate(String rawDate) {
        String formatDisplayRecordDate = rawDate.substring(1, 9);
        String year = formatDisplayRecordDate.substring(0, 4);
        String month = formatDisplayRecordDate.substring(4, 6);
        String day = formatDisplayRecordDate.substring(6, 8);
        displayDate = year + "-" + month + "-" + day;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setRawDate(String rawDate) {
        // rawDate is assigned before formatting, so if formatting throws, rawDate is already
        // updated while displayDate keeps its old value.
        this.rawDate = rawDate;
        formatDisplayDate(rawDate);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }


}
