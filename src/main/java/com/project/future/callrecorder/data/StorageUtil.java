/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.project.future.callrecorder.data;

import android.os.Environment;

public class StorageUtil {



    public static String getRootPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
