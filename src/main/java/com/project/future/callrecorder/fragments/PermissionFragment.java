/*
 * Inflates the permission guide through data binding and, when its done button is tapped, asks for
 * every permission in PERMISSIONS at once. The request goes through the host activity with request
 * code 1, so the answer arrives in the activity's onRequestPermissionsResult rather than this
 * fragment's.
 */
package com.project.future.callrecorder.fragments;

import android.Manifest;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.databinding.layouts.PermissionGuideBinding;

import auto.record.phone.call.automatically.recorder.recording.R;

/**
 * The second onboarding step: names the permissions the recorder needs (storage, microphone,
 * phone, contacts) and asks for them; the host activity gets the answer.
 */
public class PermissionFragment extends Fragment {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CONTACTS};

    private PermissionGuideBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_permission_guide, container, false);
        binding.btnGuideDone.setOnClickListener(view ->
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1));
        return binding.getRoot();
    }

    /**
     * Callback a listener implements to learn that the permissions were granted.
     */
    public interface PermissionListener {
        void onPermissionsGranted();
    }
}
