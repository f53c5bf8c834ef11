/*
 * Shows media entries in a RecyclerView as thumbnail cells broken up by date header rows, with a
 * multi-selection held as entry objects for drag selection and clicks. Each entry's viewType field
 * decides its layout: getItemViewType returns it, onCreateViewHolder inflates a cell or a header
 * from it, and onBindViewHolder casts the holder by the same field. An item cell gets a check mark
 * and padding when selected, a video badge for video MIME types, and a Glide thumbnail loaded
 * through the app's FileProvider. A header row formats its entry's date with the pattern passed to
 * addData. The selection methods redraw the affected rows and report the selected count to the
 * Listener.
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

public class AllImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDragSelectAdapter {
    /**
     * Item and header entries mixed in one list. addData replaces it, and getData returns it
     * without copying.
     */
    private ArrayList<VideoDetails> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Pattern that DateFormat.format uses for header dates. It stays in use until addData passes
     * another one.
     */
    String dateFormate = "dd/MM/yyyy";
    /**
     * The selected entries themselves, not their positions, so each lookup uses List.contains and
     * List.remove with VideoDetails' equals.
     */
    private List<VideoDetails> selectedIndices;
    private Listener callback;

    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);

        void onSelectionChanged(int count);
    }

    public AllImageListAdapter(Context mContext, Listener callback) {
        this.mContext = mContext;
        this.selectedIndices = new ArrayList<>();
        this.callback = callback;
    }

    /**
     * Returns the path of the entry at position, and throws for a position out of range.
     */
    String getItem(int position) {
        return mData.get(position).path;
    }

    public List<VideoDetails> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Looks the entry up by position, then removes it if present or adds it if absent, so each
     * entry is held at most once.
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

    /**
     * Returns early when nothing is selected, so neither a redraw nor a callback happens.
     * Otherwise every row is redrawn, since any cell might show a check mark.
     */
    public void clearSelected() {
        if (selectedIndices.isEmpty()) {
            return;
        }
        selectedIndices.clear();
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(0);
        }
    }

    /**
     * Values kept in each entry's viewType field.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * The list must be an ArrayList or the cast throws ClassCastException. The adapter keeps the
     * caller's list itself and the new date pattern, then redraws every row.
     */
    public void addData(List<VideoDetails> list, String dateFormate) {
        mData = (ArrayList<VideoDetails>) list;
        this.dateFormate = dateFormate;
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to videoDetails through List.remove(Object), then redraws
     * every row.
     */
    public void removeData(VideoDetails videoDetails) {
        mData.remove(videoDetails);
        notifyDataSetChanged();
    }

    public ArrayList<VideoDetails> getData() {
        return mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only VIEW_TYPE_ITEM and VIEW_TYPE_HEADER produce a holder.
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_view, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date_header, parent, false);
            return new HeaderHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is picked by the same viewType that getItemViewType returned, so each cast
        // matches the holder made for that type.
        final VideoDetails videoDetails = mData.get(position);
        int viewType = mData.get(position).viewType;
        if (viewType == VIEW_TYPE_ITEM) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A selected cell shows the check mark and 20 pixels of padding inside colorSquare. An
            // unselected cell resets both, because it may be recycled from a selected one.
            if (selectedIndices.contains(videoDetails)) {
                itemViewHolder.iv_check.setVisibility(View.VISIBLE);
                itemViewHolder.iv_check.setImageResource(R.drawable.ic_checked);
                (itemViewHolder).colorSquare.setPadding(20, 20, 20, 20);
            } else {
                itemViewHolder.iv_check.setVisibility(View.GONE);
                (itemViewHolder).colorSquare.setPadding(0, 0, 0, 0);
            }
            if (selectedIndices.size() <= 0) {
                itemViewHolder.iv_check.setVisibility(View.GONE);
            }
            // A MIME type containing "video", e.g. "video/mp4", can get the play badge. The badge
            // stays hidden while the static FragmentImages.recyclerViewType is 1 or 2 and shows
            // for any other value.
            if (videoDetails.mime_type.contains("video")) {
                if (FragmentImages.recyclerViewType == 1 || FragmentImages.recyclerViewType == 2) {
                    itemViewHolder.iv_video.setVisibility(View.GONE);
                } else {
                    itemViewHolder.iv_video.setVisibility(View.VISIBLE);
                }
            } else {
                itemViewHolder.iv_video.setVisibility(View.GONE);
            }
            try {
                // The path becomes a content URI through the FileProvider with authority
                // "<package>.provider". A path outside that provider's configured roots throws and
                // lands in the catch.
                File file_img = new File(videoDetails.path);
                Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
                        file_img);
                // dontAnimate stops a fade on recycled cells. DiskCacheStrategy.ALL caches both
                // the source and the resized image. A recycled cell may have hidden the image
                // view after a failed load.
                itemViewHolder.iv_img.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, so Glide still sets the result on
                            // iv_img itself. They only swap the placeholder and the image.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                (itemViewHolder).iv_default.setVisibility(View.VISIBLE);
                                (itemViewHolder).iv_img.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                (itemViewHolder).iv_default.setVisibility(View.GONE);
                                (itemViewHolder).iv_img.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(itemViewHolder.iv_img);
            } catch (Exception e) {
                // The cell may be a recycled one: it drops the earlier item's image and shows the
                // placeholder.
                Glide.with(mContext).clear(itemViewHolder.iv_img);
                itemViewHolder.iv_default.setVisibility(View.VISIBLE);
                itemViewHolder.iv_img.setVisibility(View.GONE);
                Log.e("TAG", "onBindViewHolder:>>> ", e);
            }
        } else if (viewType == VIEW_TYPE_HEADER) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;
            // The Date constructor reads date1 as milliseconds since the epoch. The pattern then
            // formats it, e.g. "dd/MM/yyyy" gives two-digit day and month and a four-digit year,
            // separated by slashes.
            String date = DateFormat.format(dateFormate, new Date(videoDetails.date1)).toString();
            headerHolder.tv_date.setText(date);
        }
    }

    /**
     * Sets the state instead of flipping it. A true call adds the entry only if it is absent, and
     * a false call removes it if it is present. Each call redraws that cell and reports the count.
     */
    @Override
    public void setSelected(int index, boolean selected) {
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
        // Every entry, header rows included, can be picked by drag selection.
        return true;
    }

    @Override
    public int getItemCount() {
        // Reports 0 when addData was given null.
        return mData == null ? 0 : mData.size();
    }

    /**
     * One thumbnail cell. Clicks go to the Listener with the adapter position, which can be
     * RecyclerView.NO_POSITION (-1) during a removal or a data reset.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView iv_default;
        SquareImageView iv_img;
        ImageView iv_check;
        ImageView iv_video;
        SquareFrameLayout colorSquare;

        public ItemViewHolder(@NonNull final View itemView) {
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
            if (callback != null) {
                callback.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) {
                callback.onLongClick(getAdapterPosition());
            }
            // Consuming the long press keeps a click from also firing.
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType that onCreateViewHolder receives. A position
        // past the end of the list throws IndexOutOfBoundsException.
        return mData.get(position).viewType;
    }

    /**
     * Date header row with one text view and no click handling.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
