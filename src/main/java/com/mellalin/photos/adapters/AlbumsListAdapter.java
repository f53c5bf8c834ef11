/*
 * Shows albums as RecyclerView rows with a name, a size and a cover image, and keeps a
 * multi-selection of rows by adapter position for drag selection and clicks. The owner sets the
 * list through addData, and onBindViewHolder draws each row from it. A checked row gets a check
 * mark and padding. Glide loads the cover from a file in the external storage .nomedia folder for
 * the album named Trash, and through the app's FileProvider for any other album. setSelected,
 * toggleSelected and clearSelected change selectedIndices, redraw the affected rows and report the
 * new count to the Listener, which also gets each row's clicks and long clicks.
 */
package com.mellalin.photos.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mellalin.photos.R;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.widgets.CustomFontText;
import com.mellalin.photos.widgets.SquareImageView;
import com.mellalin.photos.widgets.dragselectrecyclerview.IDragSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDragSelectAdapter {
    /**
     * Rows to show. addData replaces the whole list, and getData hands this same list out without
     * copying it.
     */
    private ArrayList<AlbumDetails> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Positions of the selected rows. setSelected and toggleSelected keep each position at most
     * once, and the list made in the constructor replaces this initial one.
     */
    private List<Integer> selectedIndices = new ArrayList<>();
    private Listener callback;

    /**
     * Receives row clicks and long clicks by adapter position, and the selected count after each
     * selection change.
     */
    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);

        void onSelectionChanged(int count);
    }

    /**
     * callback may be null, and every call on it is guarded.
     */
    public AlbumsListAdapter(Context mContext, Listener callback) {
        this.mContext = mContext;
        this.callback = callback;
        selectedIndices = new ArrayList<>(16);
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException. Afterwards the adapter
     * holds the caller's list itself, so the caller and the adapter share one list.
     */
    public void addData(List<AlbumDetails> albumDetails) {
        mData = new ArrayList<>();
        mData = (ArrayList<AlbumDetails>) albumDetails;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_albums_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Selection is read by position, so a row's check mark and padding follow whatever item
        // now sits at that position.
        AlbumDetails albumDetails = mData.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.tv_albums_name.setText(albumDetails.getFoldername());
        itemViewHolder.tv_albums_size.setText(albumDetails.getSize());
        // A selected row gets the check mark and 20 pixels of padding on each side of its album
        // layout, which shrinks the cover. An unselected row resets both, because its holder may
        // be recycled from a selected row.
        if (selectedIndices.contains(position)) {
            itemViewHolder.iv_check.setVisibility(View.VISIBLE);
            itemViewHolder.iv_check.setImageResource(R.drawable.ic_checked);
            (itemViewHolder).lin_album.setPadding(20, 20, 20, 20);
        } else {
            itemViewHolder.iv_check.setVisibility(View.GONE);
            (itemViewHolder).lin_album.setPadding(0, 0, 0, 0);
        }
        if (selectedIndices.size() <= 0) {
            itemViewHolder.iv_check.setVisibility(View.GONE);
        }
        try {
            // A recycled row may have hidden the image view after a failed load.
            itemViewHolder.iv_img.setVisibility(View.VISIBLE);
            // The Trash album is matched ignoring case, so an album named "trash" also takes this
            // branch.
            if (albumDetails.getFoldername().equalsIgnoreCase("Trash")) {
                // An empty pathlist throws here; the catch below then shows the placeholder for
                // this row.
                String path = albumDetails.pathlist.get(0).path;
                // Takes the text after the last slash, e.g. "/storage/emulated/0/DCIM/a.jpg" gives
                // "a.jpg". lastIndexOf returns -1 for a path with no slash, so such a path is used
                // whole.
                String filename = path.substring(path.lastIndexOf("/") + 1);
                // The cover is looked for by file name in the .nomedia folder at the top of
                // external storage, not at the item's own path.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + ".nomedia", filename);
                // Both listeners return false, so Glide still puts the loaded image or the failure
                // into iv_img itself. The listeners only switch between the placeholder and the
                // image.
                Glide.with(mContext)
                        .load(file.getAbsolutePath())
                        .listener(new RequestListener<Drawable>() {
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
            } else {

                // Any other album uses its first item as its cover. An empty pathlist throws here
                // and the catch shows the placeholder.
                File file_img = new File(albumDetails.pathlist.get(0).path);
                // The authority must match the FileProvider declared as "<package>.provider". A
                // path outside its configured roots throws, and the catch below shows the
                // placeholder.
                Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
                        file_img);
                Glide.with(mContext)
                        .load(imageUri)
                        .listener(new RequestListener<Drawable>() {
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
            }
        } catch (Exception e) {
            // Clearing cancels any earlier request on this recycled view, so that request cannot
            // later put an old cover into the row.
            Glide.with(mContext).clear(itemViewHolder.iv_img);
            itemViewHolder.iv_default.setVisibility(View.VISIBLE);
            itemViewHolder.iv_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // The Integer cast makes List.remove(Object) drop the value index. Without the cast,
        // remove(int) would drop the element at that position instead.
        if (!selected) {
            selectedIndices.remove((Integer) index);
        } else {
            if (!selectedIndices.contains(index)) {
                selectedIndices.add(index);
            }
        }
        // Only the changed row is redrawn.
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when addData was given null.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns the live list. A caller that changes it alters the selection with no redraw and no
     * callback.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Flips the state instead of setting it. The contains check keeps each position at most once,
     * and the same Integer cast picks remove(Object).
     */
    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            selectedIndices.remove((Integer) index);
        } else {
            selectedIndices.add(index);
        }
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every row can be picked by drag selection.
        return true;
    }

    /**
     * On an empty list only the redraw happens. Otherwise the position must be in range or
     * ArrayList.remove throws, and every row is then redrawn.
     */
    public void removeData(int position) {
        if (mData.size() > 0) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedIndices.size();
    }

    /**
     * Returns early when nothing is selected, so neither a redraw nor a callback happens.
     * Otherwise every row is redrawn, since any of them might show a check mark.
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
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<AlbumDetails> getData() {
        return mData;
    }

    /**
     * Holds one album row's views and passes its clicks to the adapter's Listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CustomFontText tv_albums_name;
        CustomFontText tv_albums_size;
        SquareImageView iv_default;
        SquareImageView iv_img;
        ImageView iv_check;
        LinearLayout lin_album;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_albums_name = itemView.findViewById(R.id.tv_albums_name);
            tv_albums_size = itemView.findViewById(R.id.tv_albums_size);
            iv_default = itemView.findViewById(R.id.iv_default);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_check = itemView.findViewById(R.id.iv_check);
            lin_album = itemView.findViewById(R.id.lin_album);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setTag(itemView);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or the data reset, and that value is passed on unchanged.
                callback.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) {
                callback.onLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so a plain click does not also fire.
            return true;
        }
    }
}
