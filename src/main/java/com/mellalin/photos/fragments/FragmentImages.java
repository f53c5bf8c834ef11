/*
 * Shows the device's photos and videos in one grid that moves between a day, a month and a year
 * level, and runs the selection actions on it: share, delete, move into an album, and mark as
 * favorite or important. Each level reads its own shared static list. Changes start a GetAllPhotos
 * task with this fragment's handler, and message 100 on that handler puts the list for the current
 * level back into the adapter. The static recyclerViewType (0 day, 1 month, 2 year) keeps the
 * level across fragment instances, and Init wires the host activity's static back button and title
 * once the view exists. Adapter callbacks start and finish an action mode, and the action methods
 * read the adapter's selected entries and end that mode when their work is done.
 */
package com.mellalin.photos.fragments;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.FirstActivity;
import com.mellalin.photos.R;
import com.mellalin.photos.activitys.FullScreenViewActivity;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.adapters.DialogAlbumsListAdapter;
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
import java.util.HashMap;
import java.util.List;

import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.BottomSheetCallback;
import org.michaelbel.bottomsheet.Utils;

/**
 * Receives taps, long presses and selection changes from the grid adapter, and row taps from the
 * album picker dialog adapter.
 */
public class FragmentImages extends Fragment implements AllImageListAdapter.Listener, DialogAlbumsListAdapter.Listener {
    DragSelectRecyclerView recycler_image_list;
    /**
     * Entries for the day level. The month and year lists below feed the other two levels. They
     * are static, so other classes and a new fragment instance see the same lists. shareFiles and
     * the delete task skip entries whose viewType is not VIEW_TYPE_ITEM, so these lists can also
     * hold rows that are not files.
     */
    public  static  ArrayList<VideoDetails> allImgList = new ArrayList<VideoDetails>();
    public  static  ArrayList<VideoDetails> allMonthImgList = new ArrayList<VideoDetails>();
    public  static  ArrayList<VideoDetails> allYearImgList = new ArrayList<VideoDetails>();
    public AllImageListAdapter allImageListAdapter;
    View rootView;
    /**
     * Column counts for the day, month and year grids. The span lookups below use them too.
     */
    public static final int columnD = 3;
    public static final int columnM = 8;
    public static final int columnY = 11;
    /**
     * Built once in Init and swapped on the same RecyclerView when the level changes. Each one has
     * its own span lookup.
     */
    GridLayoutManager gridLayoutManagerDay,gridLayoutManagerMonth,gridLayoutManagerYear;
    Context mContext;
    /**
     * Current grid level: 0 day, 1 month, 2 year. Init, both click listeners and the handler
     * branch on it. Any other value leaves the day layout in place with no title set by Init.
     */
    public static int recyclerViewType = 0;
    /**
     * Created in Init, so it is null before onCreateView runs. It is passed to every GetAllPhotos
     * task started from this class.
     */
    public Handler handler;
    /**
     * Spacing decoration used only at the day level. Switching to month or year removes it, and
     * going back to day adds it again, so it is attached at most once.
     */
    ItemOffsetDecoration itemDecoration;
    private String title;
    /**
     * Non-null once onListItemSelect has started the selection toolbar. It stays set after
     * finish() until setNullToActionMode clears it. Several actions call finish() on it without a
     * null check, so they rely on a selection being active.
     */
    private ActionMode mActionMode;
    /**
     * Parallel to icons. The index is the which value in openBottomMenu: 0 album, 1 favorite, 2
     * important.
     */
    private   int[] items = { R.string.create_new, R.string.favorite, R.string.important};
    private int[] icons = { R.drawable.ic_menu_collaction, R.drawable.ic_menu_favorite, R.drawable.ic_menu_important};
    /**
     * albumDialog is kept so onClickDialogAlbum can dismiss the picker. dialogAlbumList is the
     * exact list given to the picker's adapter, and onClickDialogAlbum indexes it with the tapped
     * position.
     */
    Dialog albumDialog;
    public ArrayList<AlbumDetails> dialogAlbumList = new ArrayList<>();
    /**
     * Stores the title in the arguments under the key "someTitle".
     */
    public static FragmentImages newInstance(String title) {
        FragmentImages fragment = new FragmentImages();
        Bundle args = new Bundle();
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_one,container, false);
        // The hosting activity. The delete task later casts it to Activity, and the handler reads
        // resources through it.
        mContext=getActivity();
        recycler_image_list = rootView.findViewById(R.id.recycler_image_list);
        setHasOptionsMenu(true);
        // Must run after findViewById, because Init configures recycler_image_list and adds the
        // adapter to it.
        Init();

