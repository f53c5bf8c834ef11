/*
 * Shows the media items passed in through the "locationData" intent extra as a grid grouped by
 * day, and lets the user delete, share, move or tag a selection of them. onCreate reads the list,
 * and Init builds the grid and adapter and then calls setNewData. setNewData sorts the list newest
 * first and fills allImgList with a header entry before each day's items; the span lookup makes
 * each header fill a whole row. Selection changes arrive through the adapter listener callbacks,
 * which start or finish a contextual action mode. Its menu actions work on the adapter's selected
 * items and end the mode, and the mode's destroy callback clears the selection. Changes set static
 * flags on GetAllPhotos, and onActivityResult reads the same flags to decide whether to reload
 * after the full-screen viewer returns.
 */
package com.mellalin.photos.activitys;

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
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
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

import com.mellalin.photos.R;
import com.mellalin.photos.adapters.LocationMediaAdapter;
import com.mellalin.photos.fragments.FragmentImages;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * One instance serves as both the adapter's click listener and the action mode callback, so the
 * same object is passed to the adapter and to startSupportActionMode.
 */
public class LocationMediaActivity extends AppCompatActivity implements LocationMediaAdapter.Listener, ActionMode.Callback {

    /**
     * items and icons are parallel arrays for the bottom sheet and must stay the same length.
     * Position 0 creates a folder, 1 toggles favorites and 2 toggles important, matching the
     * position checks in openBottomMenu.
     */
    private int[] items = {R.string.create_new, R.string.favorite, R.string.important};
    private int[] icons = {R.drawable.ic_menu_collaction, R.drawable.ic_menu_favorite, R.drawable.ic_menu_important};

    public Handler handler;
    private ActionMode mActionMode;
    /**
     * Display list rebuilt by setNewData, with header entries mixed in among the items. It is
     * handed by reference to the full-screen viewer, so an adapter index taken from a tap points
     * straight into it.
     */
    public ArrayList<VideoDetails> allImgList = new ArrayList<>();
    GridLayoutManager gridLayoutManagerDay;

