/*
 * Gates entry to MainActivity behind a four-digit PIN read from shared preferences. onCreate loads
 * the stored PIN and binds the keypad. Every key press then arrives in onClick, which sends digits
 * to appendDigit, the back key to deleteDigit and the reset label to showResetPasswordDialog.
 * appendDigit and deleteDigit share enteredPin and enteredDigits, which together track the partial
 * entry and how many of the four dots are lit. On the fourth digit the entry is compared with
 * storedPassword: a match opens MainActivity and finishes this screen, and a miss clears the
 * entry. The reset dialog can replace storedPassword both in memory and in preferences.
 */
package com.project.future.callrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

public class ActivityPassword extends BaseActivity implements View.OnClickListener {
    private ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    private LinearLayout digit1Layout, digit2Layout, digit3Layout, digit4Layout,
            digit5Layout, digit6Layout, digit7Layout, digit8Layout,
            digit9Layout, digit0Layout, backspaceLayout;
    private TextView resetPasswordView;
    /**
     * Digits typed so far, as characters; after a wrong PIN it is replaced with a fresh builder
     * rather than cleared in place.
     */
    StringBuilder enteredPin;
    /**
     * Count of digits in the current attempt, from 0 to 3 between presses; it picks which dot to
     * light or dim and drops back to 0 as soon as the fourth digit arrives.
     */
    private int enteredDigits = 0;
    /**
     * PIN loaded in onCreate, or null when none is saved; the reset dialog overwrites it, so later
     * attempts use the new value.
     */
    private String storedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        storedPassword = getSharedPreferences(getString(R.string.preference_category_password),
                MODE_PRIVATE).getString(getString(R.string.preference_key_password), null);
        // Logs only whether a PIN exists, never its value.
        Log.e("silentMode", "silentMode:" + (storedPassword != null));
        enteredPin = new StringBuilder(100);
        bindViews();
    }

    /**
     * Maps a keypad view id to its digit by position in digitIds, so index i of digitIds must
     * belong to digit i; an id with no match appends nothing but is still counted.
     */
    private void appendDigit(int digitId) {
        int[] digitIds = new int[] {R.id.ll_digit_0, R.id.ll_digit_1, R.id.ll_digit_2, R.id.ll_digit_3, R.id.ll_digit_4
                , R.id.ll_digit_5, R.id.ll_digit_6, R.id.ll_digit_7, R.id.ll_digit_8, R.id.ll_digit_9};
        int[] digits = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        for (int i = 0; i < digitIds.length; i++) {
            if (digitId == digitIds[i]) {
                enteredPin.append(digits[i]);
            }
        }
        // Counting happens after the append, so the first press gives a count of 1 and lights
        // pinDot1.
        enteredDigits++;
        if (enteredDigits == 1) {
            pinDot1.setImageResource(R.drawable.drawable_circle_green);
        } else if (enteredDigits == 2) {
            pinDot2.setImageResource(R.drawable.drawable_circle_green);
        } else if (enteredDigits == 3) {
            pinDot3.setImageResource(R.drawable.drawable_circle_green);
        } else if (enteredDigits == 4) {
            pinDot4.setImageResource(R.drawable.drawable_circle_green);
            // Reset before the comparison, so after a wrong PIN the next press starts a fresh
            // attempt at dot one; deleteDigit therefore never sees a count of 4.
            enteredDigits = 0;
            // Presses 1, 2, 3, 4 build "1234", which must equal the saved string exactly for the
            // check to pass.
            if (storedPassword.equals(enteredPin.toString().trim())) {
                startActivity(new Intent(ActivityPassword.this, MainActivity.class));
                // finish removes this screen, so Back from MainActivity does not return to the PIN
                // pad.
                finish();
            }else
            {
                // Wrong PIN: clear the input and the indicator dots
                enteredPin = new StringBuilder(100);
                pinDot1.setImageResource(R.drawable.drawable_circle);
                pinDot2.setImageResource(R.drawable.drawable_circle);
                pinDot3.setImageResource(R.drawable.drawable_circle);
                pinDot4.setImageResource(R.drawable.drawable_circle);


            }

        }
    }

    private void bindViews() {
        resetPasswordView = findViewById(R.id.tvResetPassword);
        pinDot1 = findViewById(R.id.ivPIN1);
        pinDot2 = findViewById(R.id.ivPIN2);
        pinDot3 = findViewById(R.id.ivPIN3);
        pinDot4 = findViewById(R.id.ivPIN4);
        digit1Layout = findViewById(R.id.ll_digit_1);
        digit2Layout = findViewById(R.id.ll_digit_2);
        digit3Layout = findViewById(R.id.ll_digit_3);
        digit4Layout = findViewById(R.id.ll_digit_4);
        digit5Layout = findViewById(R.id.ll_digit_5);
        digit6Layout = findViewById(R.id.ll_digit_6);
        digit7Layout = findViewById(R.id.ll_digit_7);
        digit8Layout = findViewById(R.id.ll_digit_8);
        digit9Layout = findViewById(R.id.ll_digit_9);
        digit0Layout = findViewById(R.id.ll_digit_0);
        backspaceLayout = findViewById(R.id.ll_digit_back);

        digit1Layout.setOnClickListener(this);
        digit2Layout.setOnClickListener(this);
        digit3Layout.setOnClickListener(this);
        digit4Layout.setOnClickListener(this);
        digit5Layout.setOnClickListener(this);
        digit6Layout.setOnClickListener(this);
        digit7Layout.setOnClickListener(this);
        digit8Layout.setOnClickListener(this);
        digit9Layout.setOnClickListener(this);
        digit0Layout.setOnClickListener(this);
        backspaceLayout.setOnClickListener(this);

        resetPasswordView.setOnClickListener(this);

    }

    /**
     * Undoes the last digit: with a count of 3 it dims the third dot and removes character index
     * 2, and likewise for 2 and 1; with a count of 0 nothing has been typed, so it returns at
     * once.
     */
    private void deleteDigit() {
        if (enteredDigits == 0)
            return;
        if (enteredDigits == 3) {
            pinDot3.setImageResource(R.drawable.drawable_circle);
            enteredPin.deleteCharAt(2);
        } else if (enteredDigits == 2) {
            pinDot2.setImageResource(R.drawable.drawable_circle);
            enteredPin.deleteCharAt(1);
        } else if (enteredDigits == 1) {
            pinDot1.setImageResource(R.drawable.drawable_circle);
            enteredPin.deleteCharAt(0);
        }
        enteredDigits--;
    }

    /**
     * Builds a dialog with old, new and confirm fields and changes the PIN only when the old one
     * matches and the two new entries agree.
     */
    private void showResetPasswordDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.reset_password);
        LayoutInflater inflater = LayoutInflater.from(this);
        View passwordLayout = inflater.inflate(R.layout.layout_change_password, null);
        alertDialog.setView(passwordLayout);
        final EditText oldPassword = passwordLayout.findViewById(R.id.etOldPassword);
        final EditText newPassword = passwordLayout.findViewById(R.id.etNewPassword);
        final EditText confirmNewPassword = passwordLayout.findViewById(R.id.etConfirmNewPassword);

        alertDialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The old password must match storedPassword exactly; otherwise a toast is shown
                // and return skips the explicit dismiss below.
                if (oldPassword.getText().toString().equals(storedPassword)) {
                    // New and confirm must be equal; no length or digit check is made here.
                    if(newPassword.getText().toString().equals(confirmNewPassword.getText().toString())){
                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preference_category_password),
                                MODE_PRIVATE).edit();
                        editor.putString("preference_key_password", newPassword.getText().toString());
                        // commit writes synchronously, so the new value is stored before the
                        // dialog is dismissed.
                        editor.commit();
                        // The in-memory copy is updated right away, so the next PIN attempt
                        // compares against the new value without reloading preferences.
                        storedPassword = confirmNewPassword.getText().toString();
                    } else {
                        Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified), Toast.LENGTH_LONG).show();
                    return;
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified), Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();

            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Toast.makeText(ActivityPassword.this, getString(R.string.password_not_modified), Toast.LENGTH_LONG).show();
            }
        });

        alertDialog.create();
        alertDialog.show();

    }

    @Override
    public void onClick(View v) {
        // All digit keys share one branch because appendDigit resolves the digit itself from the
        // view id.
        switch (v.getId()) {
            case R.id.ll_digit_1:
            case R.id.ll_digit_2:
            case R.id.ll_digit_3:
            case R.id.ll_digit_4:
            case R.id.ll_digit_5:
            case R.id.ll_digit_6:
            case R.id.ll_digit_7:
            case R.id.ll_digit_8:
            case R.id.ll_digit_9:
            case R.id.ll_digit_0:
                appendDigit(v.getId());
                break;
            case R.id.ll_digit_back:
                deleteDigit();
                break;
            case R.id.tvResetPassword:
                showResetPasswordDialog();
                break;
            // Clicks from any other view are ignored.
            default:
        }

    }

}
