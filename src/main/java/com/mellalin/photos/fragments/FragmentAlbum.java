/*
 * Shows the albums held in the static albumList as a two-column grid and handles opening,
 * selecting and deleting them. A tap opens the album or the trash screen for a result, and a long
 * press starts drag selection, whose count drives a toolbar action mode. Deleting is confirmed in
 * a dialog. DeleteFilesAsync then runs deleteFiles for every item of the chosen albums, removes
 * those albums from the adapter, and starts GetAllPhotos with handler so that message 100 refills
 * the grid. The static GetAllPhotos flags isDelete and isChangeInFavorite decide when resuming,
 * becoming visible or a returned result triggers a reload.
 */
package com.mellalin.photos.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mellalin.photos.R;
import com.mellalin.photos.activitys.AlbumMediaActivity;
import com.mellalin.photos.activitys.FullScreenViewActivity;
import com.mellalin.photos.activitys.TreshActivity;
import com.mellalin.photos.adapters.AlbumsListAdapter;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.ItemOffsetDecoration;
import com.mellalin.photos.util.PreferenceHelper;
import com.mellalin.photos.util.Toolbar_ActionMode_Callback;
import com.mellalin.photos.widgets.dragselectrecyclerview.DragSelectRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Two-column album grid with drag selection. Its data always comes from the static albumList
 * list. The adapter reloads from that list when the fragment becomes visible or resumes, and on
 * handler message 100.
 */
public class FragmentAlbum extends Fragment implements AlbumsListAdapter.Listener {

    /**
     * Static, so every instance of this fragment shares one list. Its positions are the grid
     * positions used by onClick and sent to the album screens as the "postion" extra.
     */
    public static ArrayList<AlbumDetails> albumList = new ArrayList<>();
    /**
     * Passed to each GetAllPhotos run. Its callback reloads the grid on message 100, and
     * onActivityResult replaces it with a new instance.
     */
    public Handler handler;
    AlbumsListAdapter albumsListAdapter;
    Context mContext;
    DragSelectRecyclerView recycler_album_list;
    View rootView;
    /**
     * Non-null only while a selection action mode is running. onListItemSelect checks it so that a
     * second mode is never started on top of the first.
     */
    private ActionMode mActionMode;

    /**
     * The title goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FragmentAlbum newInstance(String someTitle) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle args = new Bundle();
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If both the delete and favourite flags are set, the user only sees a toast. Otherwise
        // both flags are cleared and the grid reloads. Before the view is created there is no
        // adapter yet; Init loads the list then.
        if (isVisibleToUser && albumsListAdapter != null) {
            Log.e("TAG", "setUserVisibleHint: == " + GetAllPhotos.isDelete);
            if (GetAllPhotos.isDelete && GetAllPhotos.isChangeInFavorite) {
                Toast.makeText(getActivity(), "Restart App", Toast.LENGTH_SHORT).show();
            } else {
                GetAllPhotos.isChangeInFavorite = false;
                GetAllPhotos.isDelete = false;
                albumsListAdapter.addData(albumList);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, either flag alone triggers the reload here. albumsListAdapter
        // is set in Init, which runs from onCreateView, and onCreateView comes before onResume in
        // the fragment lifecycle.
        if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
            GetAllPhotos.isDelete = false;
            GetAllPhotos.isChangeInFavorite = false;

            albumsListAdapter.addData(albumList);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_two, container, false);
        mContext = getActivity();

        recycler_album_list = rootView.findViewById(R.id.recycler_album_list);
        setHasOptionsMenu(true);
        Init();
        return rootView;
    }

    private void Init() {
        // Two albums per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recycler_album_list.setLayoutManager(gridLayoutManager);
        albumsListAdapter = new AlbumsListAdapter(mContext, this);
        recycler_album_list.setAdapter(albumsListAdapter);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recycler_album_list.addItemDecoration(itemDecoration);
        // Fills the adapter with whatever albumList holds at this moment. If the list is still
        // empty, the grid starts blank until a later reload.
        albumsListAdapter.addData(albumList);
        albumsListAdapter.notifyDataSetChanged();

        // The Handler is created on the thread running onCreateView, which is the main thread, so
        // message 100 is handled there and may touch the adapter. Returning false passes the
        // message on to the Handler's own handleMessage, which does nothing by default.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 100) {
                    albumsListAdapter.addData(albumList);
                    albumsListAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });


    }


    /**
     * Yes gathers every media item of each selected album into one list and hands it, with the
     * selected positions, to DeleteFilesAsync. No ends the selection mode.
     */
    public void deleteAlbum() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(getLayoutInflater().inflate(R.layout.view_delete_alert, null));
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG", "onClick:>>  " + GetAllPhotos.originalDataList.size());
                // The positions are read when Yes is pressed, so they match the adapter as it
                // stands then.
                List<Integer> index = albumsListAdapter.getSelectedIndices();
                ArrayList<AlbumDetails> albumData = albumsListAdapter.getData();
                ArrayList<VideoDetails> videoDetails = new ArrayList<>();
                // For example, selected albums with 3 and 5 items give an 8-item list, and the
                // progress dialog's maximum becomes 8.
                for (int i = 0; i < index.size(); i++) {
                    videoDetails.addAll(albumData.get(index.get(i)).pathlist);
                }

