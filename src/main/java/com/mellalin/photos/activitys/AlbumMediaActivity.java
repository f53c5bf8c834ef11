/*
 * Shows the media of one album, taken from the shared FragmentAlbum.albumList, as a grid grouped
 * by day with drag selection, and lets the user open items full screen, mark them favorite or
 * important, move them into an album folder, share them, or delete them into a trash folder.
 * getData flattens the album into allImgList by putting a header entry before each new day; Init
 * hands that list to the adapter, and setNewData rebuilds it from a list sent back by
 * FullScreenViewActivity. The selection count opens an ActionMode whose menu leads to
 * openBottomMenu, shareFiles and deleteRows, and each of these actions ends by finishing the mode,
 * which clears the selection. Changes are signalled to other screens through the static flags
 * GetAllPhotos.isDelete and isChangeInFavorite, and both back paths return RESULT_OK.
 */
package com.mellalin.photos.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.R;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.adapters.DialogAlbumsListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.ItemOffsetDecoration;
import com.mellalin.photos.util.PreferenceHelper;
import com.mellalin.photos.widgets.CustomFontText;
import com.mellalin.photos.widgets.dragselectrecyclerview.DragSelectRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * Acts as its own listener for adapter taps and selection changes, as the ActionMode callback, and
 * as the listener for the "add to album" dialog list.
 */
public class AlbumMediaActivity extends AppCompatActivity implements AllImageListAdapter.Listener, ActionMode.Callback, DialogAlbumsListAdapter.Listener {

    /**
     * Grid that supports drag selection; onLongClick starts drag mode from the pressed cell.
     */
    DragSelectRecyclerView recycler_album_media_list;

    /**
     * Grid with FragmentImages.columnD columns; onSpanSizeLookupDay decides how wide each cell is.
     */
    GridLayoutManager gridLayoutManagerDay;
    CustomFontText tv_tital;

    Dialog dialog;
    Context mContext;
    /**
     * Index into FragmentAlbum.albumList for the album shown; getData and the title both read from
     * it.
     */
    int albumPostion = 0;
    /**
     * Non-null only while at least one item is selected; onListItemSelect creates it, and
     * onDestroyActionMode or the delete paths set it back to null.
     */
    private ActionMode mActionMode;
    /**
     * Parallel to icons; the index of each entry is the `which` value tested in openBottomMenu (0
     * album, 1 favorite, 2 important).
     */
    private int[] items = {R.string.create_new, R.string.favorite, R.string.important};
    private int[] icons = {R.drawable.ic_menu_collaction,
            R.drawable.ic_menu_favorite,
            R.drawable.ic_menu_important};

    AllImageListAdapter allImageListAdapter;
    /**
     * Rebuilt each time the album dialog opens, with a synthetic "New Album" entry at index 0
     * ahead of the real albums.
     */
    public ArrayList<AlbumDetails> dialogAlbumList = new ArrayList<>();
    /**
     * Flat list of header and media entries in display order. Positions from adapter callbacks
     * index into it, and it is handed to FullScreenViewActivity by reference.
     */
    public ArrayList<VideoDetails> allImgList = new ArrayList<>();

    /**
     * Rebuilds the list from the album data when it receives a message with what == 100; it is
     * created in Init, so it is null before Init runs.
     */
    public Handler handler;

    GridLayoutManager.SpanSizeLookup onSpanSizeLookupDay = new GridLayoutManager.SpanSizeLookup() {
        // Called by the grid for each position. The full-width result puts every header on its own
        // row, so each day's items start at the first column.
        @Override
        public int getSpanSize(int position) {
            // media items take one cell, date headers span the whole row
            return allImageListAdapter.getItemViewType(position) == AllImageListAdapter.VIEW_TYPE_ITEM ? 1 : FragmentImages.columnD;
        }
    };

