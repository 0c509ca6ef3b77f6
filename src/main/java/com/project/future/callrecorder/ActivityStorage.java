/*
 * Shows how external storage splits between free space, the recordings folder and everything else
 * as a pie chart, and lets the user rename or empty that folder. On create it loads the folder
 * name from shared preferences (the app name by default), creates the folder if it is missing,
 * wires the two rows to dialogs and draws the chart. Sizes come from StatFs on the storage root
 * and from a recursive walk of the folder, all reduced to whole MB before percentages are taken.
 * Renaming moves the directory first, and only then saves the name and republishes it to
 * AudioSettings; clearing deletes the directory and redraws the chart.
 */
package com.project.future.callrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.common.CommonActivity;
import com.crashlytics.android.Crashlytics;
import com.dorridex.library.ads.AdController;
import com.project.future.callrecorder.data.AudioSettings;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityStorage extends CommonActivity implements OnChartValueSelectedListener {

    /**
     * Refers to this same activity; the dialogs, toasts and media scan use it as their context.
     */
    protected ActivityStorage activity;

    private PieChart storageChart;

    private TextView folderNameView;
    private LinearLayout folderNameLayout;
    private LinearLayout clearDataLayout;

    /**
     * Folder under the external storage root that holds the recordings; it is loaded from
     * preferences and replaced only after a successful rename.
     */
    private String folderName;

    /**
     * Built once in onCreate and reused; each show on the builder makes a fresh dialog from the
     * same settings.
     */
    AlertDialog.Builder clearDataDialog;

    /**
     * Storage figures in whole MB as set by updateStorageChart; otherSize is what remains after
     * the free space and the folder are subtracted from the total.
     */
    private int totalSize;
    private int freeSize;
    private int folderSize;
    private int otherSize;

    /**
     * Each share is a whole-number percent of totalSize, held as a float only because the chart
     * entries take floats.
     */
    private float freePercent;
    private float folderPercent;
    private float otherPercent;

    AdApplication application;

    /**
     * Text entered in the rename dialog; renameFolder and saveFolderName both read it, so it must
     * be set before either runs.
     */
    private String newFolderName;

    void loadAd() {
        LinearLayout adLayout = findViewById(R.id.adLayout);
        // Attaches the banner to the placeholder in the inflated layout, so setContentView must
        // have run first.
        AdController.attachAdView(AdApplication.getInstance(), "smartBanner", adLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_storage);

        // This must be set before buildClearDataDialog, because that builder is created with
        // activity as its context.
        activity = this;

        application = (AdApplication) getApplication();

        loadAd();

        buildClearDataDialog();

        storageChart = findViewById(R.id.storageChart);

        folderNameView = findViewById(R.id.tvFolderName);

        folderName = loadFolderName();

        // Runs after loadFolderName, so it creates and scans the saved folder rather than the
        // default one.
        createFolder();

        folderNameView.setText(folderName);

        folderNameLayout = findViewById(R.id.ll_folder_name);

        folderNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRenameDialog();
            }
        });

        clearDataLayout = findViewById(R.id.ll_clear_data);

        clearDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDataDialog.show();
            }
        });

        // Drawn last, once folderName is known, because the folder's size is part of the chart.
        updateStorageChart();
    }

    /**
     * Recursively adds up the byte length of every file below the directory, descending into
     * subdirectories. A directory that does not exist counts as 0, which is what the chart shows
     * after the folder has been cleared, and so does one that cannot be listed.
     */
    private long foldersize(File directory) {
        long length = 0;
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return 0;
            }
            for (int i = 0; i < files.length; i++) {
                // Subfolders are walked recursively, so recordings nested at any depth count
                // toward the folder size.
                if (files[i].isDirectory()) {
                    length += foldersize(files[i]);
                } else {
                    length += files[i].length();
                }
            }
            return length;

        } else {
            return 0;
        }

    }

    private void setChartData(float freeValue, float folderValue, float otherValue, float totalValue) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        // The entry order matches the color list below: free, folder and other each take the color
        // at the same index.
        entries.add(new PieEntry(freeValue));
        entries.add(new PieEntry(folderValue));
        entries.add(new PieEntry(otherValue));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(Color.parseColor("#fe7211"));
        colors.add(Color.parseColor("#2e7d32"));
        colors.add(Color.parseColor("#107eb3"));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values enabled on the chart, the formatter adds a percent sign to each
        // slice's share.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        storageChart.setData(data);


        // undo all highlights
        storageChart.highlightValues(null);
        storageChart.invalidate();
    }


    private void deleteFolder(String deleteDirectory) {

        File directory = new File(Environment.getExternalStorageDirectory(), deleteDirectory);

        try {
            // Removes the directory and everything in it; a failure is only logged, so the redrawn
            // chart may still show the old size.
            org.apache.commons.io.FileUtils.deleteDirectory(directory);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    public static boolean isExternalStorageMounted()
    {
        // A read-only mount reports a different state string, so it counts as not mounted here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void updateStorageChart() {
        // Without mounted storage the helpers below give "ERROR" and there is nothing to chart.
        if (!isExternalStorageMounted()) {
            return;
        }

        // On a mounted volume both strings are whole MB numbers from formatSize, so they parse as
        // ints; for example, 12,288,000,000 free bytes gives 11718.
        totalSize = Integer.parseInt(getTotalSpace());
        freeSize = Integer.parseInt(getAvailableSpace());


        // The bytes of the whole tree, converted once to whole MB, the unit of the total and free
        // space it is charted against (formatSize would leave a folder under 1 MB in KB or bytes).
        // For example, 5,000,000 bytes gives 4 and 900 KB gives 0.
        folderSize = (int) (foldersize(new File(Environment.getExternalStorageDirectory(), folderName)) / (1024 * 1024));

        // For example, a total of 56000, 12000 free and a 300 MB folder leave 43700 for everything
        // else.
        otherSize = totalSize - freeSize - folderSize;

        // Integer division drops the fraction before the float is stored; with the figures above,
        // the shares are 21, 0 and 78.
        freePercent = (freeSize * 100) / totalSize;
        folderPercent = (folderSize * 100) / totalSize;
        otherPercent = (otherSize * 100) / totalSize;

        // The chart then draws each slice as its share of the entries' sum, so 21, 0 and 78 are
        // measured against 99, not 100.
        storageChart.setUsePercentValues(true);
        storageChart.setDescription("");

        storageChart.setExtraOffsets(5, 10, 5, 5);

        storageChart.setDragDecelerationFrictionCoef(0.95f);

        storageChart.setDrawHoleEnabled(true);
        storageChart.setHoleColor(Color.WHITE);

        storageChart.setTransparentCircleColor(Color.WHITE);
        storageChart.setTransparentCircleAlpha(110);

        storageChart.setHoleRadius(45f);
        storageChart.setTransparentCircleRadius(60f);

        storageChart.setDrawCenterText(true);

        storageChart.setRotationAngle(0);
        storageChart.setRotationEnabled(true);
        storageChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        storageChart.setOnChartValueSelectedListener(this);

        storageChart.getLegend().setEnabled(false);

        setChartData(freePercent, folderPercent, otherPercent, 100);
        storageChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


    }

    private void showRenameDialog() {

        AlertDialog.Builder renameDialog = new AlertDialog.Builder(activity);

        renameDialog.setTitle(R.string.folder_name);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_folder_name, null);

        renameDialog.setView(view);

        final EditText folderNameEdit = view.findViewById(R.id.etFolderName);
        // The field starts with the name now on screen, which matches folderName after onCreate or
        // after a rename.
        folderNameEdit.setText(folderNameView.getText().toString());

        renameDialog.setMessage(R.string.new_folder_name).setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                newFolderName = folderNameEdit.getText().toString();

                // Preferences and AudioSettings change only if the directory move succeeded;
                // otherwise the old name stays everywhere.
                if(renameFolder()) {

                    saveFolderName();

                    // Rereads the name just committed rather than copying newFolderName, so
                    // folderName mirrors what the preferences hold.
                    folderName = loadFolderName();
                    // The lists read recordings from here; without it they keep looking in the old
                    // folder until they are rebuilt.
                    AudioSettings.recordingPath = folderName;
                    folderNameView.setText(folderName);
                    Toast.makeText(activity, getString(R.string.folder_name_changed),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(activity, getString(R.string.folder_name_not_changed),Toast.LENGTH_LONG).show();

                }

                dialogInterface.dismiss();

            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        renameDialog.create();
        renameDialog.show();

    }

    private void buildClearDataDialog() {

        clearDataDialog = new AlertDialog.Builder(activity);

        clearDataDialog.setTitle(R.string.clear_data);

        clearDataDialog.setMessage(R.string.clear_data_msg).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // folderName is read when the button is pressed, so a rename made earlier on this
                // screen is honoured.
                deleteFolder(folderName);
                updateStorageChart();

                dialogInterface.dismiss();

            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        clearDataDialog.create();
    }

    private void saveFolderName() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREF_CALL_RECORDER_DIRECTORY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("KEY_CALL_RECORDER_DIRECTORY", newFolderName);
        // commit writes synchronously before returning, so the loadFolderName call right after a
        // rename reads the new value.
        editor.commit();
    }

    private String loadFolderName() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREF_CALL_RECORDER_DIRECTORY", Context.MODE_PRIVATE);
        // Falls back to the app name string when no name has been saved yet.
        String folderName = sharedPreferences.getString("KEY_CALL_RECORDER_DIRECTORY", getString(R.string.app_name));
        return folderName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so the menu event is consumed even when it is not the home
        // button.
        return true;
    }

    private boolean renameFolder() {

        File from = new File(Environment.getExternalStorageDirectory(), folderName);
        File to = new File(Environment.getExternalStorageDirectory(), newFolderName);

        // Moves the whole directory in one call; File.renameTo returns false instead of throwing
        // when the move fails.
        return from.renameTo(to);

    }

    private void createFolder() {

        File directory = new File(Environment.getExternalStorageDirectory(), folderName);

        if (!directory.exists()) {
            Log.e("NEW FOLDER", "CREATED");
            directory.mkdirs();
        }

        // Asks the media scanner to index the path whether or not it was just created; no callback
        // is passed, so the result is not awaited.
        MediaScannerConnection.scanFile(activity, new String[]{directory.getAbsolutePath()}, null, null);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches the banner each time the activity comes back to the foreground.
        loadAd();

    }

    public String getAvailableSpace() {
        if(isExternalStorageMounted())
        {
            File sdcard_path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(sdcard_path.getPath());
            // The cast widens before the multiplication, so large volumes do not overflow an int;
            // 4096-byte blocks times 3,000,000 blocks is 12,288,000,000 bytes.
            long bytes_available = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            return formatSize(bytes_available);
        }
        else {
            return "ERROR";
        }
    }

    public String getTotalSpace() {
        if(isExternalStorageMounted())
        {
            File sdcard_path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(sdcard_path.getPath());
            // The same calculation over all blocks gives the volume's full size rather than the
            // space that is free.
            long bytes_total = (long) stat.getBlockSize() * stat.getBlockCount();
            return formatSize(bytes_total);
        }
        else {
            return "ERROR";
        }
    }

    public String formatSize(long size)
    {
        // Divides by 1024 at most twice, so the result is in bytes below 1 KB, in KB below 1 MB
        // and in MB above that, with no unit attached; 2048 gives 2 and 5,242,880 gives 5.
        if(size>=1024)
        {
            size /= 1024;

            if(size>=1024)
            {
                size /= 1024;
            }
        }
        return Long.toString(size);
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }
}
