/*
 * Supplies a tab pager's pages: position 0 builds a new InboxFragment and position 1 a new
 * SavedFragment, and each is also kept in a static field that points at the latest one built.
 * Other positions give null, and the page count is the tabCount passed to the constructor.
 */
package com.project.future.callrecorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.project.future.callrecorder.fragments.InboxFragment;
import com.project.future.callrecorder.fragments.SavedFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    public static InboxFragment inboxFragment;
    public static SavedFragment savedFragment;

    public MainPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int pos) {
        Log.e("Fragment getItem", "Fragment getItem : POS" + pos);
        switch (pos) {
            case 0:
                inboxFragment = new InboxFragment();
                return inboxFragment;
            case 1:
                savedFragment = new SavedFragment();
                return savedFragment;

        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }


}
