package com.common;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat base of the app's screens.
 */
public class CommonActivity extends AppCompatActivity {
}
