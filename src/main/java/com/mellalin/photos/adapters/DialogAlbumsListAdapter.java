/*
 * Lists albums in a dialog for picking one, with the first row drawn as an add-new entry. addData
 * sets the list, and onBindViewHolder draws row 0 with the ic_addnew icon and item 0's name but no
 * size. Every other row gets its name, its size and a Glide cover loaded through the app's
 * FileProvider. A click sends the row's adapter position to the Listener, so the listener sees
 * position 0 for the add-new row.
 */
package com.mellalin.photos.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogAlbumsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to show, where item 0 supplies only its name. addData replaces the list, and getData
     * hands it out without copying.
     */
    private ArrayList<AlbumDetails> mData = new ArrayList<>();
    private Context mContext;
    private Listener callback;

    public interface Listener {
        /**
         * Called with the adapter position of the clicked row.
         */
        void onClickDialogAlbum(int position);
    }

    /**
     * callback may be null, and clicks are then ignored.
     */
    public DialogAlbumsListAdapter(Context mContext, Listener callback) {
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException. The adapter keeps the
     * caller's list itself.
     */
    public void addData(List<AlbumDetails> albumDetails) {
        mData = new ArrayList<>();
        mData = (ArrayList<AlbumDetails>) albumDetails;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_albums_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AlbumDetails albumDetails = mData.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        try {
            // Row 0 gets a fixed icon instead of a Glide cover, and its size text is hidden.
            if (position == 0) {
                itemViewHolder.tv_albums_name.setText(albumDetails.getFoldername());
                itemViewHolder.tv_albums_size.setVisibility(View.GONE);
                // A recycled row may have hidden the image view after a failed cover load.
                itemViewHolder.iv_img.setVisibility(View.VISIBLE);
                itemViewHolder.iv_img.setImageResource((R.drawable.ic_addnew));
            } else {
                // Any other row makes the size text visible again, because its holder may be
                // recycled from row 0.
                itemViewHolder.tv_albums_size.setVisibility(View.VISIBLE);
                itemViewHolder.tv_albums_name.setText(albumDetails.getFoldername());
                itemViewHolder.tv_albums_size.setText(albumDetails.getSize());
                // An empty pathlist throws here; the catch below clears the cover this row may
                // still show from an earlier album.
                File file_img = new File(albumDetails.pathlist.get(0).path);
                Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
                        file_img);
                Glide.with(mContext)
                        .load(imageUri)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                (itemViewHolder).iv_img.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                (itemViewHolder).iv_img.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(itemViewHolder.iv_img);
            }
        } catch (Exception e) {
            // Only the Glide request is cleared. The image view keeps whatever visibility it had.
            Glide.with(mContext).clear(itemViewHolder.iv_img);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * On an empty list only the redraw happens. Otherwise the position must be in range, and
     * removing row 0 moves the next item into the add-new slot.
     */
    public void removeData(int position) {
        if (mData.size() > 0) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    public ArrayList<AlbumDetails> getData() {
        return mData;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontText tv_albums_name;
        CustomFontText tv_albums_size;
        SquareImageView iv_img;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_albums_name = itemView.findViewById(R.id.tv_albums_name);
            tv_albums_size = itemView.findViewById(R.id.tv_albums_size);
            iv_img = itemView.findViewById(R.id.iv_img);
            itemView.setOnClickListener(this);
            itemView.setTag(itemView);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during a removal or
                // a data reset, and that value is passed on unchanged.
                callback.onClickDialogAlbum(getAdapterPosition());
            }
        }
    }
}
