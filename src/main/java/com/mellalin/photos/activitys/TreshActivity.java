/*
 * Shows the media of one album, chosen by position in FragmentAlbum.albumList, as a grid with date
 * headers, and lets the user restore or permanently delete selected items. getData walks the
 * album's pathlist once and builds three header-interleaved lists (by day, month and year). Init
 * hands the day list to TrashImageListAdapter, and the handler swaps the list and grid layout
 * according to FragmentImages.recyclerViewType. Long press starts drag selection, and each
 * selection change shows or hides the bottom bar and the action mode. The restore and delete
 * buttons run AsyncTasks that move or remove files under the hidden "/.nomedia" folder and keep
 * the PreferenceHelper trash map, keyed by original path, in step.
 */
package com.mellalin.photos.activitys;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mellalin.photos.R;
import com.mellalin.photos.adapters.TrashImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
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

/**
 * Acts as its own action-mode callback and as the adapter's listener, so selection events from the
 * grid come straight back into this activity.
 */
public class TreshActivity extends AppCompatActivity implements ActionMode.Callback, TrashImageListAdapter.Listener {
    /**
     * Column counts for the day, month and year grids. Each span lookup below also uses the
     * matching count as the width of a non-item row.
     */
    public final int columnD = 3;
    public final int columnM = 5;
    public final int columnY = 7;
    /**
     * Filled by getData from the same VideoDetails objects, so one media item is shared by all
     * three lists and only the interleaved headers differ.
     */
    public ArrayList<VideoDetails> allImgList = new ArrayList<>();
    public ArrayList<VideoDetails> allMonthImgList = new ArrayList<>();
    public ArrayList<VideoDetails> allYearImgList = new ArrayList<>();
    /**
     * Created in Init. A message whose what is 100 rebuilds the lists and reloads the adapter for
     * the current grouping mode.
     */
    public Handler handler;
    Context mContext;
    /**
     * Index into FragmentAlbum.albumList, taken from the "postion" intent extra with a default of
     * 0.
     */
    int albumPostion = 0;
    GridLayoutManager gridLayoutManagerDay;
    GridLayoutManager gridLayoutManagerMonth;
    GridLayoutManager gridLayoutManagerYear;
    TrashImageListAdapter trashImageListAdapter;
    DragSelectRecyclerView recycler_tresh_list;
    /**
     * lin_bottom holds the restore and delete buttons. It is visible only while the adapter
     * reports at least one selected item.
     */
    LinearLayout lin_delte, lin_bottom, lin_restore;
    private ActionMode mActionMode;
    /**
     * Item rows take one cell and any other view type takes the whole row. In the three-column day
     * grid, for example, a header spans 3 cells, so each date starts a fresh row.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupDay = new GridLayoutManager.SpanSizeLookup() {


        @Override
        public int getSpanSize(int position) {
            if (trashImageListAdapter.getItemViewType(position) == TrashImageListAdapter.VIEW_TYPE_ITEM) {
                return 1;
            } else {
                return columnD;
            }
        }
    };
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupMonth = new GridLayoutManager.SpanSizeLookup() {


        @Override
        public int getSpanSize(int position) {
            if (trashImageListAdapter.getItemViewType(position) == TrashImageListAdapter.VIEW_TYPE_ITEM) {
                return 1;
            } else {
                return columnM;
            }
        }
    };
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupYear = new GridLayoutManager.SpanSizeLookup() {


        @Override
        public int getSpanSize(int position) {
            if (trashImageListAdapter.getItemViewType(position) == TrashImageListAdapter.VIEW_TYPE_ITEM) {
                return 1;
            } else {
                return columnY;
            }
        }
    };

    /**
     * getData must run before Init because Init passes allImgList to the adapter. If getData calls
     * finish() for an empty album, the rest of onCreate still runs, with empty lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tresh);
        mContext = this;
        // This position indexes FragmentAlbum.albumList, so it must be read before
        // setToolbarData and getData, which both look the album up by it.
        albumPostion = getIntent().getIntExtra("postion", 0);
        setToolbarData(true);
        getData();
        Init();

    }


    /**
     * Builds all three grid managers up front so the handler can switch layouts without recreating
     * them. It starts in day mode.
     */
    private void Init() {
        recycler_tresh_list = findViewById(R.id.recycler_tresh_list);
        gridLayoutManagerDay = new GridLayoutManager(mContext, columnD);
        gridLayoutManagerDay.setSpanSizeLookup(onSpanSizeLookupDay);
        gridLayoutManagerMonth = new GridLayoutManager(mContext, columnM);
        gridLayoutManagerMonth.setSpanSizeLookup(onSpanSizeLookupMonth);
        gridLayoutManagerYear = new GridLayoutManager(mContext, columnY);
        gridLayoutManagerYear.setSpanSizeLookup(onSpanSizeLookupYear);
        recycler_tresh_list.setLayoutManager(gridLayoutManagerDay);
        trashImageListAdapter = new TrashImageListAdapter(mContext, this);

        recycler_tresh_list.setAdapter(trashImageListAdapter);

        // The pattern passed with each list matches the grouping that list was built with. The
        // adapter receives the day list here.
        trashImageListAdapter.addData(allImgList, "dd/MM/yyyy");
        trashImageListAdapter.notifyDataSetChanged();
        lin_delte = findViewById(R.id.lin_delte);
        lin_restore = findViewById(R.id.lin_restore);
        lin_bottom = findViewById(R.id.lin_bottom);
        // Returning false lets the message continue to normal Handler dispatch after the callback.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 100) {
                    Log.e("TAG", "handleMessage:");
                    getData();
                    // Mode 0 is day, 1 is month and 2 is year. Any other value rebuilds the lists
                    // but leaves the adapter's current data and layout unchanged.
                    if (FragmentImages.recyclerViewType == 0) {
                        recycler_tresh_list.setLayoutManager(gridLayoutManagerDay);
                        trashImageListAdapter.addData(allImgList, "dd/MM/yyyy");
                    } else if (FragmentImages.recyclerViewType == 1) {
                        recycler_tresh_list.setLayoutManager(gridLayoutManagerMonth);
                        trashImageListAdapter.addData(allMonthImgList, "MMMM yyyyy");
                    } else if (FragmentImages.recyclerViewType == 2) {
                        recycler_tresh_list.setLayoutManager(gridLayoutManagerYear);
                        trashImageListAdapter.addData(allYearImgList, "yyyy");
                    }
                }

