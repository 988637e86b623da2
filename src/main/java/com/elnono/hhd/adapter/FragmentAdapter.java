/*
 * Feeds a pager with a fixed list of fragments supplied by the caller, returning them by index.
 */
package com.elnono.hhd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given; its size is the page count, and every requested position must fall within it.
     */
    private List<Fragment> mFags;
    public FragmentAdapter(FragmentManager fm, List<Fragment> fags) {
        super(fm);
        mFags = fags;
    }

    @Override
    public Fragment getItem(int position) {
        return mFags.get(position);
    }

    @Override
    public int getCount() {
        return mFags.size();
    }
}
