package com.project.future.callrecorder.data;

import com.ais.application.AdApplication;

import auto.record.phone.call.automatically.recorder.recording.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where recordings are kept: the recording folder, relative to external storage, and below it one
 * folder per day, picked from the yyyyMMdd part of a recording's file name.
 */
public class AudioSettings {
    /**
     * The recording folder; the lists assign it from the setting. Starts as the default folder.
     */
    public static String recordingPath = AdApplication.getInstance().getString(R.string.app_name);

    /**
     * Set by the always-ask dialog: true after Yes, false after No.
     */
    public static boolean recordConfirmed;

    /**
     * The folder of a recording, e.g. "20261216" for "R20261216094500555123.wav".
     */
    public static String getFolderName(String fileName) {
        return fileName.substring(1, 9);
    }

    /**
     * Every file under dir, subfolders included; empty when dir does not exist.
     */
    public static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