        return rootView;
    }
    private void Init()
    {
        gridLayoutManagerDay = new GridLayoutManager(mContext,columnD);
        gridLayoutManagerDay.setSpanSizeLookup(onSpanSizeLookupDay);

        gridLayoutManagerMonth = new GridLayoutManager(mContext,columnM);
        gridLayoutManagerMonth.setSpanSizeLookup(onSpanSizeLookupMonth);


        gridLayoutManagerYear = new GridLayoutManager(mContext,columnY);
        gridLayoutManagerYear.setSpanSizeLookup(onSpanSizeLookupYear);

        // The grid is set up on the day layout and list, with the decoration that belongs to it,
        // then switched to the month or year level when that level was kept from before.
        recycler_image_list.setLayoutManager((gridLayoutManagerDay));
        // Passing this as the listener routes the adapter's onClick, onLongClick and
        // onSelectionChanged to this fragment.
        allImageListAdapter = new AllImageListAdapter(getActivity(),this);
        itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_1dp);
        recycler_image_list.addItemDecoration(itemDecoration);
        recycler_image_list.setAdapter(allImageListAdapter);
        // The second argument is the date pattern for the level. The day level uses "dd/MM/yyyy",
        // and the month and year levels pass their own patterns.
        allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
        allImageListAdapter.notifyDataSetChanged();
        // At level 0 the day setup above already matches, so only the title is written.
        if (recyclerViewType==0) {
            FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_day));
        } else if (recyclerViewType==1) {
            recycler_image_list.removeItemDecoration(itemDecoration);
            recycler_image_list.setLayoutManager((gridLayoutManagerMonth));
            allImageListAdapter.addData(allMonthImgList, "MMMM yyyyy");
            FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_month));
        } else if (recyclerViewType==2) {
            recycler_image_list.removeItemDecoration(itemDecoration);
            recycler_image_list.setLayoutManager((gridLayoutManagerYear));
            allImageListAdapter.addData(allYearImgList, "yyyy");
            FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_year));
        }
        FirstActivity.iv_back.setVisibility(View.VISIBLE);
         // Cycles day → month → year → day. It only does this while the title shows one of the
         // three level titles. Example: at level 0 a tap sets level 1, removes the spacing and
         // shows the 8-column month grid. At level 2 a tap sets level 0 and restores the spacing
         // on the 3-column grid. If the title holds any other text, the button is hidden instead.
         FirstActivity.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentTitle = FirstActivity.tv_main_tital.getText().toString();
                // The title text, compared case-insensitively with the three level strings, is how
                // the listener tells that this grid is the screen being shown.
                if (currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_year))
                        || currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_month))
                        || currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_day)))
                {
                    if (recyclerViewType==0) {
                        recyclerViewType=1;
                        recycler_image_list.removeItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager((gridLayoutManagerMonth));
                        allImageListAdapter.addData(allMonthImgList, "MMMM yyyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_month));
                    } else if (recyclerViewType==1) {
                         recyclerViewType=2;
                        recycler_image_list.removeItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager((gridLayoutManagerYear));
                        allImageListAdapter.addData(allYearImgList, "yyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_year));
                    } else if (recyclerViewType==2) {
                        recyclerViewType=0;
                        // The spacing was removed when leaving the day level, so it is added back
                        // here, exactly once per return to day.
                        recycler_image_list.addItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager(gridLayoutManagerDay);
                        allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_day));
                    }
                }
                else {
                    FirstActivity.iv_back.setVisibility(View.GONE);
                }
            }
        });
         // Tapping the title runs the same cycle as the back button. The two bodies are identical,
         // so a change to one must be made in both.
         FirstActivity.tv_main_tital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentTitle = FirstActivity.tv_main_tital.getText().toString();
                if (currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_year))
                        || currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_month))
                        || currentTitle.equalsIgnoreCase(getResources().getString(R.string.tital_day)))
                {
                    if (recyclerViewType==0) {
                        recyclerViewType=1;
                        recycler_image_list.removeItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager((gridLayoutManagerMonth));
                        allImageListAdapter.addData(allMonthImgList, "MMMM yyyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_month));
                    } else if (recyclerViewType==1) {
                        recyclerViewType=2;
                        recycler_image_list.removeItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager((gridLayoutManagerYear));
                        allImageListAdapter.addData(allYearImgList, "yyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_year));
                    } else if (recyclerViewType==2) {
                        recyclerViewType=0;
                        recycler_image_list.addItemDecoration(itemDecoration);
                        recycler_image_list.setLayoutManager(gridLayoutManagerDay);
                        allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
                        FirstActivity.tv_main_tital.setText(getResources().getString(R.string.tital_day));
                    }
                }
                else {
                    FirstActivity.iv_back.setVisibility(View.GONE);
                }
            }
        });

        // Message 100 reloads the adapter from the static list that matches the current level. It
        // does not touch the item decoration, and it reads the activity's resources, as a reload
        // may end after the fragment was detached. Returning false lets the Handler's own
        // handleMessage run too.
        this.handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (message.what == 100) {
                    Log.e("TAG", "handleMessage:" );
                    if (recyclerViewType==0) {
                        // The layout manager is set again here because a reload can arrive after
                        // the level changed. This keeps the grid shape in step with the list
                        // passed to the adapter.
                        recycler_image_list.setLayoutManager((gridLayoutManagerDay));
                        allImageListAdapter.addData(allImgList, "dd/MM/yyyy");
                        FirstActivity.tv_main_tital.setText(mContext.getResources().getString(R.string.tital_day));
                    } else if (recyclerViewType==1) {
                        recycler_image_list.setLayoutManager((gridLayoutManagerMonth));
                        allImageListAdapter.addData(allMonthImgList, "MMMM yyyyy");
                        FirstActivity.tv_main_tital.setText(mContext.getResources().getString(R.string.tital_month));
                    } else if (recyclerViewType==2) {
                        recycler_image_list.setLayoutManager((gridLayoutManagerYear));
                        allImageListAdapter.addData(allYearImgList, "yyyy");
                        FirstActivity.tv_main_tital.setText(mContext.getResources().getString(R.string.tital_year));
                    }
                }
                return false;
            }
        });
    }
    // Grid items take one cell, any other view type spans the full row
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupDay = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            // Reads allImageListAdapter, which exists once Init has run; the lookups are attached
            // to their managers only inside Init. Example at the day level: an item takes 1 of 3
            // cells, so three items share a row.
            switch (allImageListAdapter.getItemViewType(position)) {
                case AllImageListAdapter.VIEW_TYPE_ITEM: return 1;
                default: return columnD;
            }

        }
    };
    /**
     * With 8 columns, an item fills one eighth of a row, and any other view type returns 8 and
     * fills the whole row.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupMonth = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            switch (allImageListAdapter.getItemViewType(position)) {
                case AllImageListAdapter.VIEW_TYPE_ITEM: return 1;
                default: return columnM;
            }

        }
    };
    /**
     * With 11 columns, an item fills one eleventh of a row, and any other view type returns 11 and
     * fills the whole row.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookupYear = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            switch (allImageListAdapter.getItemViewType(position)) {
                case AllImageListAdapter.VIEW_TYPE_ITEM: return 1;
                default: return columnY;
            }

        }
    };
    /**
     * Clearing the reference lets onListItemSelect start a fresh action mode on the next
     * selection, because it only starts one while mActionMode is null.
     */
    public void setNullToActionMode () {
        if (mActionMode != null)
            mActionMode = null;
    }
    @Override
    public void onClick(int pos) {
        if(allImageListAdapter.getSelectedCount() > 0) {
            if (recyclerViewType==0) {
                allImageListAdapter.toggleSelected(pos);
            }
        }else {
            // Both static lists of the viewer are reset. videoDataList then receives the adapter's
            // current entries, so the viewer's positions line up with pos.
            FullScreenViewActivity.videoDataList=new ArrayList<>();
            FullScreenViewActivity.videoDataListNew=new ArrayList<>();
            FullScreenViewActivity.videoDataList= allImageListAdapter.getData();
            Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
            intent.putExtra("postion", pos);
            startActivityForResult(intent,2011);
        }
    }

    @Override
    public void onLongClick(int pos) {
        if (recyclerViewType==0) {
            // Drag selection is started only at the day level. At month or year a long press is
            // ignored.
            recycler_image_list.setDragSelectActive(true, pos);
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        // The count argument is not used; onListItemSelect asks the adapter for the selected count
        // itself.
        onListItemSelect(count);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  "+requestCode+" >> "+resultCode );
        // Acts only on a successful return from the viewer. It reloads only when a GetAllPhotos
        // static flag reports a delete or a favorite change.
        if (resultCode==Activity.RESULT_OK && requestCode==2011)
        {
            Log.e("TAG", "onActivityResult: ==  "+requestCode+" >> "+resultCode );
            if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite)
            {
                new GetAllPhotos(getActivity(),handler ).execute();
            }
        }
    }

    /**
     * Moves one media entry to the trash and drops it from the index. First it copies the file
     * into a ".nomedia" folder at the storage root with the same file name and records the entry
     * in the trash bin under videoDetails.path. When that step fails, nothing else is done, so the
     * file and its MediaStore row stay.
     */
    public void deleteFiles(String filePath,VideoDetails videoDetails) throws IOException {
        File file = new File(filePath);
        try {
            // The trash copy keeps only the file name. Example: a file at DCIM/Camera/a.jpg is
            // copied to .nomedia/a.jpg under the storage root.
            File trashPath = new File(Environment.getExternalStorageDirectory()+"/.nomedia", file.getName());
            FullScreenViewActivity.copyFile(file,trashPath);
            HashMap<String, VideoDetails> bin_videos = PreferenceHelper.getTrashBin(mContext);
            bin_videos.put(videoDetails.path, videoDetails);
            Log.e("TAG", "deleteFiles:>>after add  "+bin_videos.size() );
            PreferenceHelper.saveTrashBin(mContext, bin_videos);
        } catch (Exception e) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        String canonicalPath;
        // The canonical form resolves "." and ".." parts and links. If that fails, the absolute
        // path is used so the lookups below still get a key.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }
        HashMap<String, VideoDetails>favorite_videos = new HashMap<>();
        // The stored map is parsed only when a value was saved before; otherwise the removal check
        // runs on an empty map and nothing is written.
        String jsonFav = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        if(!jsonFav.isEmpty())
            favorite_videos = PreferenceHelper.getFavorite(jsonFav);
        // The preference is saved again only when the entry was really present, so files that were
        // never favorites cause no write.
        if(favorite_videos.containsKey(canonicalPath)) {
            favorite_videos.remove(canonicalPath);
            PreferenceHelper.saveFavorite(mContext, favorite_videos);

        }

        HashMap<String, VideoDetails>importantData = new HashMap<>();
        String jsonImportant = PreferenceHelper.getValue(mContext, "importantDataKey", "");
        if(!jsonImportant.isEmpty())
            importantData = PreferenceHelper.getImportant(jsonImportant);
        if(importantData.containsKey(canonicalPath)) {
            importantData.remove(canonicalPath);
            PreferenceHelper.saveImportant(mContext, importantData);

        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // Deletes by the DATA column of the Files table, which covers images and videos alike. The
        // return value is the number of rows removed.
        int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{ canonicalPath });
        // If no row matched the canonical path, the absolute path is tried when it differs. For
        // instance, a path reached through a link can be stored under the unresolved form.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{ absolutePath });
            }
        }
    }
    private void onListItemSelect(int count) {
        // Works from the adapter's own count. The first selection starts the toolbar, dropping to
        // zero finishes it, and every change rewrites the title. Example: two entries selected
        // gives "2 selected".
        boolean hasCheckedItems = allImageListAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback(getActivity(), allImageListAdapter,null,allImgList,true));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(allImageListAdapter
                    .getSelectedCount()) + " selected");
    }
    public void shareFiles() {
        // Entries that are not VIEW_TYPE_ITEM are skipped, so the share carries only real files.
        List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
        ArrayList<VideoDetails> data_list = allImageListAdapter.getData();
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < selected.size(); i++) {
            if(selected.get(i).viewType == AllImageListAdapter.VIEW_TYPE_ITEM){
                String filepath = selected.get(i).path;
                File file = new File(filepath);
                // The authority is the package name plus ".provider". It must match the
                // FileProvider the app declares, and the file must lie under a path that provider
                // is configured for.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                files.add(uri);
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_STREAM, files);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read-permission flag lets the receiving app open the content URIs without
            // storage access of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share files using..."));
        } catch (Exception e) {}
        // The selection ends whether or not the chooser could be started, because any exception
        // from startActivity is dropped above.
        mActionMode.finish();
    }
    /**
     * Opens a bottom sheet with one row per entry of items and icons. The tapped index picks the
     * action: 0 opens the album picker, 1 toggles favorites and 2 toggles important.
     */
    public void openBottomMenu() {

        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity());
        builder.setTitle(R.string.add_to);
        builder.setDividers(true);

        builder.setItems(items, icons, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG", "onClick:>> "+which );
                if(which == 0) {
                    dialogAlbumCollection();
                }
                if(which == 1) {
                    HashMap<String, VideoDetails> favoriteData = new HashMap<>();
                    String jsonData = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
                    if (!jsonData.isEmpty())
                        favoriteData = PreferenceHelper.getFavorite(jsonData);
                    List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
                    ArrayList<VideoDetails> data_list = allImageListAdapter.getData();

                    // Each selected entry is flipped on its own, keyed by its path. Example: with
                    // a already a favorite and b not, selecting both and tapping removes a and
                    // adds b.
                    for (int i = 0; i < selected.size(); i++) {
                        String filePath = selected.get(i).path;
                        if (favoriteData.containsKey(filePath)) {
                            favoriteData.remove(filePath);
                        } else {
                            Log.e("TAG:", "onClick: "+selected.get(i).path);
                            favoriteData.put(filePath, selected.get(i));
                        }
                    }
                    PreferenceHelper.saveFavorite(mContext, favoriteData);
                    Log.e("TAG", "onClick:>> "+favoriteData.size() );
                    // A reload is started with this fragment's handler, and the shared flag is
                    // raised so onActivityResult also reloads after the viewer returns.
                    new GetAllPhotos(getActivity(),handler  ).execute();
                    GetAllPhotos.isChangeInFavorite=true;
                    if (mActionMode!=null)
                        mActionMode.finish();
                }
                if(which == 2) {

                    HashMap<String, VideoDetails> importantData = new HashMap<>();
                    String jsonData = PreferenceHelper.getValue(mContext, "importantDataKey", "");
                    if (!jsonData.isEmpty())
                        importantData = PreferenceHelper.getImportant(jsonData);
                    Log.e("TAG", "onClickimportantData1:>> "+importantData.size() );
                    List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
                    ArrayList<VideoDetails> data_list = allImageListAdapter.getData();

                    // Same per-entry flip as favorites, using the important map under its own
                    // preference key.
                    for (int i = 0; i < selected.size(); i++) {
                        String filePath = selected.get(i).path;
                        if (importantData.containsKey(filePath)) {
                            importantData.remove(filePath);
                        } else {
                            importantData.put(filePath, selected.get(i));
                        }
                        Log.e("TAG:", "onClick: "+selected.get(i));
                    }
                    PreferenceHelper.saveImportant(mContext, importantData);
                    Log.e("TAG", "onClick:>> "+importantData.size() );
                    new GetAllPhotos(getActivity(),handler  ).execute();
                    // This branch raises the same isChangeInFavorite flag as the favorite branch;
                    // GetAllPhotos has no separate flag for the important list.
                    GetAllPhotos.isChangeInFavorite=true;
                    if (mActionMode!=null)
                        mActionMode.finish();
                }
            }
        });
        builder.setCallback(new BottomSheetCallback() {
            @Override
            public void onShown() {
            }
            @Override
            public void onDismissed() {
            }
        });

        builder.setWindowDimming(170);
        // Utils.dp converts 48 dp into pixels for this device, so each row keeps the same physical
        // height on every screen density.
        builder.setCellHeight(Utils.dp(mContext, 48));

        builder.show();
    }
    /**
     * Shows the album picker. dialogAlbumList is a copy of FragmentAlbum.albumList with the
     * "New Album" entry at position 0, so the shared list is left unchanged.
     */
    public void dialogAlbumCollection() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_add_to_album, null);
        dialogAlbumList = new ArrayList<>();
        RecyclerView recyclerView=alertLayout.findViewById(R.id.recycler_album_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        DialogAlbumsListAdapter  dialogAlbumsListAdapter = new DialogAlbumsListAdapter(getActivity(), this);
        recyclerView.setAdapter(dialogAlbumsListAdapter);

        dialogAlbumList =new ArrayList<>(FragmentAlbum.albumList);
        AlbumDetails albumDetails = new AlbumDetails();
        albumDetails.setFoldername("New Album");
        albumDetails.setSize("");
        dialogAlbumList.add(0,albumDetails);
        dialogAlbumsListAdapter.addData(dialogAlbumList);
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setCancelable(true);
        // show() both builds and displays the dialog. The returned dialog is kept so a row tap can
        // close it.
        albumDialog = alertDialogBuilder.show();
    }
    @Override
    public void onClickDialogAlbum(int position) {
        Log.e("TAG", "onClickDialogAlbum: "+position );
        if(position==0)
        {
            createNewAlbumDialog();
        }
        else {
            createNewAlbum(dialogAlbumList.get(position).getFoldername());
        }
        albumDialog.dismiss();
    }

    public void createNewAlbumDialog()
    {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.view_newalbum_alert, null);
        alertBox.setView(dialogView);
        EditText et_name=dialogView.findViewById(R.id.et_name);

        alertBox.setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A name of only spaces counts as empty, so a toast is shown and nothing is
                // created. The action mode stays open in that case, while CANCEL ends it.
                if (et_name.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_new_album), Toast.LENGTH_SHORT).show();
                }else
                {
                    // The untrimmed text is used, so leading or trailing spaces become part of the
                    // folder name.
                    String folderName=et_name.getText().toString();

                    createNewAlbum(folderName);
                }

                dialog.dismiss();

            }});

        alertBox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mActionMode.finish();
                dialog.cancel();
            }});
        AlertDialog alertDialog = alertBox.create();
        alertDialog.show();
    }

    public void createNewAlbum(String folderName )
    {
        // The album is a folder directly under the external storage root. createFolder only logs
        // whether mkdir succeeded, so an existing folder is reused.
        String  dir =Environment.getExternalStorageDirectory()+"/"+folderName + "/";
        createFolder(folderName);
        // Example: moving DCIM/a.jpg into "Trips" renames it to Trips/a.jpg under the storage
        // root. On success the MediaStore gets a row for the new path, and the old row is deleted.
        List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
        for (int i = 0; i < selected.size(); i++) {
            String oldPath = selected.get(i).path;
            // The name is the text after the last slash. With no slash, lastIndexOf gives -1 and
            // the whole path is used.
            String imageName = oldPath.substring(oldPath.lastIndexOf("/") + 1);
            String newPath =dir + imageName ;
            // The move returns false when the target already exists or, File.renameTo being a plain
            // rename, is on another filesystem. That case falls through to the toast.
            boolean moved= renameFileUseJavaIO(oldPath,newPath);
            if (moved) {
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, imageName);
                values.put(MediaStore.Video.Media.MIME_TYPE, selected.get(i).mime_type);
                values.put(MediaStore.Video.Media.DATA, newPath);
                // Any type containing "video" goes to the video table, and every other type goes
                // to the images table. The insert comes before the delete of the old path, in the
                // same table.
                if (selected.get(i).mime_type.contains("video"))  {
                    getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{ oldPath });
                }else {
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{ oldPath });
                }

            }else{
                // A failed move shows a toast for that file and the loop goes on with the rest, so
                // the MediaStore is left untouched for that file.
                Toast.makeText(getActivity(),
                        "something went wrong please try again",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // On KITKAT and later a scan-file broadcast is sent for the storage root. Older versions
        // get a media-mounted broadcast for the same root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(intent);
        } else {
            getActivity().sendBroadcast
                    (new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        // After the moves, the grid is reloaded through the handler and isDelete is raised, so the
        // viewer's return path also triggers a reload. The action mode is then finished.
        new GetAllPhotos(getActivity(),handler  ).execute();
        GetAllPhotos.isDelete=true;
        Toast.makeText(getActivity(),folderName+" create new collection",Toast.LENGTH_SHORT).show();
        mActionMode.finish();
    }

    /**
     * mkdir creates only the last folder level. It returns false when the folder already exists or
     * its parent is missing. Either result is only printed, and nothing is reported to the caller.
     */
    public static void createFolder(String folderName) {
        String  path =Environment.getExternalStorageDirectory()+"/"+folderName ;
        File file = new File(path);
        try {
            boolean fileCreated = file.mkdir();
            if (fileCreated) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null or blank path on either side returns false without touching any file. The outcome is
     * only logged.
     */
    public static boolean renameFileUseJavaIO(String fromFileName, String toFileName) {
        boolean ret;
        if (fromFileName == null || fromFileName.trim().length() <= 0
                || toFileName == null || toFileName.trim().length() <= 0) {
            ret = false;
        } else {
            // if success then will return true, else will return false. An existing target is
            // never replaced: the move fails instead.
            ret=    !new File(toFileName).exists() && new File(fromFileName).renameTo(new File(toFileName));
            if (ret)
            {
                Log.e("TAG", "renameFileUseJavaIO:success " );
            }else
            {
                Log.e("TAG", "renameFileUseJavaIO:success fail" );
            }
        }
        return ret;
    }
    /**
     * Asks for confirmation. Yes hands the selected entries and the adapter's data to the delete
     * task, which finishes the action mode when it ends. No finishes the mode at once and leaves
     * every file in place.
     */
    public void deleteRows() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
        alertBox.setView(getLayoutInflater().inflate(R.layout.view_delete_alert, null));

        alertBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                List<VideoDetails> selected = allImageListAdapter.getSelectedIndices();
                ArrayList<VideoDetails> data_list = allImageListAdapter.getData();
                new DeleteFilesAsync(mContext,selected, data_list).execute();
                dialog.dismiss();
            }});

        alertBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mActionMode.finish();
                dialog.cancel();
            }});
        AlertDialog alertDialog = alertBox.create();
        alertDialog.show();

    }
    /**
     * Deletes the selected files off the UI thread while a progress dialog shows how far it has
     * got. The constructor runs on the calling thread, which shows a non-cancelable horizontal
     * dialog whose maximum is the number of selected entries.
     */
    private class DeleteFilesAsync extends AsyncTask<Void, Integer, String> {

        Context mContext;
        List<VideoDetails> selected = new ArrayList<>();
        ProgressDialog mProgressDialog;
        int mProgressStatus = 0;
        ArrayList<VideoDetails> videoDetails = new ArrayList<>();
        DeleteFilesAsync(Context mContext,List<VideoDetails> selected,ArrayList<VideoDetails> videoDetails) {
            this.mContext = mContext;
            this.selected = selected;
            this.videoDetails = videoDetails;
            mProgressStatus = 0;
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please Wait...");
            mProgressDialog.setMessage("Work in Progress ...");
            mProgressDialog.setMax(selected.size());
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // An IOException on one entry is printed and the loop moves on. Every selected entry,
            // file or not, is then removed from the adapter, even when its trash copy failed.
            for (int i = 0; i < selected.size(); i++) {
                String filepath = selected.get(i).path;
                try {
                    if(selected.get(i).viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                        deleteFiles(filepath,selected.get(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The anonymous Runnable needs an effectively final copy of the loop index.
                final int finalI = i;
                // The adapter is changed only on the UI thread, so each removal is posted there
                // rather than done in the background loop, through the task's own activity, as the
                // fragment may have been detached meanwhile.
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allImageListAdapter.removeData(selected.get(finalI));
                    }
                });
                // Each call reaches onProgressUpdate on the UI thread, which moves the dialog's
                // bar to the published index.
                publishProgress(i);
            }
            return "Done";
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.e("TAG", "onProgressUpdate:>> "+values[0] );
            mProgressDialog.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Started through the task's own activity and this fragment's handler, so the reload's
            // result reaches the grid. isDelete is raised for the viewer's return path.
            new GetAllPhotos((Activity) mContext,handler  ).execute();
            GetAllPhotos.isDelete=true;
            mProgressDialog.dismiss();
            // The count is the whole selection, including any non-file rows that were skipped by
            // the delete step.
            Toast.makeText(mContext, selected.size() + " item deleted." ,Toast.LENGTH_SHORT).show();
            mActionMode.finish();
        }
    }
}
