/*
 * Feeds a RecyclerView grid of media thumbnails mixed with date header rows, and keeps a
 * drag-selectable set of chosen items. One flat list holds both kinds of row, and each item's
 * viewType decides whether onCreateViewHolder builds an image cell or a header, so positions count
 * headers too. The selection is stored as the VideoDetails objects themselves. toggleSelected,
 * setSelected and clearSelected change it, redraw the affected rows and report the new count
 * through Listener. Thumbnails load with Glide through a FileProvider URI, and a request listener
 * switches between the image and a placeholder.
 */
package com.mellalin.photos.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mellalin.photos.R;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.widgets.SquareFrameLayout;
import com.mellalin.photos.widgets.SquareImageView;
import com.mellalin.photos.widgets.dragselectrecyclerview.IDragSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDragSelectAdapter {
    private ArrayList<VideoDetails> mData = new ArrayList<>();
    private Context mContext;

    /**
     * Pattern passed to DateFormat for header rows; every addData call replaces it.
     */
    String dateFormate = "dd/MM/yyyy";

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Receives the adapter position of tapped and long-pressed cells, and the selection size after
     * each change.
     */
    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    /**
     * Holds VideoDetails objects, not positions. contains and remove compare them with
     * VideoDetails.equals, so the selection stays tied to items even if their positions shift.
     */
    private List<VideoDetails> selectedIndices;
    private Listener callback;

    public LocationMediaAdapter(Context context, Listener callback) {
        mContext = context;
        selectedIndices = new ArrayList<>();
        this.callback = callback;
    }

    String getItem(int position) {
        return mData.get(position).path;
    }


    /**
     * Returns the live list, so callers see later selection changes; edits made through it cause
     * no redraw and no callback.
     */
    public List<VideoDetails> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Flips one row. For example, if the item at index 4 is selected, it is removed, row 4 is
     * redrawn and the Listener gets the smaller count. index must be within mData.
     */
    public void toggleSelected(int index) {
        if (selectedIndices.contains(mData.get(index))) {
            selectedIndices.remove(mData.get(index));
        } else {
            selectedIndices.add(mData.get(index));
        }
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    public int getSelectedCount() {
        return selectedIndices.size();
    }

    public void clearSelected() {
        // Returns early, so an empty selection causes no redraw and no callback.
        if (selectedIndices.isEmpty()) {
            return;
        }

        selectedIndices.clear();
        // Selected rows may be anywhere in the list, so every row is redrawn to drop its check
        // mark.
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(0);
        }
    }

    public void addData(List<VideoDetails> list, String format) {
        // Keeps the given list itself. It must be an ArrayList or the cast throws
        // ClassCastException; a null list leaves the adapter empty, because getItemCount checks
        // for null.
        mData = (ArrayList<VideoDetails>) list;
        this.dateFormate = format;
        notifyDataSetChanged();
    }

    public void removeData(VideoDetails videoDetails) {
        // Removes the first element equal to videoDetails. With no match the list is unchanged,
        // but all rows are still redrawn.
        mData.remove(videoDetails);
        notifyDataSetChanged();
    }

    public ArrayList<VideoDetails> getData() {
        return mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any viewType other than VIEW_TYPE_ITEM or VIEW_TYPE_HEADER gets no holder, so list items
        // must carry one of the two values.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_view, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date_header, parent, false);
            return new HeaderHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        final VideoDetails videoDetails = mData.get(position);
        final int viewType = mData.get(position).viewType;

        if (viewType == VIEW_TYPE_ITEM) {

            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // A selected cell gets 20 px padding on its square frame, which shrinks the thumbnail,
            // and shows the checked icon.
            if (selectedIndices.contains(videoDetails)) {
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setImageResource(R.drawable.ic_checked);
                holder.colorSquare.setPadding(20, 20, 20, 20);
            } else {
                holder.iv_check.setVisibility(View.GONE);
                holder.colorSquare.setPadding(0, 0, 0, 0);
            }

            if (selectedIndices.size() <= 0) {
                holder.iv_check.setVisibility(View.GONE);
            }

            // On video items the play marker is hidden when FragmentImages.recyclerViewType is 1
            // or 2 and shown for any other value; other media never show it. A null mime_type
            // throws NullPointerException.
            if ((videoDetails.mime_type).contains("video")) {
                if (FragmentImages.recyclerViewType == 1 || FragmentImages.recyclerViewType == 2) {
                    holder.iv_video.setVisibility(View.GONE);
                } else {
                    holder.iv_video.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_video.setVisibility(View.GONE);
            }

            try {
                File file = new File(videoDetails.path);
                // The image loads through a FileProvider URI with authority "<package
                // name>.provider". Any exception from building the URI or starting the load is
                // caught below, which shows the placeholder.
                Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);

                // A recycled cell may have hidden the image view after a failed load.
                holder.iv_img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(photoURI)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, so Glide still applies the error or
                            // loaded drawable to iv_img itself. The callbacks only switch which of
                            // iv_default and iv_img is visible.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.iv_default.setVisibility(View.VISIBLE);
                                holder.iv_img.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.iv_default.setVisibility(View.GONE);
                                holder.iv_img.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(holder.iv_img);
            } catch (Exception e) {
                // The cell may be a recycled one: it drops the earlier item's image and shows the
                // placeholder.
                Glide.with(mContext).clear(holder.iv_img);
                holder.iv_default.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                Log.e("TAG", "onBindViewHolder:>>> ", e);
            }

        } else if (viewType == VIEW_TYPE_HEADER) {
            HeaderHolder holder = (HeaderHolder) viewHolder;
            // Formats date1 with dateFormate. With the default pattern this gives a two-digit day
            // and month and a four-digit year, separated by slashes.
            String date = DateFormat.format(dateFormate, new Date(videoDetails.date1)).toString();
            holder.tv_date.setText(date);
        }
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // Deselecting an item that isn't selected changes nothing, and an item already present
        // isn't added again, so no item is listed twice. The row is redrawn and the count reported
        // in every case.
        if (!selected) {
            selectedIndices.remove(mData.get(index));
        } else {
            if (!selectedIndices.contains(mData.get(index))) {
                selectedIndices.add(mData.get(index));
            }
        }
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }


    @Override
    public boolean isIndexSelectable(int index) {
        return true;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mData.get(position).viewType;
    }

    /**
     * Cell for one media item. Clicks are passed on with getAdapterPosition, which can be
     * RecyclerView.NO_POSITION (-1) when the row's position isn't yet known after a data change.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView iv_default;
        SquareImageView iv_img;
        ImageView iv_check, iv_video;
        SquareFrameLayout colorSquare;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_default = itemView.findViewById(R.id.iv_default);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_check = itemView.findViewById(R.id.iv_check);
            iv_video = itemView.findViewById(R.id.iv_video);
            colorSquare = itemView.findViewById(R.id.colorSquare);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setTag(itemView);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) callback.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (callback != null) callback.onLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
