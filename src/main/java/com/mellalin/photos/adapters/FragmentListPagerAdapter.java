package com.mellalin.photos.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments given to addFrag, in that order. getItem returns the very instance that
 * was added, so FirstActivity.getFragment gets the live fragment back.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * The one-argument form keeps setUserVisibleHint calls on page changes, which FragmentAlbum
     * uses to reload its grid.
     */
    public FragmentListPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
    }
}