                new DeleteFilesAsync(mContext, index, videoDetails).execute();

                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining ends the selection mode as well as closing the dialog.
                mActionMode.finish();
                dialog.cancel();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Clearing the field lets onListItemSelect start a fresh action mode on the next selection.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    @Override
    public void onClick(int index) {
        // While any item is selected, a tap only toggles that item. With nothing selected, it
        // opens the album, using request code 501 for a folder named Trash in any letter case and
        // 502 otherwise. onActivityResult accepts only these two codes.
        if (albumsListAdapter.getSelectedCount() > 0) {
            albumsListAdapter.toggleSelected(index);
        } else {
            if (albumList.get(index).foldername.equalsIgnoreCase("Trash")) {
                Intent intent = new Intent(getActivity(), TreshActivity.class);
                intent.putExtra("postion", index);
                startActivityForResult(intent, 501);
            } else {
                Intent intent = new Intent(getActivity(), AlbumMediaActivity.class);
                intent.putExtra("postion", index);
                startActivityForResult(intent, 502);
            }
        }
    }

    @Override
    public void onLongClick(int index) {
        // Starts drag selection at the long-pressed position.
        recycler_album_list.setDragSelectActive(true, index);
    }

    @Override
    public void onSelectionChanged(int count) {
        onListItemSelect(count);
    }

    /**
     * Starts {@link Toolbar_ActionMode_Callback} when at least one item is selected
     * and finishes the action mode when nothing is selected.
     *
     * @param count selected item count (unused)
     */
    private void onListItemSelect(int count) {
        boolean hasCheckedItems = albumsListAdapter.getSelectedCount() > 0;

        // The mode is started only once. Later selection changes just update its title.
        if (hasCheckedItems && mActionMode == null)
            mActionMode =
                    ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback(getActivity(), null, albumsListAdapter, FragmentImages.allImgList, false));
        else if (!hasCheckedItems && mActionMode != null)
            mActionMode.finish();

