/*
 * Shows a legal and privacy screen whose continue button is visible only while the checkbox is
 * ticked. A click on the button reports confirmation to the host activity through
 * LegalConfirmListener. onAttach requires the host to implement that interface and throws
 * otherwise. Once the activity is created, the window switches to full screen, and on KitKat and
 * later the navigation bar is also hidden with sticky immersive mode.
 */
package com.project.future.callrecorder.fragments;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import auto.record.phone.call.automatically.recorder.recording.R;

import app.ui.databinding.layouts.UsageAccessBinding;

public class LegalPrivacyFragment extends Fragment {
  public static boolean isKitKatOrLater() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
  }

  private LegalConfirmListener listener;
  private UsageAccessBinding binding;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_legal_privacy, container, false);
    binding.btnContinue.setOnClickListener(view -> onConfirmClicked());

    // The button's starting visibility comes from the layout; this listener changes it only when
    // the box is ticked or unticked.
    binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      binding.btnContinue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    });

    return binding.getRoot();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host without the interface fails at attach time rather than at the first click.
    if (context instanceof LegalConfirmListener) {
      listener = (LegalConfirmListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnLegalConfirmListener");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Called here because setImmersiveMode needs the activity's window, which exists by now.
    setImmersiveMode(getActivity());
  }

  public void onConfirmClicked() {
    // Cleared in onDetach(), so a click after that does nothing.
    if (listener != null) {
      listener.onLegalConfirmed();
    }
  }

  public void setImmersiveMode(Activity activity) {
    int flags;
    // HIDE_NAVIGATION and IMMERSIVE_STICKY are added only from API 19 (KitKat). Older versions get
    // plain full screen, with the layout extended under the status bar.
    if (isKitKatOrLater()) {
      flags = View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    } else {
      flags = View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    decorView.setSystemUiVisibility(flags);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface LegalConfirmListener {
    void onLegalConfirmed();
  }
}
