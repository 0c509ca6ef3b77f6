/*
 * Turns telephony call-state changes into handleCallState calls for subclasses. The constructor
 * registers a PhoneStateListener with the application's TelephonyManager. Only the MyPhoneReceiver
 * singleton acts on events, and other instances unregister their listener when they receive a
 * broadcast. onReceive stores the dialled number of outgoing calls in the shared incomingNumber
 * field, which the listener passes on until the call goes idle. The ringing field lets subclasses
 * tell an answered incoming call from an outgoing one.
 */
package com.project.future.callrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ais.application.AdApplication;
import com.project.future.callrecorder.ads.AdLoader;

public abstract class BasePhoneReceiver extends BroadcastReceiver {
    public static String TAG = "PhoneReceiver";
    /**
     * Application context. It stays null when the application instance or telephony service is
     * missing.
     */
    private Context context;
    /**
     * Number of the current call: the first non-empty number seen, from the outgoing broadcast or
     * the listener, kept until idle.
     */
    private String incomingNumber;
    private int lastState = -1;
    /**
     * Set when ringing, cleared on idle or on an outgoing call broadcast.
     */
    private boolean ringing;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            String stateName;
            super.onCallStateChanged(state, number);
            if (isNotMyReceiver()) {
                return;
            }
            // A state other than idle, ringing and off-hook is passed on as a null state.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    AdLoader.loadAd("mediumRectBanner");
                    stateName = TelephonyManager.EXTRA_STATE_RINGING;
                    ringing = true;
                } else if (state != TelephonyManager.CALL_STATE_OFFHOOK) {
                    stateName = null;
                } else {
                    AdLoader.loadAd("mediumRectBanner");
                    stateName = TelephonyManager.EXTRA_STATE_OFFHOOK;
                }
            } else {
                stateName = TelephonyManager.EXTRA_STATE_IDLE;
                ringing = false;
            }
            Log.d(TAG, "incomingNumber:" + number + " state:" + state + "(" + stateName + ")");
            // An earlier number wins. Example: onReceive stored "555" for an outgoing call, so an
            // empty listener number leaves "555".
            if (TextUtils.isEmpty(incomingNumber)) {
                incomingNumber = number;
            }
            handleCallState(context, incomingNumber, stateName, ringing);
            // Cleared only after handleCallState, so the idle handling still gets the number.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                incomingNumber = null;
            } else {
                Log.w(TAG, "Call state " + state + " not handled");
            }
            lastState = state;
        }
    };

    /**
     * state is one of the TelephonyManager EXTRA_STATE strings, or null. ringing is true if the
     * call rang since the last idle.
     */
    protected abstract void handleCallState(Context context, String number, String state, boolean ringing);

    public BasePhoneReceiver() {
        // The application instance must exist before construction, otherwise no listener is
        // registered. This includes MyPhoneReceiver's static instance, which is built when that
        // class loads.
        if (AdApplication.getInstance() == null) {
            Log.e(TAG, "AdApplication instance is null");
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) AdApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            this.context = AdApplication.getInstance();
            // Callbacks keep arriving until this listener is registered again with LISTEN_NONE.
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isNotMyReceiver()) {
            String action = intent.getAction();
            // Phone-state broadcasts do nothing here; the listener drives the state handling.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String dialledNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (!TextUtils.isEmpty(dialledNumber)) {
                    this.incomingNumber = dialledNumber;
                }
                // Marks the next off-hook as outgoing, even if a stale ringing flag remained.
                this.ringing = false;
            }
        } else if (this.context != null) {
            // Another instance, as the system makes for each broadcast, drops the listener its
            // constructor registered, since only the singleton's listener acts.
            ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    // Only the shared singleton instance handles call events
    private boolean isNotMyReceiver() {
        return this != MyPhoneReceiver.getInstance();
    }
}