    /**
     * getData runs before Init because Init gives allImgList to the adapter straight away; the
     * toolbar title comes from the album folder name.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_medialist);

        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_tital = toolbar.findViewById(R.id.tv_tital);
        albumPostion = getIntent().getIntExtra("postion", 0);
        // albumPostion indexes the shared FragmentAlbum.albumList list and defaults to 0 when
        // the "postion" extra is missing.
        tv_tital.setText(FragmentAlbum.albumList.get(albumPostion).foldername.toString());

        ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning RESULT_OK lets the caller reload its albums after moves, deletes or
                // favorite changes made here.
                setResult(RESULT_OK);
                finish();
            }
        });

        // If the album has no media, getData calls finish(), but Init still runs and builds the
        // screen around an empty list.
        getData();
        Init();
    }

    /**
     * Sets up the grid, decoration and adapter, loads the current allImgList, and then creates the
     * handler used for later refreshes.
     */
    private void Init() {
        recycler_album_media_list = findViewById(R.id.recycler_album_media_list);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.item_1dp);
        gridLayoutManagerDay = new GridLayoutManager(mContext, FragmentImages.columnD);
        gridLayoutManagerDay.setSpanSizeLookup(onSpanSizeLookupDay);
        recycler_album_media_list.addItemDecoration(itemDecoration);
        recycler_album_media_list.setLayoutManager(gridLayoutManagerDay);

