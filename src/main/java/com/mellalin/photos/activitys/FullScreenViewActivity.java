/*
 * Shows the media items of a shared static list in a swipeable full-screen pager and lets the user
 * share, favorite, move to trash, mark as important, move into an album folder, or hand an image
 * to a "Set as" chooser. A caller fills videoDataList before starting the activity and passes a
 * "postion" extra. onCreate copies only the VIEW_TYPE_ITEM rows into videoDataListNew, and every
 * later action reads the item at the pager's current index in that list. Favorites, important
 * items and the trash bin are kept as serialized maps through PreferenceHelper, and changes are
 * signalled to other screens through the static flags in GetAllPhotos. When the adapter becomes
 * empty, or on back, the remaining items are returned as the "newData" result and the activity
 * finishes.
 */
package com.mellalin.photos.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mellalin.photos.R;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.adapters.DialogAlbumsListAdapter;
import com.mellalin.photos.adapters.FullScreenImageAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.AdManager;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.PreferenceHelper;
import com.mellalin.photos.widgets.CustomFontText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * Acts as the click listener for the adapter's image and video views, which onClick uses to show
 * or hide the bars, and as the listener for rows of the album-picker dialog.
 */
public class FullScreenViewActivity extends AppCompatActivity implements View.OnClickListener, DialogAlbumsListAdapter.Listener {
    /**
     * Built over videoDataListNew, so removeData on the adapter and index lookups into
     * videoDataListNew refer to the same items.
     */
    FullScreenImageAdapter fullScreenImageAdapter;
    ViewPager view_pager;
    /**
     * True while the top and bottom bars are hidden; onClick and scheduleHideBars flip it together
     * with the slide animations.
     */
    boolean isImageFitToScreen;
    /**
     * Starts as the index into videoDataList from the intent, then onCreate remaps it to an index
     * into the filtered videoDataListNew.
     */
    public int postion;
    /**
     * Static, so the caller fills it before starting this activity; it may hold rows whose
     * viewType is not VIEW_TYPE_ITEM, which are left out of the pager.
     */
    public static ArrayList<VideoDetails> videoDataList = new ArrayList<>();
    /**
     * Static and cleared on every onCreate; it is the list the pager adapter shows and the list
     * every button handler indexes by the current page.
     */
    public static ArrayList<VideoDetails> videoDataListNew = new ArrayList<>();
    /**
     * In-memory copy of the stored favorites, keyed by file path; it drives the filled or empty
     * star icon.
     */
    HashMap<String, VideoDetails> favoriteData;
    ImageView iv_favorite, iv_delete, iv_share;
    Context mContext;
    CustomFontText tv_tital;
    View view_bottom, view_topview;
    private final int THREE_SECONDS = 3000;
    /**
     * Parallel to icons: index 0 opens the album picker and index 1 toggles "important", matching
     * the idx checks in openBottomMenu.
     */
    private int[] items = {R.string.create_new, R.string.important};
    private int[] icons = {R.drawable.ic_menu_collaction, R.drawable.ic_menu_important};
    /**
     * Rebuilt by dialogAlbumCollection each time the picker opens, with a "New Album" placeholder
     * at index 0.
     */
    public ArrayList<AlbumDetails> dialogAlbumList = new ArrayList<>();
    Dialog albumDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_view);

        mContext = FullScreenViewActivity.this;
        postion = getIntent().getIntExtra("postion", 0);
        view_bottom = findViewById(R.id.view_bottom);
        view_topview = findViewById(R.id.view_topview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tv_tital = toolbar.findViewById(R.id.tv_tital);
        toolbar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        view_pager = findViewById(R.id.view_pager);

        // The list is static and outlives earlier launches, so it is emptied before being
        // refilled.
        videoDataListNew.clear();
        for (int j = 0; j < videoDataList.size(); j++) {
            if (videoDataList.get(j).viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                videoDataListNew.add(videoDataList.get(j));
            }
        }

        // Maps the tapped item into the filtered list. Example: videoDataList is [X, A, B, Y, C],
        // where X and Y are not items and postion is 4 (C); the filtered list is [A, B, C], so
        // postion becomes 2.
        postion = videoDataListNew.indexOf(videoDataList.get(postion));

        favoriteData = new HashMap<>();
        favoriteData.clear();
        // An empty string means no favorites were ever saved; otherwise the stored string is
        // parsed into a path-to-details map.
        String setting = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        if (!setting.isEmpty()) {
            favoriteData = PreferenceHelper.getFavorite(setting);
        }
        // Must follow the remapping of postion and the favorites load, because Init uses both for
        // the first page and its star icon.
        Init();

        AdManager.getInstance().LoadFullScreenAdd(2);
    }

    private void Init() {
        iv_favorite = findViewById(R.id.iv_favorite);
        iv_delete = findViewById(R.id.iv_delete);
        iv_share = findViewById(R.id.iv_share);

        fullScreenImageAdapter = new FullScreenImageAdapter(FullScreenViewActivity.this, videoDataListNew, this);
        view_pager.setAdapter(fullScreenImageAdapter);

        // displaying selected image first
        view_pager.setCurrentItem(postion);


        // Sets the star for the first page; later pages are handled in onPageSelected.
        if (favoriteData.containsKey(fullScreenImageAdapter.getItemData(view_pager.getCurrentItem()).path)) {
            iv_favorite.setImageResource(R.drawable.ic_star_bottomfill);
        } else {
            iv_favorite.setImageResource(R.drawable.ic_star_bottom);
        }

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Finishes the activity when no items are left, or when the selected row is not a
                // VIEW_TYPE_ITEM; otherwise it refreshes the star for the new page.
                if (fullScreenImageAdapter.getCount() > 0) {
                    if (fullScreenImageAdapter.getItemData(position).viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                        if (favoriteData.containsKey(fullScreenImageAdapter.getItemData(position).path)) {
                            iv_favorite.setImageResource(R.drawable.ic_star_bottomfill);
                        } else {
                            iv_favorite.setImageResource(R.drawable.ic_star_bottom);
                        }
                        // The menu is prepared again for the new page: Set as is for images only.
                        invalidateOptionsMenu();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current item through a content URI from the FileProvider with a
                // hard-coded authority, with a wildcard type so images and videos both pass.
                File file = new File(videoDataListNew.get(view_pager.getCurrentItem()).path);
                Uri uri = FileProvider.getUriForFile(FullScreenViewActivity.this, "com.mellalin.photos.provider", file);
                // Exceptions from building or starting the chooser are caught and ignored, so a
                // failed share leaves the screen as it was.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "Share files using..."));
                } catch (Exception e) {

                }
            }
        });

        iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored map afresh rather than using favoriteData, toggles the current
                // path in it, saves it, and then makes favoriteData point at the same map.
                HashMap<String, VideoDetails> dataList = new HashMap<>();
                String setting = PreferenceHelper.getValue(getApplicationContext(), "favoriteDataKey", "");
                if (!setting.isEmpty()) {
                    dataList = PreferenceHelper.getFavorite(setting);
                }

                String key = videoDataListNew.get(view_pager.getCurrentItem()).path;
                if (dataList.containsKey(key)) {
                    dataList.remove(key);
                    iv_favorite.setImageResource(R.drawable.ic_star_bottom);
                } else {
                    dataList.put(key, videoDataListNew.get(view_pager.getCurrentItem()));
                    iv_favorite.setImageResource(R.drawable.ic_star_bottomfill);
                }

                favoriteData = new HashMap<>();
                favoriteData.clear();
                favoriteData = dataList;
                PreferenceHelper.saveFavorite(getApplicationContext(), dataList);
                // Raises the shared flag that tells other screens the favorites or important sets
                // changed.
                GetAllPhotos.isChangeInFavorite = true;
            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation first; only "Yes" moves the current item to the trash bin.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = getLayoutInflater().inflate(R.layout.view_delete_alert, null);
                builder.setView(view);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {

                        // The item is taken at the current page before moveToTrash runs, and
                        // deleteFiles reads the same current page, so the page must not change in
                        // between.
                        String path = videoDataListNew.get(view_pager.getCurrentItem()).path;
                        // On failure the item stays in the adapter and the pager is left where it
                        // was.
                        if (!moveToTrash(path)) {
                            Toast.makeText(getApplicationContext(), "something went wrong please try again", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        fullScreenImageAdapter.removeData(view_pager.getCurrentItem());
                        fullScreenImageAdapter.notifyDataSetChanged();
                        // Picks the page to show after removal. With 3 items on page 0, the size
                        // becomes 2, which is greater than 0, so the pager stays at 0 and shows
                        // the next item. With 3 items on page 2 (the last), the size becomes 2,
                        // which is not greater than 2, so it moves to page 1.
                        if (videoDataListNew.size() > view_pager.getCurrentItem()) {
                            view_pager.setCurrentItem(getItem(0), false);
                        } else {
                            view_pager.setCurrentItem(getItem(-1), false);
                        }
                        // Raises the shared flag so other screens know the media set changed.
                        GetAllPhotos.isDelete = true;
                        // Prepared again for the item now shown, or to hand the list back when none is left.
                        invalidateOptionsMenu();
                        Toast.makeText(getApplicationContext(), "1 item deleted.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });

        // Only logs messages whose what is 100 and returns false, so the message is not marked as
        // handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                if (message.what == 100) {
                    Log.e("TAG", "handleMessage:");
                }
                return false;
            }
        });
    }

    public Handler handler;

    /**
     * Offset from the current page; getItem(0) is the current page and getItem(-1) is the one
     * before it.
     */
    private int getItem(int i) {
        return view_pager.getCurrentItem() + i;
    }


    /**
     * Answers false when moving the file to the trash failed, so the caller keeps the item.
     */
    public boolean moveToTrash(String path) {

        // Any exception from deleteFiles, including a failed copy, is turned into false.
        try {
            File file = new File(path);
            deleteFiles(file);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // Moves the file into the trash bin, drops it from favorites/important and from the MediaStore
    public void deleteFiles(File mFile) throws IOException {
        // Target is a file with the same name inside a ".nomedia" folder at the external storage
        // root, so a later trashed file with the same name overwrites the earlier copy.
        File nomedia = new File(Environment.getExternalStorageDirectory() + "/.nomedia", mFile.getName());
        // The copy comes first, so if copyFile throws, nothing is recorded in the trash bin and
        // favorites, important and MediaStore are left untouched.
        copyFile(mFile, nomedia);
        // Loads the stored trash map, adds the current item, and saves it back, so earlier trash
        // entries are kept.
        HashMap<String, VideoDetails> trshData = PreferenceHelper.getTrashBin(mContext);
        // The trash bin is keyed on the current pager item's path.
        trshData.put(videoDataListNew.get(view_pager.getCurrentItem()).path, videoDataListNew.get(view_pager.getCurrentItem()));
        Log.e("TAG", "deleteFiles:>>after add  " + trshData.size());
        PreferenceHelper.saveTrashBin(mContext, trshData);
        ContentResolver resolver = mContext.getContentResolver();
        // The canonical path is the key used to match favorites, important entries and the
        // MediaStore DATA column; if resolving it throws, the absolute path is used instead.
        String canonicalPath = null;
        try {
            canonicalPath = mFile.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = mFile.getAbsolutePath();
        }
        HashMap<String, VideoDetails> favorites = new HashMap<>();

        String setting = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        if (!setting.isEmpty()) {
            favorites = PreferenceHelper.getFavorite(setting);
            // The entry is removed only when its key equals the canonical path string exactly;
            // favoriteData is then replaced so the star state matches what was saved.
            if (favorites.containsKey(canonicalPath)) {
                favorites.remove(canonicalPath);
                PreferenceHelper.saveFavorite(mContext, favorites);
                favoriteData = new HashMap<>();
                favoriteData.clear();
                favoriteData = favorites;
            }
        }

        HashMap<String, VideoDetails> importantData = new HashMap<>();
        String importantSetting = PreferenceHelper.getValue(mContext, "importantDataKey", "");
        if (!importantSetting.isEmpty()) {
            importantData = PreferenceHelper.getImportant(importantSetting);
            // Works like the favorites step but on the "important" map, which has no in-memory
            // copy in this activity.
            if (importantData.containsKey(canonicalPath)) {
                importantData.remove(canonicalPath);
                PreferenceHelper.saveImportant(mContext, importantData);
            }
        }


        // Deletes the MediaStore row whose DATA equals the canonical path. If no row matched and
        // the absolute path differs, for example when the path goes through a symlink, it retries
        // with the absolute path.
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?",
                new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = mFile.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }

    }

    /**
     * Copies src to dst in one channel transfer of the source's size. It first creates any missing
     * parent folders and an empty dst, and closes both channels in finally even when opening or
     * transferring throws. IOExceptions reach the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Shows a bottom sheet with the entries from items and icons, 48dp rows, and dimming behind
     * it.
     */
    public void openBottomMenu() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setTitle(R.string.add_to);
        builder.setItems(items, icons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                Log.e("TAG", "onClick:>> " + idx);
                // idx is the position in items: 0 opens the album picker, and 1 toggles the
                // current path in the stored "important" map.
                if (idx == 0) {
                    // Create New Collaction
                    dialogAlbumCollection();
                }

                if (idx == 1) {
                    // Important
                    HashMap<String, VideoDetails> importantData = new HashMap<>();
                    String setting = PreferenceHelper.getValue(mContext, "importantDataKey", "");
                    if (!setting.isEmpty()) {
                        importantData = PreferenceHelper.getImportant(setting);
                    }

                    Log.e("TAG", "onClickimportantData1:>> " + importantData.size());
                    // Same toggle scheme as favorites: the key is the file path, and an existing
                    // key is removed while a missing key is added with the current item's details.
                    VideoDetails videoDetails = videoDataListNew.get(view_pager.getCurrentItem());
                    String key = videoDetails.path;
                    if (importantData.containsKey(key)) {
                        importantData.remove(key);
                    } else {
                        importantData.put(key, videoDetails);
                    }

                    PreferenceHelper.saveImportant(mContext, importantData);
                    Log.e("TAG", "onClick:>> " + importantData.size());
                    GetAllPhotos.isChangeInFavorite = true;
                }
            }
        });
        builder.setWindowDimming(170);
        builder.setCellHeight(Utils.dp(mContext, 48));
        builder.show();
    }

    /**
     * Builds the album picker over a copy of the shared album list with a "New Album" row first;
     * the shown dialog is kept in albumDialog so onClickDialogAlbum can dismiss it.
     */
    public void dialogAlbumCollection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_to_album, null);

        dialogAlbumList = new ArrayList<>();
        final RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_album_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DialogAlbumsListAdapter albumDetailsAdapter = new DialogAlbumsListAdapter(mContext, this);
        recyclerView.setAdapter(albumDetailsAdapter);
        // A copy of the shared FragmentAlbum list, so the "New Album" placeholder leaves that list
        // unchanged. onClickDialogAlbum relies on index 0 being the placeholder.
        dialogAlbumList = new ArrayList<>(FragmentAlbum.albumList);
        AlbumDetails albumDetails = new AlbumDetails();
        albumDetails.setFoldername("New Album");
        albumDetails.setSize("");
        dialogAlbumList.add(0, albumDetails);
        albumDetailsAdapter.addData(dialogAlbumList);

        builder.setView(dialogView);
        builder.setCancelable(true);
        albumDialog = builder.show();

    }

    @Override
    public void onClickDialogAlbum(int position) {
        // Index 0 is the placeholder and asks for a new name; any other index moves the current
        // item into that existing album's folder name.
        if (position == 0) {
            createNewAlbumDialog();
        } else {
            createNewAlbum(dialogAlbumList.get(position).getFoldername());
        }
        albumDialog.dismiss();
    }

    /**
     * Asks for a folder name. A name that is blank after trimming shows a message and nothing is
     * created; any other name is passed on untrimmed.
     */
    private void createNewAlbumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.view_newalbum_alert, null);
        builder.setView(view);

        EditText et_name = view.findViewById(R.id.et_name);

        builder.setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (et_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_new_album), Toast.LENGTH_SHORT).show();
                } else {
                    String newFolder = et_name.getText().toString();
                    createNewAlbum(newFolder);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Moves the current file into a folder under the external storage root and swaps its
     * MediaStore row. Example: root/DCIM/a.jpg with folder "Trips" becomes root/Trips/a.jpg, and a
     * new row is inserted for the new path before the old path's row is deleted. Items whose MIME
     * type contains "video" use the video table; all others use the images table.
     */
    private void createNewAlbum(String newFolder) {
        String externalRoot = Environment.getExternalStorageDirectory().toString();
        String folderPath = externalRoot + "/" + newFolder + "/";
        // createFolder uses mkdir, so a name with nested segments is created only when its parent
        // folder already exists.
        createFolder(newFolder);
        VideoDetails videoDetails = videoDataListNew.get(view_pager.getCurrentItem());
        String fileLocation = videoDetails.path;
        int pos = fileLocation.lastIndexOf("/");
        String fileName = fileLocation.substring(pos + 1);
        String newLocation = folderPath + fileName;
        // The MediaStore rows change only when the rename reports success; otherwise only the
        // error message is shown.
        if (FragmentImages.renameFileUseJavaIO(fileLocation, newLocation)) {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Files.FileColumns.TITLE, fileName);
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, videoDetails.mime_type);
            values.put(MediaStore.Images.Media.DATA, newLocation);
            if (videoDetails.mime_type.contains("video")) {
                this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{fileLocation});
            } else {
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{fileLocation});
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_as_album), Toast.LENGTH_SHORT).show();
            Toast.makeText(getApplicationContext(), newFolder + " Create new collction", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "something went wrong please try again", Toast.LENGTH_SHORT).show();
        }

        // The scan broadcast runs whether or not the move succeeded.
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // From KitKat on, a scan request for the whole storage root is broadcast; on older
        // versions a media-mounted broadcast for the root is sent instead.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        // The flag is raised even when the move failed.
        GetAllPhotos.isDelete = true;
    }

    /**
     * mkdir creates one level only and returns false when the folder exists or its parent is
     * missing; the result is only printed and never returned.
     */
    public void createFolder(String folderName) {
        String externalRoot = Environment.getExternalStorageDirectory().toString();
        String folderPath = externalRoot + "/" + folderName;
        File folder = new File(folderPath);

        try {
            if (folder.mkdir()) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }


    Menu menu;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call. It hides "Set as" for items whose MIME type
        // contains "video", and when the adapter is empty it returns the remaining list and
        // finishes; that is why the delete handler invalidates the menu.
        MenuItem menuItem = menu.findItem(R.id.action_set_as);
        if (fullScreenImageAdapter.getCount() > 0) {
            if (fullScreenImageAdapter.getItemData(view_pager.getCurrentItem()).mime_type.contains("video")) {
                menuItem.setVisible(false);
            } else {
                menuItem.setVisible(true);
            }
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("newData", fullScreenImageAdapter.getAllItemData());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_details:
                Intent i = new Intent(getApplicationContext(), InformationActivity.class);
                // Sends the index into the filtered list, not into videoDataList.
                i.putExtra("Postion", view_pager.getCurrentItem());
                startActivity(i);
                break;

            case R.id.action_add_to:
                openBottomMenu();
                break;
            case R.id.action_set_as:
                // Hands the current file to apps that accept ACTION_ATTACH_DATA, with a read grant
                // on the content URI; the type is always sent as image/jpeg.
                File file = new File(videoDataListNew.get(view_pager.getCurrentItem()).path);

                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                Intent sIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                sIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sIntent.setDataAndType(uri, "image/jpeg");
                sIntent.putExtra("mimeType", "image/jpeg");
                sIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sIntent, "Set as:"));
                break;
        }
        // Calls the superclass for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns the adapter's current items as "newData" with RESULT_OK, so the caller can
        // reflect deletions and moves.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("newData", fullScreenImageAdapter.getAllItemData());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Length of every bar slide, in milliseconds.
     */
    int durationTime = 300;

    public void slideUp(View view) {
        // These slides set fill-after so each view keeps its end offset. slideUp and slideDown
        // move the bottom bar by its own height, and slideTopBarUp and slideTopBarDown move the
        // top bar above the screen and back.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(durationTime);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        // Moves the view down by its own height; fill-after keeps it off-screen after the
        // animation ends.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(durationTime);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }

    public void slideTopBarUp(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(durationTime);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideTopBarDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        animate.setDuration(durationTime);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Also makes the top bar visible again, since the hide path in onClick sets it to GONE.
        view_topview.setVisibility(View.VISIBLE);
    }

    public Handler hideBarsHandler;

    /**
     * Each call makes a new Handler and posts a task that hides the bars after THREE_SECONDS if
     * they are shown. The task re-posts itself every THREE_SECONDS, so it keeps running until its
     * handler's callbacks are removed.
     */
    public void scheduleHideBars() {
        hideBarsHandler = new Handler();
        // Keeps a reference to the latest handler, which the running task uses to re-post itself.
        hideBarsHandler.postDelayed(new Runnable() {
            public void run() {
                if (!isImageFitToScreen) {
                    slideDown(view_bottom);
                    slideTopBarUp(view_topview);
                    isImageFitToScreen = true;
                }
                hideBarsHandler.postDelayed(this, THREE_SECONDS);
            }
        }, THREE_SECONDS);
    }

    @Override
    public void onClick(View view) {
        // A tap on the image or video toggles the bars. Showing clears the flag, slides both bars
        // in and makes them visible; hiding sets both to GONE before sliding them out and sets the
        // flag.
        switch (view.getId()) {
            case R.id.imgDisplay:
            case R.id.videoDisplay:
                if (isImageFitToScreen) {
                    isImageFitToScreen = false;
                    slideUp(view_bottom);
                    slideTopBarDown(view_topview);
                    view_bottom.setVisibility(View.VISIBLE);
                    view_topview.setVisibility(View.VISIBLE);
                } else {
                    view_bottom.setVisibility(View.GONE);
                    view_topview.setVisibility(View.GONE);
                    slideDown(view_bottom);
                    slideTopBarUp(view_topview);
                    isImageFitToScreen = true;
                }
                break;
        }
    }

}