                return false;
            }
        });

        lin_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, getSelectedIndices returns the selected VideoDetails objects
                // themselves, and that is what the tasks compare and remove by.
                List<VideoDetails> selected = trashImageListAdapter.getSelectedIndices();
                ArrayList<VideoDetails> videoDetails = trashImageListAdapter.getData();
                new RestoreFilesAsync(mContext, selected, videoDetails).execute();
            }
        });

        lin_delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VideoDetails> selected = trashImageListAdapter.getSelectedIndices();
                ArrayList<VideoDetails> videoDetails = trashImageListAdapter.getData();
                new DeleteFilesAsync(mContext, selected, videoDetails).execute();


            }
        });
    }

    /**
     * The title is always the album's folder name. isback only decides whether the Up affordance
     * is shown.
     */
    public void setToolbarData(boolean isback) {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        CustomFontText tv_tital = mToolbar.findViewById(R.id.tv_tital);

        setSupportActionBar(mToolbar);

        // The title comes from the album at albumPostion, so that position must be a valid index
        // into FragmentAlbum.albumList.
        tv_tital.setText(FragmentAlbum.albumList.get(albumPostion).foldername.toString());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (isback) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }






    /**
     * A tap toggles an item only when something is already selected. With nothing selected it just
     * hides the bar, so a selection has to begin with a long press.
     */
    @Override
    public void onClick(int index) {
        if (trashImageListAdapter.getSelectedCount() > 0) {
            trashImageListAdapter.toggleSelected(index);
            lin_bottom.setVisibility(View.VISIBLE);
        } else {
            lin_bottom.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
        // Request code 101 only reloads when one of the shared GetAllPhotos flags is set. In that
        // case the result intent is expected to carry a "newData" list.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
            if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
                setNewData((ArrayList<VideoDetails>) data.getSerializableExtra("newData"));
            }
        }
    }

    /**
     * Rebuilds only the day list and forces day layout. The month and year lists keep whatever
     * getData last built.
     */
    public void setNewData(ArrayList<VideoDetails> newData) {
        allImgList = new ArrayList<>();
        if (newData.size() > 0) {
            Log.e("TAG", "getData: " + newData.size());
            // GregorianCalendar months are zero-based, so the seed is 28 February 1990. lastDay
            // starts as "28/02/1990", and the first item gets a header unless it falls on that
            // date.
            Calendar cal = new GregorianCalendar(1990, 1, 28, 13, 24, 56);

            String lastDay = "" + new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());


            String lastMonth = new SimpleDateFormat("MMMM yyyy").format(new GregorianCalendar(1990, 1, 28, 13, 24, 56).getTime());
            Calendar calendar = new GregorianCalendar(1990, 1, 28, 13, 24, 56);

            String lastYear = new SimpleDateFormat("yyyy").format(calendar.getTime());

            // A header is added whenever an item's day differs from the previous item's, so each
            // day gets one header only if newData is ordered by date. For example, days A, A, B
            // give header, A, A, header, B.
            for (int i = 0; i < newData.size(); i++) {
                VideoDetails videoDetails = newData.get(i);


                String day = DateFormat.format("dd/MM/yyyy", new Date(videoDetails.date1)).toString();
                long dateimg = videoDetails.date1;

                if (!lastDay.equalsIgnoreCase(day)) {

                    // A header is a blank VideoDetails with an empty path. It carries the first
                    // item's timestamp so the adapter can print the group date.
                    VideoDetails header = new VideoDetails();
                    header.date1 = dateimg;
                    header.setViewType(TrashImageListAdapter.VIEW_TYPE_HEADER);
                    header.path = "";
                    allImgList.add(header);
                    lastDay = day;
                    videoDetails.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(videoDetails);
                } else {
                    videoDetails.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                    allImgList.add(videoDetails);
                }


            }
            recycler_tresh_list.setLayoutManager(gridLayoutManagerDay);
            trashImageListAdapter.addData(allImgList, "dd/MM/yyyy");
            recycler_tresh_list.setVisibility(View.VISIBLE);


        } else {
            // With no items, the grid is hidden and allImgList stays empty.
            recycler_tresh_list.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLongClick(int index) {
        // Hands the pressed position to the drag-select view, which then reports changes through
        // onSelectionChanged.
        recycler_tresh_list.setDragSelectActive(true, index);
    }

    @Override
    public void onSelectionChanged(int count) {
        onListItemSelect(count);
        if (count > 0) {
            lin_bottom.setVisibility(View.VISIBLE);
        } else {
            lin_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the action mode on the first selection and finishes it when the count drops to zero.
     * onDestroyActionMode then clears the reference. The title shows the current count, for
     * example "4 selected".
     */
    private void onListItemSelect(int count) {
        boolean hasCheckedItems = trashImageListAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = startSupportActionMode(TreshActivity.this);
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(trashImageListAdapter.getSelectedCount()) + " selected");

    }

    /**
     * The trash copy is looked up by file name under the storage root's "/.nomedia" folder, and
     * the map entry is removed by videoDetails.path. The map is saved before the file is deleted,
     * and any exception is swallowed, so one failed item does not stop the caller's loop.
     */
    public void deleteFiles(String path, VideoDetails videoDetails) {
        File file = new File(path);
        try {
            File trashFile = new File(Environment.getExternalStorageDirectory() + "/.nomedia", file.getName());
            HashMap<String, VideoDetails> treshData = PreferenceHelper.getTrashBin(mContext);
            treshData.remove(videoDetails.path);
            Log.e("TAG", "deleteFiles:>>after remove  " + treshData.size());
            PreferenceHelper.saveTrashBin(mContext, treshData);
            trashFile.delete();
        } catch (Exception e) {
        }
    }


    /**
     * Resets all three lists before rebuilding them. When the album's pathlist is empty it calls
     * finish(), and albumMedia stays empty, so all three lists come out empty.
     */
    public void getData() {
        allImgList = new ArrayList<>();
        allMonthImgList = new ArrayList<>();
        allYearImgList = new ArrayList<>();
        ArrayList<VideoDetails> albumMedia = new ArrayList<>();
        if (FragmentAlbum.albumList.get(albumPostion).pathlist.size() > 0) {
            albumMedia = FragmentAlbum.albumList.get(albumPostion).pathlist;
            setToolbarData(true);
        } else {
            finish();
        }
        Log.e("TAG", "getData: " + albumMedia.size());
        // The same 1990 seed is used for the month and year keys. The first item therefore gets a
        // header in every list unless it falls in that month or year.
        Calendar cal = new GregorianCalendar(1990, 1, 28, 13, 24, 56);

        // Day grouping starts from a fixed seed date, so the first item gets a day header, today's too.
        String lastDay = "" + new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());

        String lastMonth = new SimpleDateFormat("MMMM yyyy").format(new GregorianCalendar(1990, 1, 28, 13, 24, 56).getTime());
        Calendar calendar = new GregorianCalendar(1990, 1, 28, 13, 24, 56);

        String lastYear = new SimpleDateFormat("yyyy").format(calendar.getTime());

        for (int i = 0; i < albumMedia.size(); i++) {
            VideoDetails item = albumMedia.get(i);
            // item, monthItem and yearItem are the same object. Setting the view type on any of
            // them sets it for all three lists.
            VideoDetails monthItem = albumMedia.get(i);
            VideoDetails yearItem = albumMedia.get(i);

            String day = DateFormat.format("dd/MM/yyyy", new Date(item.date1)).toString();
            String month = DateFormat.format("MMMM yyyy", new Date(item.date1)).toString();
            String year = DateFormat.format("yyyy", new Date(item.date1)).toString();
            long dateimg = item.date1;

            if (!lastDay.equalsIgnoreCase(day)) {

                VideoDetails header = new VideoDetails();
                header.date1 = dateimg;
                header.setViewType(TrashImageListAdapter.VIEW_TYPE_HEADER);
                header.path = "";
                allImgList.add(header);
                lastDay = day;
                item.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(item);
            } else {
                item.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(item);
            }

            // Year grouping works like day grouping. For example, items dated 2021, 2021, 2020
            // give header, 2021, 2021, header, 2020.
            if (!lastYear.equalsIgnoreCase(year)) {

                VideoDetails header = new VideoDetails();
                header.date1 = dateimg;
                header.setViewType(TrashImageListAdapter.VIEW_TYPE_HEADER);
                header.path = "";
                allYearImgList.add(header);
                lastYear = year;
                yearItem.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allYearImgList.add(yearItem);
            } else {
                yearItem.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allYearImgList.add(yearItem);
            }

            // Month keys compare full month names with the year, such as "March 2021",
            // case-insensitively.
            if (!lastMonth.equalsIgnoreCase(month)) {

                VideoDetails header = new VideoDetails();
                header.date1 = dateimg;
                header.setViewType(TrashImageListAdapter.VIEW_TYPE_HEADER);
                header.path = "";
                allMonthImgList.add(header);
                lastMonth = month;
                monthItem.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allMonthImgList.add(monthItem);
            } else {
                monthItem.setViewType(TrashImageListAdapter.VIEW_TYPE_ITEM);
                allMonthImgList.add(monthItem);
            }
        }

    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The action mode shows menu_main. Item clicks are not handled, because
        // onActionItemClicked returns false.
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;


    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller to refresh after back. The Up button in onOptionsItemSelected
        // finishes without setting a result.
        setResult(RESULT_OK);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called when the mode ends by any route. Clearing the selection and dropping mActionMode lets
     * onListItemSelect start a new mode on the next selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        trashImageListAdapter.clearSelected();
        setNullToActionMode();

    }

    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Built on the UI thread from the restore click, so the constructor can show the dialog. The
     * trash map is read once here and saved after each restored item.
     */
    private class RestoreFilesAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        List<VideoDetails> selected = new ArrayList<>();
        ArrayList<VideoDetails> videoDetails = new ArrayList<>();
        int mProgressStatus = 0;
        ProgressDialog mProgressDialog;
        HashMap<String, VideoDetails> treshData = new HashMap<>();

        RestoreFilesAsync(Context mContext, List<VideoDetails> selected, ArrayList<VideoDetails> videoDetails) {
            this.mContext = mContext;
            this.selected = selected;
            this.videoDetails = videoDetails;
            treshData = PreferenceHelper.getTrashBin(mContext);
            mProgressStatus = 0;
            mProgressDialog = new ProgressDialog(TreshActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            // The dialog maximum is the number of selected entries, headers included.
            mProgressDialog.setMax(selected.size());
            mProgressDialog.show();
        }


        @Override
        protected String doInBackground(Void... voids) {
            for (int i = 0; i < selected.size(); i++) {
                VideoDetails item = selected.get(i);
                // Headers and paths missing from the trash map are skipped, but they still advance
                // the progress.
                if (treshData.containsKey(item.path) && item.viewType == TrashImageListAdapter.VIEW_TYPE_ITEM) {
                    File originalFile = new File(item.path);

                    // Same location as deleteFiles uses: storage root, then "/.nomedia/", then the
                    // original file name.
                    File trashFile = new File(Environment.getExternalStorageDirectory() + "/.nomedia/" + originalFile.getName());

                    Log.e("TAG:", "doInBackground: " + originalFile.getAbsolutePath() + " >> " + trashFile.getAbsolutePath());
                    // moves the file out of the hidden trash folder back to its original path
                    boolean isRestore = FragmentImages.renameFileUseJavaIO(trashFile.getAbsolutePath(), originalFile.getAbsolutePath());
                    if (isRestore) {


                        // After a successful move, the original path is added to MediaStore and
                        // the row for the trash path is removed. The MediaStore table is chosen by
                        // whether the MIME type contains "video".
                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.MediaColumns.TITLE, originalFile.getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, item.mime_type);
                        values.put(MediaStore.MediaColumns.DATA, originalFile.getAbsolutePath());
                        if (item.mime_type.contains("video")) {

                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{trashFile.getAbsolutePath()});
                        } else {
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{trashFile.getAbsolutePath()});
                        }
                        // The entry is removed only on success, so a failed rename leaves the item
                        // recorded in the trash map.
                        treshData.remove(item.path);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "something went wrong please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Saving and the storage-wide scan broadcast happen once per processed item,
                    // not once at the end.
                    PreferenceHelper.saveTrashBin(mContext, treshData);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                        sendBroadcast(scanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                }


                // Progress runs from 0 to n-1 against a maximum of n, so the bar stops one step
                // short before the dialog is dismissed.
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
            // Every selected entry is removed from the adapter here, whether or not its rename
            // succeeded.
            for (int i = 0; i < selected.size(); i++) {
                trashImageListAdapter.removeData(selected.get(i));
            }
            // Sets the shared flag that onActivityResult also checks when deciding whether to
            // reload.
            GetAllPhotos.isDelete = true;
            mProgressDialog.dismiss();
            Toast.makeText(mContext, selected.size() + " Restore file successfully", Toast.LENGTH_SHORT).show();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            lin_bottom.setVisibility(View.GONE);

        }

    }

    /**
     * Unlike restore, this task does not hold a trash map. deleteFiles reloads and saves it for
     * each item.
     */
    private class DeleteFilesAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        List<VideoDetails> selected = new ArrayList<>();
        ArrayList<VideoDetails> videoDetails = new ArrayList<>();
        int mProgressStatus = 0;
        ProgressDialog mProgressDialog;

        DeleteFilesAsync(Context mContext, List<VideoDetails> selected, ArrayList<VideoDetails> videoDetails) {
            this.mContext = mContext;
            this.selected = selected;
            this.videoDetails = videoDetails;
            mProgressStatus = 0;
            mProgressDialog = new ProgressDialog(TreshActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            mProgressDialog.setMax(selected.size());
            mProgressDialog.show();
        }


        @Override
        protected String doInBackground(Void... voids) {
            for (int i = 0; i < selected.size(); i++) {
                String path = selected.get(i).path;
                // Headers never reach deleteFiles, but they are still removed from the adapter
                // below.
                if (selected.get(i).viewType == TrashImageListAdapter.VIEW_TYPE_ITEM) {
                    deleteFiles(path, selected.get(i));
                }

                // The copy of i is captured by the Runnable. Removal is posted to the UI thread
                // because doInBackground runs off it.
                final int finalI = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trashImageListAdapter.removeData(selected.get(finalI));
                    }
                });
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
            // Sets the shared flag, then closes the dialog and the action mode.
            // onDestroyActionMode then clears whatever selection remains.
            GetAllPhotos.isDelete = true;
            mProgressDialog.dismiss();
            Toast.makeText(mContext, selected.size() + " item deleted.", Toast.LENGTH_SHORT).show();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            lin_bottom.setVisibility(View.GONE);

        }

    }


}
