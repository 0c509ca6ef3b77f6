/*
 * Stores the host activity from onAttach in a protected field, so subclasses can use it as a
 * Context from onCreateView onward.
 */
package com.project.future.callrecorder.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ContextAwareFragment extends Fragment {
 protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

}
