package com.project.future.callrecorder.data;

/**
 * Plain holder; every field is a string stored as given, except fileName, which also fills
 * displayDate.
 */
public class RecordingInfo {
    private String displayName;
    private String year;
    private String timeOfDay;
    private String duration;
    private String fileName;
    private String displayDate;
    private String phoneNumber;
    private String weekday;
    private String monthName;
    private String direction;
    private String dayOfMonth;
    private String date;


    /**
     * Characters 1 to 8 of fileName are its yyyyMMdd part, as in a recording's file name, so
     * "R20261216094500555123.wav" gives "2026-12-16". fileName must hold at least 9 characters:
     * shorter strings throw StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    private void formatDisplayDate(String fileName) {
        String formatDisplayRecordDate = fileName.substring(1, 9);
        String year = formatDisplayRecordDate.substring(0, 4);
        String month = formatDisplayRecordDate.substring(4, 6);
        String day = formatDisplayRecordDate.substring(6, 8);
        displayDate = year + "-" + month + "-" + day;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        // fileName is assigned before formatting, so if formatting throws, fileName is already
        // updated while displayDate keeps its old value.
        this.fileName = fileName;
        formatDisplayDate(fileName);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }


}
