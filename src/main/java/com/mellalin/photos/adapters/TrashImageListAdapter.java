/*
 * Feeds a RecyclerView with thumbnails of trashed files and date headers from one flat list, and
 * tracks a drag-selectable set of items. Each item's viewType picks an image cell or a header row.
 * The selection is held as VideoDetails objects and is changed by toggleSelected, setSelected or
 * clearSelected, each of which redraws rows and reports the count through Listener. Images aren't
 * read from an item's own path but from a file of the same name under the .nomedia folder in
 * external storage.
 */
package com.mellalin.photos.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mellalin.photos.FirstActivity;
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

public class TrashImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDragSelectAdapter {
    private ArrayList<VideoDetails> mData = new ArrayList<>();
    private Context mContext;

    /**
     * Date pattern for header rows; addData replaces it.
     */
    String dateFormate = "dd/MM/yyyy";

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Gets the position of tapped and long-pressed cells, and the selection size after each
     * change.
     */
    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    /**
     * Holds the VideoDetails objects themselves, compared with their equals; the 16 is only a
     * starting capacity.
     */
    private List<VideoDetails> selectedIndices;
    private Listener callback;

    public TrashImageListAdapter(Context context, Listener callback) {
        mContext = context;
        selectedIndices = new ArrayList<>(16);
        this.callback = callback;
    }

    /**
     * Returns the live list, not a copy; edits made through it cause no redraw and no callback.
     */
    public List<VideoDetails> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Adds the item at index if it is absent and removes it otherwise, then redraws that row and
     * reports the count. For example, with two items selected, toggling a third reports 3.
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
        // An empty selection returns at once, with no redraw and no callback.
        if (selectedIndices.isEmpty()) {
            return;
        }

        selectedIndices.clear();
        // Redraws all rows because the cleared items may sit at any positions.
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(0);
        }
    }

    public void addData(List<VideoDetails> list, String format) {
        // Takes the list itself, which must be an ArrayList or the cast throws ClassCastException;
        // a null list gives a count of 0.
        mData = (ArrayList<VideoDetails>) list;
        this.dateFormate = format;
        notifyDataSetChanged();
    }

    public void removeData(VideoDetails videoDetails) {
        // Removes the first equal element if there is one; all rows are redrawn either way.
        mData.remove(videoDetails);
        notifyDataSetChanged();
    }

    public ArrayList<VideoDetails> getData() {
        return mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only VIEW_TYPE_ITEM and VIEW_TYPE_HEADER are inflated, so every item must carry one of
        // these values.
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

            // Selection shows as the checked icon and 20 px padding inside the square frame.
            // Unselected cells reset both, because holders are reused.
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

            // Video items show the play marker unless FragmentImages.recyclerViewType is 1 or 2;
            // non-video items never show it. A null mime_type throws NullPointerException.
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
                // Trashed files are kept under the hidden folder by their file name
                String filename = videoDetails.path.substring(videoDetails.path.lastIndexOf("/") + 1);

                // Resolves to <external storage root>/.nomedia/<filename>, whatever folder the
                // item's own path names.
                File file = new File(Environment.getExternalStorageDirectory() + "/.nomedia", filename);

                // Loads from the absolute path string directly, with no FileProvider URI. Failures
                // during setup are caught below and only logged. A recycled cell may have hidden
                // the image view after a failed load.
                holder.iv_img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(file.getAbsolutePath())
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide still set the error or loaded drawable on
                            // iv_img; these callbacks only toggle the visibility of iv_default and
                            // iv_img.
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
                // Logs the current text of FirstActivity.tv_main_tital; the exception itself isn't
                // passed to Log.e, and no view is changed.
                Log.e("TAG", "onBindViewHolder:>>> " + FirstActivity.tv_main_tital.getText());
            }

        } else if (viewType == VIEW_TYPE_HEADER) {
            HeaderHolder holder = (HeaderHolder) viewHolder;
            // date1 is turned into a Date and printed with dateFormate.
            String date = DateFormat.format(dateFormate, new Date(videoDetails.date1)).toString();
            holder.tv_date.setText(date);
        }
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // Removing an absent item or adding one already present leaves the list as it is, so no
        // item appears twice. The row is still redrawn and the count still reported.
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
     * Cell for one media item. Taps report getAdapterPosition, which can be
     * RecyclerView.NO_POSITION (-1) while the row's position is unknown after a data change.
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
            // Returns true to consume the long press, so no click follows it.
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
