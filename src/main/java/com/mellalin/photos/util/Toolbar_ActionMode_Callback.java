package com.mellalin.photos.util;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.mellalin.photos.FirstActivity;
import com.mellalin.photos.R;
import com.mellalin.photos.adapters.AlbumsListAdapter;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.VideoDetails;

import java.util.ArrayList;

/**
 * Action mode of the main screen's grids. With isImageList true it serves the Photos grid
 * (FirstActivity page 0, allImageListAdapter) with share, add to and delete; with false the Album
 * grid (page 1, albumsListAdapter), where only delete applies.
 */
public class Toolbar_ActionMode_Callback implements ActionMode.Callback {

    private Activity activity;
    private AllImageListAdapter allImageListAdapter;
    private AlbumsListAdapter albumsListAdapter;
    private boolean isImageList;

    public Toolbar_ActionMode_Callback(Activity activity, AllImageListAdapter allImageListAdapter, AlbumsListAdapter albumsListAdapter, ArrayList<VideoDetails> videoDetails, boolean isImageList) {
        this.activity = activity;
        this.allImageListAdapter = allImageListAdapter;
        this.albumsListAdapter = albumsListAdapter;
        this.isImageList = isImageList;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The actions always show in the bar rather than in the overflow menu.
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_add_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Albums can only be deleted.
        menu.findItem(R.id.action_add_new).setVisible(isImageList);
        menu.findItem(R.id.action_share).setVisible(isImageList);
        return true;
    }

    /**
     * Hands the action to the live fragment. The fragment finishes the mode itself once the work
     * is done or declined.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Fragment fragment = getFragment();
        if (isImageList) {
            if (!(fragment instanceof FragmentImages)) {
                Log.e("TAG", "onActionItemClicked: no photos fragment");
                return false;
            }
            FragmentImages fragmentImages = (FragmentImages) fragment;
            switch (item.getItemId()) {
                case R.id.action_share:
                    fragmentImages.shareFiles();
                    return true;
                case R.id.action_add_new:
                    fragmentImages.openBottomMenu();
                    return true;
                case R.id.action_delete:
                    fragmentImages.deleteRows();
                    return true;
            }
        } else {
            if (!(fragment instanceof FragmentAlbum)) {
                Log.e("TAG", "onActionItemClicked: no album fragment");
                return false;
            }
            if (item.getItemId() == R.id.action_delete) {
                ((FragmentAlbum) fragment).deleteAlbum();
                return true;
            }
        }
        return false;
    }

    /**
     * The fragment drops its reference first, so the selection callback fired by clearSelected
     * does not try to finish this mode a second time.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Fragment fragment = getFragment();
        if (isImageList) {
            if (fragment instanceof FragmentImages) {
                ((FragmentImages) fragment).setNullToActionMode();
            }
            if (allImageListAdapter != null) {
                allImageListAdapter.clearSelected();
            }
        } else {
            if (fragment instanceof FragmentAlbum) {
                ((FragmentAlbum) fragment).setNullToActionMode();
            }
            if (albumsListAdapter != null) {
                albumsListAdapter.clearSelected();
            }
        }
    }

    private Fragment getFragment() {
        if (activity instanceof FirstActivity) {
            return ((FirstActivity) activity).getFragment(isImageList ? 0 : 1);
        }
        return null;
    }
}