        allImageListAdapter = new AllImageListAdapter(mContext, this);
        recycler_album_media_list.setAdapter(allImageListAdapter);
        // The date pattern passed here is the same pattern getData uses to group items, so header
        // labels match the grouping.
        allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
        allImageListAdapter.notifyDataSetChanged();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only message 100 is handled. Returning false lets the Handler's own
                // handleMessage run as well, as the Handler.Callback contract says.
                if (message.what == 100) {
                    Log.e("TAG", "handleMessage:");
                    getData();
                    allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
                }
                return false;
            }
        });
    }

    /**
     * While anything is selected, a tap only toggles that cell. Otherwise the tap opens the
     * full-screen viewer at the same position.
     */
    @Override
    public void onClick(int postion) {
        if (allImageListAdapter.getSelectedCount() > 0) {
            allImageListAdapter.toggleSelected(postion);
        } else {
            // videoDataList ends up pointing at allImgList itself, so the position passed below
            // indexes the same list, headers included. videoDataListNew starts out empty.
            FullScreenViewActivity.videoDataList = new ArrayList<>();
            FullScreenViewActivity.videoDataListNew = new ArrayList<>();
            FullScreenViewActivity.videoDataList = allImgList;
            Intent i = new Intent(getApplicationContext(), FullScreenViewActivity.class);
            i.putExtra("postion", postion);
            // Request code 101 is the one onActivityResult checks for.
            startActivityForResult(i, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);

        // The list is rebuilt only for request 101 with RESULT_OK, and only when the viewer raised
        // one of the static change flags; in that case the "newData" extra is read as the album's
        // new media list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
                if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
                    setNewData((ArrayList<VideoDetails>) data.getSerializableExtra("newData"));
                }
            }
        }

    }

    /**
     * A long press turns on drag selection with the pressed cell as the anchor; taps are then
     * handled through onClick.
     */
    @Override
    public void onLongClick(int postion) {
        recycler_album_media_list.setDragSelectActive(true, postion);
    }


    /**
     * Called by the adapter each time the selection changes, so the ActionMode opens, updates or
     * closes to match.
     */
    @Override
    public void onSelectionChanged(int count) {
        onListItemSelect(count);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Forces delete, add and share onto the action bar rather than into the overflow menu.
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_add_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_new:
                openBottomMenu();
                break;

            case R.id.action_share:
                shareFiles();
                break;

            case R.id.action_delete:
                deleteRows();
                break;

        }
        return false;
    }

    /**
     * Bottom sheet for the "add to" choices: a new or existing album, favorites, or important. The
     * index of the chosen row picks the branch.
     */
    public void openBottomMenu() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setTitle(R.string.add_to);
        builder.setDividers(true);
        builder.setItems(items, icons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.e("TAG", "onClick:>> " + which);

                if (which == 0) {
                    dialogAlbumCollection();
                }

                // Favorites are kept as JSON under "favoriteDataKey" in a map keyed by file path.
                // Each selected item is toggled: if A is already a favorite and B is not, A is
                // removed and B is added.
                if (which == 1) {
                    HashMap<String, VideoDetails> favoriteData = new HashMap<>();
                    String favoriteJson = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
                    if (!favoriteJson.isEmpty()) {
                        favoriteData = PreferenceHelper.getFavorite(favoriteJson);
                    }

                    List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
                    // toggle each selected item in the favorites
                    for (int i = 0; i < selected.size(); i++) {
                        String key = selected.get(i).path;
                        if (favoriteData.containsKey(key)) {
                            favoriteData.remove(key);
                        } else {
                            Log.e("TAG:", "onClick: " + selected.get(i).path);
                            favoriteData.put(key, selected.get(i));
                        }
                    }

                    PreferenceHelper.saveFavorite(mContext, favoriteData);
                    Log.e("TAG", "onClick:>> " + favoriteData.size());

                    // Raised so that the screens that read the favorite data know to reload it.
                    GetAllPhotos.isChangeInFavorite = true;

                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }

                // Same toggle as for favorites, stored under "importantDataKey". It raises the
                // same isChangeInFavorite flag, because there is no separate flag for important
                // items.
                if (which == 2) {
                    HashMap<String, VideoDetails> importantData = new HashMap<>();
                    String importantJson = PreferenceHelper.getValue(mContext, "importantDataKey", "");
                    if (!importantJson.isEmpty()) {
                        importantData = PreferenceHelper.getImportant(importantJson);

                    }
                    Log.e("TAG", "onClickimportantData1:>> " + importantData.size());
                    List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();

                    for (int i = 0; i < selected.size(); i++) {
                        String key = selected.get(i).path;
                        if (importantData.containsKey(key)) {
                            importantData.remove(key);
                        } else {
                            importantData.put(key, selected.get(i));
                        }
                    }
                    PreferenceHelper.saveImportant(mContext, importantData);
                    GetAllPhotos.isChangeInFavorite = true;
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }

            }
        });

        // Dims the background at level 170 and makes each row 48dp tall, converted to pixels for
        // this display.
        builder.setWindowDimming(170);
        int cellHeight = Utils.dp(mContext, 48.0F);
        builder.setCellHeight(cellHeight);
        builder.show();
    }

    /**
     * Keeps the shown dialog in the dialog field so that onClickDialogAlbum can dismiss it after a
     * row is picked.
     */
    public void dialogAlbumCollection() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_add_to_album, null);
        dialogBuilder.setView(dialogView);

        dialogAlbumList = new ArrayList<>();

        RecyclerView rvAlbumList = dialogView.findViewById(R.id.recycler_album_dialog);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvAlbumList.setLayoutManager(layoutManager);
        DialogAlbumsListAdapter albumsListAdapter = new DialogAlbumsListAdapter(mContext, this);
        rvAlbumList.setAdapter(albumsListAdapter);

        // The list is copied before the synthetic "New Album" entry is put at index 0, so the
        // shared album list is left unchanged. As a result, position n in the dialog is album n-1
        // in FragmentAlbum.albumList.
        dialogAlbumList = new ArrayList<>(FragmentAlbum.albumList);

        // The placeholder row has an empty size, so the adapter shows no count for it.
        AlbumDetails albumDetails = new AlbumDetails();
        albumDetails.setFoldername("New Album");
        albumDetails.setSize("");
        dialogAlbumList.add(0, albumDetails);

        albumsListAdapter.addData(dialogAlbumList);

        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.show();
    }

    @Override
    public void onClickDialogAlbum(int postion) {
        if (postion == 0) {
            createNewAlbumDialog();
        } else {
            String albumName = dialogAlbumList.get(postion).getFoldername();
            createNewAlbum(albumName);
        }
        // Runs after either branch; the new-name prompt is a separate dialog, so it stays open.
        dialog.dismiss();
    }

    /**
     * Prompts for a folder name. A blank or whitespace-only name shows a message and leaves the
     * selection and action mode as they are, while Cancel ends the action mode.
     */
    private void createNewAlbumDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.view_newalbum_alert, null);
        builder.setView(dialogView);
        final EditText et_name = dialogView.findViewById(R.id.et_name);
        builder.setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (et_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_new_album), Toast.LENGTH_SHORT).show();
                } else {
                    // The text is used without trimming, so any spaces before or after the name
                    // become part of the folder name.
                    String name = et_name.getText().toString();
                    createNewAlbum(name);
                }
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mActionMode.finish();
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Moves each selected file into a folder with this name under the external storage root. For
     * example, ".../a.jpg" with the name "Trip" becomes "<root>/Trip/a.jpg".
     */
    private void createNewAlbum(String name) {
        String path = Environment.getExternalStorageDirectory() + "/" + name + "/";

        FragmentImages.createFolder(name);
        List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
        // move each selected file into the album folder and update the media store
        for (int i = 0; i < selected.size(); i++) {
            String imgPath = selected.get(i).path;
            // lastIndexOf returns -1 when there is no slash, and adding 1 then gives the whole
            // path as the file name.
            String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
            String newPath = path + fileName;
            boolean isDone = FragmentImages.renameFileUseJavaIO(imgPath, newPath);
            // The media store changes only after a successful rename. A row is inserted for the
            // new path, and the old row is removed by its DATA path in the video or image table,
            // chosen by whether the MIME type contains "video".
            if (isDone) {
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.MediaColumns.TITLE, fileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, selected.get(i).mime_type);
                values.put("_data", newPath);
                if (selected.get(i).mime_type.contains("video")) {
                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    getContentResolver().delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.DATA + "=?", new String[]{imgPath});

                } else {

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{imgPath});
                }

            } else {
                // A failed move shows this message and the loop goes on to the next file, so a
                // partial move is possible.
                Toast.makeText(getApplicationContext(), "something went wrong please try again", Toast.LENGTH_SHORT).show();
            }

        }
        // Asks the media scanner to rescan the storage root. API 19 and above use
        // ACTION_MEDIA_SCANNER_SCAN_FILE, and older versions use ACTION_MEDIA_MOUNTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        // Raised even if some moves failed, so the calling screens reload their lists from
        // storage.
        GetAllPhotos.isDelete = true;
        Toast.makeText(getApplicationContext(), name + " create new collection", Toast.LENGTH_SHORT).show();
        // Must come after the loop: finishing the mode clears the adapter selection that the loop
        // reads.
        mActionMode.finish();
    }

    /**
     * Header entries are skipped. Each file is shared as a content URI from the FileProvider whose
     * authority is the package name plus ".provider", and read permission is granted to the
     * receiving app.
     */
    public void shareFiles() {
        List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {

            if (selected.get(i).viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                String path = selected.get(i).path;

                File file = new File(path);
                Uri shareFileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                uris.add(shareFileUri);
            }
        }

        // Any exception from building or starting the chooser is caught, and the action mode is
        // finished either way.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share files using..."));
        } catch (Exception e) {
        }

        mActionMode.finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The result is set before finish so that the caller receives RESULT_OK when back is pressed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        allImageListAdapter.clearSelected();
        setNullToActionMode();
    }

    /**
     * Reads the selected count from the adapter rather than from the argument. With 3 items
     * selected, the mode opens if needed and its title becomes "3 selected"; with 0 selected, the
     * mode is finished.
     */
    private void onListItemSelect(int count) {


        boolean hasCheckedItems = allImageListAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the actionMode
            mActionMode = startSupportActionMode(AlbumMediaActivity.this);

        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the actionMode
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(allImageListAdapter.getSelectedCount()) + " selected");
        }
    }

    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Asks for confirmation. Yes starts DeleteFilesAsync with the selection and the adapter's full
     * list, and No ends the action mode and clears the selection.
     */
    public void deleteRows() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.view_delete_alert, null);
        builder.setView(dialogView);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Log.e("TAG", "onClick:>>  " + GetAllPhotos.originalDataList.size());
                List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
                ArrayList<VideoDetails> videoDetails = allImageListAdapter.getData();

                DeleteFilesAsync deleteFilesAsync = new DeleteFilesAsync(mContext, selected, videoDetails);
                deleteFilesAsync.execute();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mActionMode.finish();
                mActionMode = null;
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The constructor runs on the UI thread and shows a non-cancelable progress bar whose maximum
     * is the number of selected entries. doInBackground moves each file to the trash, and
     * onPostExecute updates the adapter and ends the action mode.
     */
    private class DeleteFilesAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        List<VideoDetails> selected = new ArrayList<>();
        ArrayList<VideoDetails> videoDetails = new ArrayList<>();

        ProgressDialog mProgressDialog;
        int mProgressStatus = 0;

        DeleteFilesAsync(Context iContext, List<VideoDetails> selectedData, ArrayList<VideoDetails> videoDetailsData) {

            mContext = iContext;
            selected = selectedData;
            videoDetails = videoDetailsData;
            mProgressStatus = 0;

            mProgressDialog = new ProgressDialog(AlbumMediaActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            mProgressDialog.setMax(selected.size());
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; each deleteFiles call does file copying, preference writes
            // and media store deletes.
            for (int i = 0; i < selected.size(); i++) {
                String path = selected.get(i).path;
                // only media items are deleted, date headers are skipped
                if (selected.get(i).viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                    deleteFiles(path, selected.get(i));
                }
                // Progress is published for every entry, headers included, so the bar follows the
                // loop index.
                publishProgress(i);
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
        protected void onPostExecute(String o) {
            super.onPostExecute(o);

            // onPostExecute already runs on the UI thread, so each removal posted here runs at
            // once, and every selected entry is taken out of the adapter.
            for (int i = 0; i < selected.size(); i++) {
                final int finalI = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allImageListAdapter.removeData(selected.get(finalI));

                    }
                });

            }

            // Raised so the calling screens reload after the delete.
            GetAllPhotos.isDelete = true;
            mProgressDialog.dismiss();
            Toast.makeText(mContext, selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            // Finishing clears the selection through onDestroyActionMode; the field is then set to
            // null.
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * Before the media store entry goes, the file is copied into the hidden ".nomedia" folder
     * under the storage root and recorded in the trash bin map under its original path. If the
     * copy fails, nothing is recorded and the file and its media store entry stay.
     */
    public void deleteFiles(String path, VideoDetails videoDetailsData) {

        File file = new File(path);
        // keep a copy in the trash folder before removing the media store entry
        try {
            // The trash copy is named by file name alone, while the trash map is keyed by the full
            // original path.
            File trashDir = new File(Environment.getExternalStorageDirectory() + "/" + ".nomedia");
            File to = new File(trashDir, file.getName());
            FullScreenViewActivity.copyFile(file, to);
            HashMap<String, VideoDetails> trashBin = PreferenceHelper.getTrashBin(mContext);
            trashBin.put(videoDetailsData.path, videoDetailsData);
            PreferenceHelper.saveTrashBin(mContext, trashBin);

        } catch (Exception e) {
            return;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        // The canonical path is used to match the favorite and important keys and the media store
        // DATA column; if resolving it throws, the absolute path is used instead.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }

        HashMap<String, VideoDetails> favoriteData = new HashMap<>();

        // The favorite and important maps are written back only when the canonical path is found
        // in them, so an entry saved under a different spelling of the path stays.
        String favoriteJson = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        if (!favoriteJson.isEmpty()) {
            favoriteData = PreferenceHelper.getFavorite(favoriteJson);
            if (favoriteData.containsKey(canonicalPath)) {
                favoriteData.remove(canonicalPath);
                PreferenceHelper.saveFavorite(mContext, favoriteData);
            }
        }

        HashMap<String, VideoDetails> importantData = new HashMap<>();
        String importantJson = PreferenceHelper.getValue(mContext, "importantDataKey", "");
        if (!importantJson.isEmpty()) {
            importantData = PreferenceHelper.getImportant(importantJson);
            if (importantData.containsKey(canonicalPath)) {
                importantData.remove(canonicalPath);
                PreferenceHelper.saveImportant(mContext, importantData);
            }
        }


        // Removes the row from the media store files table. If nothing matched the canonical path
        // and the absolute path differs, the delete is tried once more with the absolute path.
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();

            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
            }

        }

    }

    /**
     * Rebuilds allImgList from the album's pathlist. An empty album calls finish() and leaves the
     * list empty, but the method still runs to its end.
     */
    public void getData() {
        allImgList = new ArrayList<>();
        ArrayList<VideoDetails> mediaList = new ArrayList<>();

        if (FragmentAlbum.albumList.get(albumPostion).pathlist.size() > 0) {
            mediaList = FragmentAlbum.albumList.get(albumPostion).pathlist;
        } else {
            setResult(RESULT_OK);
            finish();
        }
        Log.e("TAG", "getData: " + mediaList.size());
        // Calendar months start at 0, so this seed is 28 Feb 1990. The first item gets a header
        // unless it is dated on that same day.
        Calendar c = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
        String lastDate = "" + new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
        VideoDetails videoDetails;

        // insert a date header before the first item of each new day
        for (int i = 0; i < mediaList.size(); i++) {
            videoDetails = mediaList.get(i);
            // Items dated 3/5, 3/5 and 4/5 become header, item, item, header, item. Only a change
            // from the previous item adds a header, so same-day items that are not next to each
            // other each get their own header.
            String day = DateFormat.format("dd/MM/yyyy", new Date(videoDetails.date1)).toString();

            if (!lastDate.equalsIgnoreCase(day)) {
                // The header copies the item's timestamp for its label and has an empty path,
                // which is why code that handles files checks viewType first.
                VideoDetails header = new VideoDetails();
                header.date1 = videoDetails.date1;
                header.setViewType(AllImageListAdapter.VIEW_TYPE_HEADER);
                header.path = "";
                allImgList.add(header);
                videoDetails.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(videoDetails);
                lastDate = day;
            } else {
                videoDetails.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(videoDetails);
            }


        }
    }

    /**
     * Groups the list sent back by the viewer in the same way as getData. An empty list hides the
     * grid instead of finishing the activity, and a non-empty one is handed to the adapter again.
     */
    public void setNewData(ArrayList<VideoDetails> mediaList) {
        allImgList = new ArrayList<>();
        if (mediaList.size() > 0) {
            Log.e("TAG", "getData: " + mediaList.size());
            Calendar c = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
            String lastDate = "" + new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
            VideoDetails videoDetails;

            // insert a date header before the first item of each new day
            for (int i = 0; i < mediaList.size(); i++) {
                videoDetails = mediaList.get(i);
                String day = DateFormat.format("dd/MM/yyyy", new Date(videoDetails.date1)).toString();

                if (!lastDate.equalsIgnoreCase(day)) {
                    VideoDetails header = new VideoDetails();
                    header.date1 = videoDetails.date1;
                    header.setViewType(AllImageListAdapter.VIEW_TYPE_HEADER);
                    header.path = "";
                    allImgList.add(header);
                    videoDetails.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(videoDetails);
                    lastDate = day;
                } else {
                    videoDetails.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(videoDetails);
                }


            }
            // The layout manager is set again before the new data goes to the adapter, so the grid
            // uses the same span rules for the rebuilt list.
            recycler_album_media_list.setLayoutManager(gridLayoutManagerDay);
            allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
            recycler_album_media_list.setVisibility(View.VISIBLE);

        } else {
            recycler_album_media_list.setVisibility(View.GONE);
        }
    }
}
