/*
 * Backs a swipeable full-screen pager over a list of VideoDetails, building one page view per
 * position on demand. instantiateItem inflates a page, shows either the image view or the video
 * preview plus a play icon depending on mime_type, and loads the path with Glide. destroyItem
 * removes that same view, and isViewFromObject matches pages by identity because the view itself
 * is returned as the page key. The list is the caller's own instance, so removeData and
 * getAllItemData act on the same object the caller holds.
 */
package com.mellalin.photos.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.mellalin.photos.R;
import com.mellalin.photos.model.VideoDetails;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {
    private Activity _activity;
    private ArrayList<VideoDetails> _imagePaths = new ArrayList<>();
    private LayoutInflater inflater;
    View.OnClickListener onClickListener;

    public FullScreenImageAdapter(Activity activity, ArrayList<VideoDetails> imagePaths,View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this._activity = activity;
        // Keeps the caller's list rather than a copy, so removals here are visible to the caller,
        // and the caller's changes show up here.
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    public VideoDetails getItemData(int position) {
        return this._imagePaths.get(position);
    }

    public ArrayList<VideoDetails> getAllItemData() {
        return this._imagePaths;
    }

    /**
     * Removes by position and then calls notifyDataSetChanged so the pager recounts its pages.
     * position must be within the list, or remove throws IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        _imagePaths.remove(position);
        notifyDataSetChanged();
    }

    // Pages are built again after a change, so each one shows the item now at its position.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imgDisplay;
        ImageView videoPreview;
        final ImageView iv_video;

        View viewLayout;

        // The page is inflated with attachToRoot false and added to the container by hand below,
        // because the pager expects instantiateItem to add the view itself.
        inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewLayout = inflater.inflate(R.layout.row_fullscreen_image, container, false);

        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        videoPreview = viewLayout.findViewById(R.id.videoDisplay);
        iv_video = viewLayout.findViewById(R.id.iv_video);

        RelativeLayout rel_root = viewLayout.findViewById(R.id.rel_root);
        rel_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_activity, " << ", Toast.LENGTH_SHORT).show();
            }
        });


        // A mime_type such as "video/mp4" takes the video branch and "image/jpeg" the image
        // branch; a null mime_type throws NullPointerException here.
        if (_imagePaths.get(position).mime_type.contains("video")) {
            iv_video.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.VISIBLE);
            imgDisplay.setVisibility(View.GONE);
            Glide.with(_activity).load(_imagePaths.get(position).path).into(videoPreview);
        } else {
            iv_video.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            imgDisplay.setVisibility(View.VISIBLE);
            Glide.with(_activity).load(_imagePaths.get(position).path).into(imgDisplay);
        }

        // Taps on the picture or the preview go to the listener passed in, while the play icon
        // opens an external player.
        imgDisplay.setOnClickListener(onClickListener);
        videoPreview.setOnClickListener(onClickListener);
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_imagePaths.get(position).path));
                intent.setDataAndType(Uri.parse(_imagePaths.get(position).path), "video/*");
                _activity.startActivity(intent);
            }
        });
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