        // For example, 3 selected albums give the title "3 selected".
        if (mActionMode != null)
            mActionMode.setTitle(albumsListAdapter.getSelectedCount() + " selected");
    }


    /**
     * Order per file: copy it to the trash folder and record it in the trash bin, then drop it
     * from favourites and important, then delete its MediaStore row. A failure in the trash step
     * stops the steps after it, so the file and its row stay.
     */
    public void deleteFiles(String urlPath, VideoDetails videoDetails) throws IOException {
        File file = new File(urlPath);
        // Keep a copy in the trash folder and remember it in the trash bin before removing it
        try {
            // The copy goes into a directory named .nomedia under external storage and keeps the
            // file's name, so two files with the same name from different folders map to the same
            // trash path.
            File trashPath = new File(Environment.getExternalStorageDirectory() + "/.nomedia", file.getName());
            FullScreenViewActivity.copyFile(file, trashPath);

            HashMap<String, VideoDetails> videoDetailsHashMap = PreferenceHelper.getTrashBin(mContext);
            // The trash bin is keyed by the original path, so deleting the same path again
            // replaces its entry rather than adding a second one.
            videoDetailsHashMap.put(videoDetails.path, videoDetails);
            Log.e("TAG", "deleteFiles:>>after add  " + videoDetailsHashMap.size());
            PreferenceHelper.saveTrashBin(mContext, videoDetailsHashMap);


        } catch (Exception e) {
            return;
        }


        final ContentResolver resolver = mContext.getContentResolver();
        String canonicalPath = null;
        // The canonical path resolves symbolic links and . or .. parts. If that resolution throws,
        // the absolute path is used instead.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }
        String filePathToDelete = canonicalPath;


        // Removal looks the file up by its canonical path, and the list is saved back only when an
        // entry was actually removed.
        HashMap<String, VideoDetails> favoriteList = new HashMap<>();
        String favoriteData = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        // An empty stored string means no favourites were saved, so nothing is parsed.
        if (!favoriteData.isEmpty()) {
            favoriteList = PreferenceHelper.getFavorite(favoriteData);
            if (favoriteList.containsKey(filePathToDelete)) {
                favoriteList.remove(filePathToDelete);
                PreferenceHelper.saveFavorite(mContext, favoriteList);
            }
        }


        HashMap<String, VideoDetails> importantList = new HashMap<>();
        String importantData = PreferenceHelper.getValue(mContext, "importantDataKey", "");
        if (!importantData.isEmpty()) {
            importantList = PreferenceHelper.getImportant(importantData);
            if (importantList.containsKey(filePathToDelete)) {
                importantList.remove(filePathToDelete);
                PreferenceHelper.saveImportant(mContext, importantList);
            }
        }

        final Uri contentUri = MediaStore.Files.getContentUri("external");
        // Deletes the MediaStore rows whose DATA column equals the canonical path. If none match,
        // the absolute path is tried next.
        int numberOfFilesDeleted = resolver.delete(contentUri, MediaStore.Images.Media.DATA + "=?", new String[]{filePathToDelete});
        if (numberOfFilesDeleted == 0) {
            filePathToDelete = file.getAbsolutePath();
            // When the absolute path equals the canonical one, a second query would match nothing,
            // so it is skipped.
            if (!filePathToDelete.equals(canonicalPath))
                resolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePathToDelete});
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);

        // A fresh handler is built so GetAllPhotos posts its reload to this fragment's current
        // adapter.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 501 || requestCode == 502)) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == 100) {
                        Log.e("TAG", "handleMessage:");
                        albumsListAdapter.addData(albumList);
                        albumsListAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });


            Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);

            // GetAllPhotos is rerun only when a delete or favourite flag is set. Otherwise the
            // grid stays as it is.
            if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
                new GetAllPhotos(getActivity(), handler).execute();
            }
        }
    }


    /**
     * Runs deleteFiles for every media item off the main thread while a non-cancelable horizontal
     * progress dialog counts the items. It then removes the selected albums from the adapter and
     * starts a fresh GetAllPhotos load.
     */
    private class DeleteFilesAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        List<Integer> selected = new ArrayList<>();
        ArrayList<VideoDetails> vidoes = new ArrayList<>();
        ProgressDialog mProgressDialog;
        int mProgressStatus = 0;


        DeleteFilesAsync(Context context, List<Integer> selected, ArrayList<VideoDetails> videoDetails) {
            this.mContext = context;
            // Highest position first, so each removal leaves the positions still to remove in place.
            this.selected = new ArrayList<>(selected);
            Collections.sort(this.selected, Collections.reverseOrder());
            this.vidoes = videoDetails;
            mProgressStatus = 0;
            // The dialog is built and shown in the constructor, so the task must be created on the
            // main thread, as the Yes handler in deleteAlbum does.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            mProgressDialog.setMax(videoDetails.size());

            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An IOException from one file is logged and the loop continues. Progress is published
            // after each item, so with 8 items the bar is set to 0 through 7.
            for (int i = 0; i < vidoes.size(); i++) {
                String path = vidoes.get(i).path;
                try {
                    deleteFiles(path, vidoes.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                publishProgress(i);
            }
            // Positions are removed in the sorted, highest-first order, so selected positions 1
            // and 4 are removed as 4 and then 1.
            for (int i = 0; i < selected.size(); i++) {

                // Adapter changes must run on the UI thread, and the index is copied into a final
                // local for the Runnable. The task's own activity is used, as the fragment may
                // have been detached meanwhile.
                int finalI = i;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        albumsListAdapter.removeData(selected.get(finalI));
                    }
                });
            }
            return "Done";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.e("TAG", "onProgressUpdate:>> " + values[0]);
            mProgressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reloads the album data in the background with handler, whose message 100 refills the
            // grid.
            new GetAllPhotos((Activity) mContext, handler).execute();
            // isDelete is set as well, so the next onResume, or the tab becoming visible, also
            // reloads the grid and clears the flag.
            GetAllPhotos.isDelete = true;

            mProgressDialog.dismiss();
            // The count is the number of albums removed, not the number of files, so 2 albums
            // holding 8 files show "2 item deleted.".
            Toast.makeText(mContext, selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            mActionMode.finish();


        }
    }
}
