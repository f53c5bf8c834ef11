/*
 * Supplies the three tabs of a fragment pager: images at position 0, albums at 1 and the map at 2,
 * each created with a page label.
 */
package com.mellalin.photos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.fragments.FragmentMap;

public class ViewpagerAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;

    public ViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position yet; any position outside 0 to 2 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = FragmentImages.newInstance("Page # 1");
                break;

            case 1:
                fragment = FragmentAlbum.newInstance("Page # 2");
                break;
            case 2:
                fragment = FragmentMap.newInstance("Page # 3");
                break;

        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from zero, so position 2 gives "Page 2", while the labels passed to
        // newInstance count from 1.
        return "Page " + position;
    }
}
