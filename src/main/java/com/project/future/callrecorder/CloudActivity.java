/*
 * Backs up recordings by gathering every file under the external root's recording folder,
 * subfolders included. Each file becomes a content URI from the app's FileProvider, and all of
 * them are offered at once through a chooser for ACTION_SEND_MULTIPLE. With no files it shows a
 * toast instead. It finishes in onCreate either way, so it never shows a screen of its own.
 */
package com.project.future.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.project.future.callrecorder.data.AudioSettings;
import com.project.future.callrecorder.data.CallInfoUtils;
import com.project.future.callrecorder.data.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Cloud backup: hands every recording to a cloud app the user picks, as the player's share hands
 * one; with no recordings it says so.
 */
public class CloudActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : AudioSettings.listFiles(new File(StorageUtil.getRootPath(), CallInfoUtils.getRecordingPath(this)))) {
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        }
        if (uris.isEmpty()) {
            Toast.makeText(this, R.string.no_recordings_to_backup, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("audio/*");
            // Without this grant the chosen app could not open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, getString(R.string.cloud_backup)));
        }
        finish();
    }
}