    LocationMediaAdapter locationMediaAdapter;
    CustomFontText tv_tital;
    Context mContext;
    DragSelectRecyclerView recycler_album_media_list;
    /**
     * Media list taken from the intent extra; setNewData sorts it in place.
     */
    ArrayList<VideoDetails> tempData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_medialist);
        mContext = this;

        if (getIntent() != null) {
            tempData = (ArrayList<VideoDetails>) getIntent().getSerializableExtra("locationData");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_tital = toolbar.findViewById(R.id.tv_tital);

        ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // getData runs before Init, which reads allImgList and creates the views that setNewData
        // needs.
        getData();
        Init();

    }

    private void Init() {
        recycler_album_media_list = findViewById(R.id.recycler_album_media_list);
        final ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.item_1dp);

        // The span count comes from FragmentImages.columnD, the same value onSpanSizeLookupDay
        // returns for full-width header rows.
        gridLayoutManagerDay = new GridLayoutManager(mContext, FragmentImages.columnD);
        gridLayoutManagerDay.setSpanSizeLookup(onSpanSizeLookupDay);

        recycler_album_media_list.addItemDecoration(itemOffsetDecoration);
        recycler_album_media_list.setLayoutManager(gridLayoutManagerDay);

        locationMediaAdapter = new LocationMediaAdapter(this, this);
        recycler_album_media_list.setAdapter(locationMediaAdapter);

        // allImgList is still empty here, so the adapter starts with no rows until setNewData
        // below fills it.
        locationMediaAdapter.addData(allImgList, "dd/MM/yyyy");
        locationMediaAdapter.notifyDataSetChanged();

        // This call must come after the adapter and layout manager exist, because setNewData uses
        // both the recycler and the adapter.
        setNewData(tempData);

    }

    /**
     * While any item is selected, a tap toggles that item's selection instead of opening it.
     * Otherwise the viewer gets allImgList through its static field, headers included, plus the
     * tapped adapter index as "postion". It is started with request code 101, which
     * onActivityResult checks.
     */
    @Override
    public void onClick(int index) {
        if (locationMediaAdapter.getSelectedCount() > 0) {
            locationMediaAdapter.toggleSelected(index);
        } else {
            FullScreenViewActivity.videoDataList = new ArrayList<>();
            FullScreenViewActivity.videoDataListNew = new ArrayList<>();
            FullScreenViewActivity.videoDataList = allImgList;
            Intent intetnt = new Intent(getApplicationContext(), FullScreenViewActivity.class);
            intetnt.putExtra("postion", index);
            startActivityForResult(intetnt, 101);
        }
    }

    @Override
    public void onLongClick(int index) {
        // Starts drag selection from the pressed position; the resulting selection count comes
        // back through onSelectionChanged.
        recycler_album_media_list.setDragSelectActive(true, index);
    }

    @Override
    public void onSelectionChanged(int count) {
        onListItemSelect(count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
        // Reloads only when the viewer returned RESULT_OK for request 101 and a GetAllPhotos flag
        // reports a delete or a favorite change. The replacement list comes from the "newData"
        // extra.
        if (resultCode == RESULT_OK && requestCode == 101) {

            Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
            if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
                setNewData((ArrayList<VideoDetails>) data.getSerializableExtra("newData"));
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Forces the delete, add and share actions onto the bar itself rather than into the
        // overflow menu.
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_add_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each action runs its own flow, and each flow finishes the action mode itself, so the
        // return value here does not close it.
        switch (item.getItemId()) {
            case R.id.action_delete:

                deleteRows();
                break;

            case R.id.action_add_new:

                openBottomMenu();

                break;
            case R.id.action_share:
                shareFiles();
                break;
        }
        return false;
    }

    /**
     * Shows a sheet built from items and icons. The tapped position chooses one of three flows
     * over the adapter's current selection, and each flow ends by finishing the action mode, which
     * clears the selection.
     */
    public void openBottomMenu() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setTitle(R.string.add_to);
        builder.setDividers(true);
        builder.setItems(items, icons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Log.e("TAG", "onClick:>> " + position);


                // Asks for a folder name, then moves each selected file into that folder under the
                // external storage root, keeping its file name.
                if (position == 0) {
                    AlertDialog.Builder theBuilder = new AlertDialog.Builder(mContext);
                    View dialogLayout = getLayoutInflater().inflate(R.layout.view_newalbum_alert, null);
                    theBuilder.setView(dialogLayout);
                    final EditText et_name = dialogLayout.findViewById(R.id.et_name);

                    theBuilder.setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dia, int whichButton) {
                            // A blank or whitespace-only name only shows a toast. The dialog still
                            // closes and the action mode stays open.
                            if (et_name.getText().toString().trim().isEmpty()) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_new_album), Toast.LENGTH_SHORT).show();
                            } else {

                                String folder_main = et_name.getText().toString();
                                // The folder path uses the name exactly as typed. For example, the
                                // name "Trip" gives <external root>/Trip/, and /x/IMG_1.jpg is
                                // moved to <external root>/Trip/IMG_1.jpg.
                                String folderPath = Environment.getExternalStorageDirectory() + "/" + folder_main + "/";
                                FragmentImages.createFolder(folder_main);

                                List<VideoDetails> selected = locationMediaAdapter.getSelectedIndices();

                                for (int i = 0; i < selected.size(); i++) {

                                    String oldfilePath = selected.get(i).path;
                                    String newfilePath = folderPath + oldfilePath.substring(oldfilePath.lastIndexOf("/") + 1);
                                    boolean isFileMove = FragmentImages.renameFileUseJavaIO(oldfilePath, newfilePath);
                                    // After a successful move, a row for the new path is inserted
                                    // and the row for the old path is deleted. The video table is
                                    // used when the MIME type contains "video", otherwise the
                                    // image table. A failed move leaves both rows alone, shows a
                                    // toast, and the loop goes on with the next item.
                                    if (isFileMove) {
                                        final ContentValues values = new ContentValues(3);
                                        values.put(MediaStore.Files.FileColumns.TITLE, oldfilePath.substring(oldfilePath.lastIndexOf("/") + 1));
                                        values.put(MediaStore.Files.FileColumns.MIME_TYPE, selected.get(i).mime_type);
                                        values.put(MediaStore.Files.FileColumns.DATA, newfilePath);

                                        if (selected.get(i).mime_type.contains("video")) {
                                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Video.Media.DATA + "=?", new String[]{oldfilePath});

                                        } else {
                                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Images.Media.DATA + "=?", new String[]{oldfilePath});
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "something went wrong please try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Once all moves are done, asks the media scanner to rescan the
                                // external storage root; below KITKAT a media-mounted broadcast is
                                // sent instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediascanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                                    mediascanIntent.setData(contentUri);
                                    sendBroadcast(mediascanIntent);
                                } else {
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                }


                                // Sets the shared delete flag, because this screen's own list is
                                // not rebuilt after the move.
                                GetAllPhotos.isDelete = true;
                                Toast.makeText(getApplicationContext(), et_name.getText().toString() + " create new collection", Toast.LENGTH_SHORT).show();

                                mActionMode.finish();
                            }
                            dia.dismiss();

                        }
                    });
                    theBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the name dialog also ends the action mode, which clears
                            // the selection.
                            mActionMode.finish();
                            dialog.cancel();
                        }
                    });


                    AlertDialog theAlertDialog = theBuilder.create();
                    theAlertDialog.show();

                }
                if (position == 1) {

                    HashMap<String, VideoDetails> favoriteData = new HashMap<>();
                    // Favorites are stored as a JSON string under "favoriteDataKey" and parsed
                    // into a map keyed by file path. An empty stored string means there are no
                    // favorites yet, so the fresh empty map is kept.
                    String favoriteJson = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
                    if (!favoriteJson.isEmpty()) {
                        favoriteData = PreferenceHelper.getFavorite(favoriteJson);
                    }

                    List<VideoDetails> selected = locationMediaAdapter.getSelectedIndices();

                    // Toggle: selected items already in favorites are removed, others added
                    for (int i = 0; i < selected.size(); i++) {
                        String pathKey = selected.get(i).path;
                        if (favoriteData.containsKey(pathKey)) {
                            favoriteData.remove(pathKey);
                        } else {
                            Log.e("TAG:", "onClick: " + selected.get(i).path);
                            favoriteData.put(pathKey, selected.get(i));
                        }
                    }

                    // The whole map is written back. For example, favorites {a} with selection {a,
                    // b} end up as {b}: a is removed and b is added.
                    PreferenceHelper.saveFavorite(mContext, favoriteData);
                    Log.e("TAG", "onClick:>> " + favoriteData.size());

                    // The important flow below reuses this same change flag.
                    GetAllPhotos.isChangeInFavorite = true;

                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }
                // Same toggle as favorites, but on the map stored under "importantDataKey" and
                // saved through saveImportant.
                if (position == 2) {

                    HashMap<String, VideoDetails> importantData = new HashMap<>();
                    String importantJson = PreferenceHelper.getValue(mContext, "importantDataKey", "");
                    if (!importantJson.isEmpty()) {
                        importantData = PreferenceHelper.getImportant(importantJson);
                    }
                    Log.e("TAG", "onClickimportantData1:>> " + importantData.size());

                    List<VideoDetails> selected = locationMediaAdapter.getSelectedIndices();

                    for (int i = 0; i < selected.size(); i++) {
                        String pathKey = selected.get(i).path;
                        if (importantData.containsKey(pathKey)) {
                            importantData.remove(pathKey);
                        } else {
                            importantData.put(pathKey, selected.get(i));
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
        builder.setWindowDimming(170);
        int cellHeight = Utils.dp(mContext, 48.0F);
        builder.setCellHeight(cellHeight);
        builder.show();

    }

    /**
     * Only VIEW_TYPE_ITEM entries are shared; header entries in the selection are skipped. Each
     * file is turned into a content URI from the FileProvider whose authority is the package name
     * plus ".provider", and the receiver is granted read permission.
     */
    public void shareFiles() {
        List<VideoDetails> selected = locationMediaAdapter.getSelectedIndices();

        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {

            if (selected.get(i).viewType == LocationMediaAdapter.VIEW_TYPE_ITEM) {
                String path = selected.get(i).path;
                File file = new File(path);
                Uri videoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                uris.add(videoURI);
            }
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The wildcard type lets a single intent carry images and videos together.
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uris);

            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share files using..."));
        } catch (Exception e) {
        }

        // The action mode ends whether or not the chooser could be started.
        mActionMode.finish();

    }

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
    public void onDestroyActionMode(ActionMode mode) {
        // This runs however the mode ends, whether from a menu flow, the back button or an emptied
        // selection. It is therefore where the adapter selection is cleared and the mode reference
        // dropped, which lets onListItemSelect start a new mode later.
        locationMediaAdapter.clearSelected();
        setNullToActionMode();
    }

    /**
     * Starts the action mode on the first selection and finishes it when the selection becomes
     * empty. While the mode exists, its title shows the count, for example "3 selected".
     */
    private void onListItemSelect(int position) {
        boolean hasCheckedItems = locationMediaAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null) {
            mActionMode = startSupportActionMode(LocationMediaActivity.this);
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(locationMediaAdapter.getSelectedCount()) + " selected");
        }
    }

    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    /**
     * Asks for confirmation before deleting. Yes hands the selection and the adapter's list to
     * DeleteFilesAsync, which does the file work on a background thread and ends the action mode
     * when it finishes. No ends the mode and leaves the files untouched.
     */
    public void deleteRows() {

        AlertDialog.Builder theBuilder_next = new AlertDialog.Builder(mContext);
        View layout_delete_alert = getLayoutInflater().inflate(R.layout.view_delete_alert, null);
        theBuilder_next.setView(layout_delete_alert);


        theBuilder_next.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG", "onClick:>>  " + GetAllPhotos.originalDataList.size());

                List<VideoDetails> selected = locationMediaAdapter.getSelectedIndices();
                ArrayList<VideoDetails> videoDetails = locationMediaAdapter.getData();
                DeleteFilesAsync deleteFilesAsync = new DeleteFilesAsync(mContext, selected, videoDetails);
                deleteFilesAsync.execute();

                dialog.dismiss();
            }
        });
        theBuilder_next.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActionMode.finish();
                mActionMode = null;
                dialog.cancel();
            }
        });

        AlertDialog theAlert_next = theBuilder_next.create();
        theAlert_next.show();
    }

    /**
     * Called from DeleteFilesAsync's background thread for each item entry. It copies the file
     * into the .nomedia folder, records it in the trash bin under its path, removes its canonical
     * path from favorites and important, and deletes its MediaStore row.
     */
    public void deleteFiles(String path, VideoDetails videoDetails) {
        File file = new File(path);
        // Keep a copy in the hidden trash folder and record it in the trash bin
        try {
            // The copy comes first: if it throws, nothing is recorded and the MediaStore cleanup
            // below does not run.
            File nomediaFile = new File(Environment.getExternalStorageDirectory() + "/" + ".nomedia", file.getName());
            FullScreenViewActivity.copyFile(file, nomediaFile);
            // The trash bin is read, updated and written back for every file, so each deletion
            // rewrites the whole stored map.
            HashMap<String, VideoDetails> trashBin = PreferenceHelper.getTrashBin(mContext);
            trashBin.put(videoDetails.path, videoDetails);
            PreferenceHelper.saveTrashBin(mContext, trashBin);
        } catch (Exception e) {
            return;
        }


        ContentResolver contentResolver = mContext.getContentResolver();
        String canonicalPath;
        // The canonical path is used for the favorites, important and MediaStore lookups below. If
        // resolving it throws, the absolute path is used instead.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }


        // A stored map is rewritten only when the path was actually in it. An empty stored string
        // or a missing key leaves preferences unchanged.
        HashMap<String, VideoDetails> favoriteData = new HashMap<>();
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


        // Deletes from the generic external files table by matching the DATA column.
        final Uri uri = MediaStore.Files.getContentUri("external");

        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        // If nothing matched the canonical path and the absolute path differs, for example because
        // a symbolic link or a ".." segment was resolved, a second delete tries the absolute path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }

    }


    public void getData() {

        allImgList = new ArrayList<>();
        ArrayList<VideoDetails> videoDetailsArrayList = new ArrayList<>();
        Log.e("TAG", "getData: " + videoDetailsArrayList.size());

        Calendar cal = Calendar.getInstance();
        String lastDate = "" + new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());

        for (int i = 0; i < videoDetailsArrayList.size(); i++) {

            VideoDetails currentObject = videoDetailsArrayList.get(i);

            String day = "" + DateFormat.format("dd/MM/yyyy", new Date(currentObject.date1));

            if (!lastDate.equalsIgnoreCase(day)) {

                VideoDetails header = new VideoDetails();
                header.date1 = currentObject.date1;
                header.setViewType(LocationMediaAdapter.VIEW_TYPE_HEADER);
                header.path = "";
                allImgList.add(header);

                currentObject.setViewType(LocationMediaAdapter.VIEW_TYPE_ITEM);
                allImgList.add(currentObject);

                lastDate = day;
            } else {
                currentObject.setViewType(LocationMediaAdapter.VIEW_TYPE_ITEM);
                allImgList.add(currentObject);
            }
        }
    }

    /**
     * Sorts the given list in place by ascending getDateTime and then reverses it, so it runs
     * newest first. It then rebuilds allImgList, adding a header before the first entry of each
     * new dd/MM/yyyy day taken from date1. For example, entries dated 5 Mar 10:00, 5 Mar 08:00 and
     * 4 Mar 21:00 become header(5 Mar), item, item, header(4 Mar), item.
     */
    public void setNewData(ArrayList<VideoDetails> tempData) {
        Collections.sort(tempData, new Comparator<VideoDetails>() {
            @Override
            public int compare(VideoDetails obj1, VideoDetails obj2) {
                return obj1.getDateTime().compareTo(obj2.getDateTime());
            }
        });
        Collections.reverse(tempData);

        allImgList = new ArrayList<>();
        if (tempData.size() > 0) {

            Log.e("TAG", "getData: " + tempData.size());

            // The starting "last" date is a fixed past day. The first item therefore gets a
            // header unless it falls on that same day.
            GregorianCalendar calander = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
            String lastDate = "" + new SimpleDateFormat("dd/MM/yyyy").format(calander.getTime());


            // Insert a header entry (view type 1) before each new day
            for (int i = 0; i < tempData.size(); i++) {

                VideoDetails currentObject = tempData.get(i);
                String day = "" + DateFormat.format("dd/MM/yyyy", new Date(currentObject.date1));

                if (!lastDate.equalsIgnoreCase(day)) {
                    // A header carries the date1 of the first item of its day and an empty path,
                    // so code that acts on paths has to check viewType, as shareFiles and
                    // DeleteFilesAsync do.
                    VideoDetails header = new VideoDetails();
                    header.date1 = currentObject.date1;
                    header.setViewType(LocationMediaAdapter.VIEW_TYPE_HEADER);
                    header.path = "";
                    allImgList.add(header);

                    currentObject.setViewType(LocationMediaAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(currentObject);

                    lastDate = day;
                } else {
                    currentObject.setViewType(LocationMediaAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(currentObject);
                }
            }

            // Sets the layout manager again and passes the rebuilt list together with the date
            // pattern used for headers.
            recycler_album_media_list.setLayoutManager(gridLayoutManagerDay);
            locationMediaAdapter.addData(allImgList, "dd/MM/yyyy");

            recycler_album_media_list.setVisibility(View.VISIBLE);
        } else {
            // An empty list hides the grid without passing anything new to the adapter.
            recycler_album_media_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Deletes the selection in the background behind a non-cancelable horizontal progress dialog,
     * then removes the entries from the adapter. The dialog is created and shown in the
     * constructor, so it appears as soon as the task is built, before execute is called; its
     * maximum is the selection size.
     */
    private class DeleteFilesAsync extends AsyncTask<Void, Integer, String> {

        List<VideoDetails> selected = new ArrayList<>();
        ArrayList<VideoDetails> videoDetails = new ArrayList<>();
        ProgressDialog mProgressDialog;
        int mProgressStatus;
        Context mContext;

        DeleteFilesAsync(Context mContext, List<VideoDetails> selected, ArrayList<VideoDetails> videoDetails) {
            this.mContext = mContext;
            this.selected = selected;
            this.videoDetails = videoDetails;
            mProgressStatus = 0;
            mProgressDialog = new ProgressDialog(LocationMediaActivity.this);
            mProgressDialog.setCancelable(false);//making the progress bar not cancelable by the user
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            mProgressDialog.setMax(selected.size());
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Header entries are skipped but still count toward progress. publishProgress reports
            // the zero-based index, so with 4 selected the bar moves through 0, 1, 2 and 3 against
            // a maximum of 4.
            for (int i = 0; i < selected.size(); i++) {
                String path = selected.get(i).path;
                if (selected.get(i).viewType == LocationMediaAdapter.VIEW_TYPE_ITEM) {
                    deleteFiles(path, selected.get(i));
                }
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Every selected entry, headers included, is removed from the adapter by object, one
            // posted runnable per entry.
            for (int i = 0; i < selected.size(); i++) {
                final int finalI = i;
                LocationMediaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationMediaAdapter.removeData(selected.get(finalI));
                    }
                });
            }
            // Sets the shared delete flag so that GetAllPhotos reports the change, then ends the
            // action mode, whose destroy callback clears the adapter selection.
            GetAllPhotos.isDelete = true;
            mProgressDialog.dismiss();
            Toast.makeText(mContext, selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * The adapter is asked for each row's view type whenever the grid lays out. For example, if
     * columnD were 4, a header would take all 4 cells of its row and each item one cell.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupDay = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Items take one column, headers the full row
            return locationMediaAdapter.getItemViewType(position) == LocationMediaAdapter.VIEW_TYPE_ITEM ? 1 : FragmentImages.columnD;
        }
    };
}
