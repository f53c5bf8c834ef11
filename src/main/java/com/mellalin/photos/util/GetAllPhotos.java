/*
 * Reads every image and video from the device media store and turns them into the lists the photo
 * and album screens show. The constructor resets the static lists in FragmentImages and
 * FragmentAlbum, runs the media query on the calling thread in fn_imagespath and builds all lists
 * once; doInBackground then rebuilds them from originalDataList through fetchFolderList.
 * fetchFolderList groups items into folder albums, appends the Favorite, Important and Trash
 * albums kept in preferences, and splits the date-sorted items into day, month and year lists with
 * header entries. onPostExecute publishes the lists through setNewData and then signals the
 * handler.
 */
package com.mellalin.photos.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;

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

public class GetAllPhotos extends AsyncTask<String, String, String> {

    ArrayList<String> mFolderNames = new ArrayList<>();
    /**
     * Holds the last query result; fn_imagespath replaces it and doInBackground reads it back, so
     * the background rebuild uses the items the constructor loaded.
     */
    public static ArrayList<VideoDetails> originalDataList = new ArrayList<>();
    public static boolean isDelete = false;
    public static boolean isChangeInFavorite = false;
    ArrayList<VideoDetails> allImgList = new ArrayList<>();
    ArrayList<VideoDetails> allMonthImgList = new ArrayList<>();
    ArrayList<VideoDetails> allYearImgList = new ArrayList<>();
    ArrayList<AlbumDetails> albumDetails = new ArrayList<>();
    private android.os.Handler handler;
    Activity mContext;


    public GetAllPhotos(Activity mContext, Handler handler) {
        this.handler = handler;
        this.mContext = mContext;
        mFolderListHashMapBackUp = new HashMap<>();
        mFolderNames = new ArrayList<>();
        // Until onPostExecute runs, the fragments see these empty lists rather than earlier data.
        FragmentImages.allImgList = new ArrayList<>();
        FragmentImages.allMonthImgList = new ArrayList<>();
        FragmentImages.allYearImgList = new ArrayList<>();
        FragmentAlbum.albumList = new ArrayList<>();
        mFolderListHashMapBackUp = new HashMap<>();
        allImgList = new ArrayList<>();
        allMonthImgList = new ArrayList<>();
        allYearImgList = new ArrayList<>();
        albumDetails = new ArrayList<>();
        originalDataList = new ArrayList<>();
        fn_imagespath();
    }

    private HashMap<String, List<VideoDetails>> mFolderListHashMapBackUp;


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs off the main thread and rebuilds everything the constructor already built, from the
        // same originalDataList.
        fetchFolderList(originalDataList);

        // The returned text only reaches the log line in onPostExecute.
        return "null1";
    }

    /**
     * Queries the external Files table for rows whose media type is image or video, newest
     * DATE_TAKEN first, and maps each row to a VideoDetails. loadInBackground is called directly,
     * so the query runs synchronously and the constructor waits for it.
     */
    public void fn_imagespath() {
        ArrayList<VideoDetails> list = new ArrayList<>();
        mFolderListHashMapBackUp = new HashMap<>();
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        String select = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        Uri external = MediaStore.Files.getContentUri("external");
        String order_by = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        CursorLoader cursorLoader = new CursorLoader(mContext, external, projection, select, null,
                order_by);
        Cursor cursor = cursorLoader.loadInBackground();
        Log.e("Column", String.valueOf(cursor.getCount()));
        while (cursor.moveToNext()) {
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
            String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
            String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            long datemodified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
            long dateTaken = 0;


                VideoDetails videoDetails = new VideoDetails();
                videoDetails.video_id = mediaId;
                videoDetails.path = path;
                // title holds the display name column.
                videoDetails.title = displayName;
                // The thumbnail field holds the media id.
                videoDetails.video_thumnail = mediaId;
                videoDetails.video_id = mediaId;
                videoDetails.mime_type = mimeType;
                videoDetails.bucket_id = bucketId;
                videoDetails.bucket_name = folderName;
                videoDetails.height = height;
                videoDetails.width = width;
                // Any MIME type containing "video" reads the video DATE_TAKEN column; all others
                // read the image one.
                if (mimeType.contains("video")) {
                    dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                } else {
                    dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                }

                videoDetails.date1 = dateTaken;
                // videoDetails.date is derived from date1, which is milliseconds since the epoch.
                videoDetails.date = DateFormat.format("dd/MM/yyyy", new Date(videoDetails.date1)).toString();
                list.add(videoDetails);

        }
        cursor.close();
        // Kept in the static field so doInBackground can rebuild from the same items.
        originalDataList = list;
        fetchFolderList(list);

    }

    public void fetchFolderList(ArrayList<VideoDetails> list) {
        // The cleared map is passed to FolderListGenerator and the map it returns replaces the
        // field; its keys are used as folder paths below.
        mFolderListHashMapBackUp.clear();
        mFolderListHashMapBackUp = FolderListGenerator.generateFolderHashMap(list, mFolderListHashMapBackUp);
        mFolderNames = new ArrayList<>();
        // New lists rather than cleared ones, so lists already handed to the fragments by
        // setNewData are not emptied by a rebuild.
        allImgList = new ArrayList<>();
        allMonthImgList = new ArrayList<>();
        allYearImgList = new ArrayList<>();
        albumDetails = new ArrayList<>();
        mFolderNames.addAll(mFolderListHashMapBackUp.keySet());
        HashMap<String, ArrayList<VideoDetails>> map = new HashMap<>();
        for (String folderPath : mFolderListHashMapBackUp.keySet()) {
            List<VideoDetails> folderItems = mFolderListHashMapBackUp.get(folderPath);
            ArrayList<VideoDetails> pathlist = new ArrayList<>();
            pathlist.addAll(folderItems);
            AlbumDetails folderAlbum = new AlbumDetails();
            folderAlbum.setFolderPath(folderPath);
            folderAlbum.setPathlist(pathlist);
            // The first item supplies the bucket id and name, so each folder list must hold at
            // least one item.
            folderAlbum.setBucket_id(folderItems.get(0).bucket_id);
            folderAlbum.setid(folderItems.get(0).bucket_id);
            folderAlbum.setSize(String.valueOf(folderItems.size()));
            // A folder with no name in the media store, e.g. the storage root, gets an empty one.
            folderAlbum.setFoldername(folderItems.get(0).bucket_name == null ? "" : folderItems.get(0).bucket_name);
            albumDetails.add(folderAlbum);
        }
        // Sorted before the built-in albums are appended, so Favorite, Important and Trash always
        // come after the folders, in that order.
        Collections.sort(albumDetails, new CustomComparator());


        AlbumDetails favoriteAlbum = new AlbumDetails();
        HashMap<String, VideoDetails> favoriteList = new HashMap<String, VideoDetails>();
        // An empty stored string means no favorites were saved and the album is skipped, as it is
        // for an empty parsed map. The items come from HashMap values, so their order inside the
        // album is unspecified.
        String favouriteData = PreferenceHelper.getValue(mContext, "favoriteDataKey", "");
        if (!favouriteData.isEmpty()) {
            favoriteList = PreferenceHelper.getFavorite(favouriteData);

            if (favoriteList.size() > 0) {
                ArrayList<VideoDetails> listOfVideo = new ArrayList<VideoDetails>(favoriteList.values());
                favoriteAlbum.setFolderPath("Favorite");
                favoriteAlbum.setPathlist(listOfVideo);
                favoriteAlbum.setBucket_id("Favorite");
                favoriteAlbum.setid("Favorite");
                favoriteAlbum.setSize(String.valueOf(listOfVideo.size()));
                favoriteAlbum.setFoldername("Favorite");
                albumDetails.add(favoriteAlbum);
            }
        }


        AlbumDetails importantAlbum = new AlbumDetails();
        HashMap<String, VideoDetails> importantList = new HashMap<String, VideoDetails>();
        String importantData = PreferenceHelper.getValue(mContext, "importantDataKey", "");
        if (!importantData.isEmpty()) {
            // Handled like favorites; an empty parsed map adds no album.
            importantList = PreferenceHelper.getImportant(importantData);

            ArrayList<VideoDetails> listOfVideo = new ArrayList<VideoDetails>(importantList.values());
            if (listOfVideo.size() > 0) {
                importantAlbum.setFolderPath("Important");
                importantAlbum.setPathlist(listOfVideo);
                importantAlbum.setBucket_id("Important");
                importantAlbum.setid("Important");
                importantAlbum.setSize(String.valueOf(listOfVideo.size()));
                importantAlbum.setFoldername("Important");
                albumDetails.add(importantAlbum);
            }
        }

        AlbumDetails trashAlbum = new AlbumDetails();
        HashMap<String, VideoDetails> trashList = new HashMap<String, VideoDetails>();
        // Trash is read through the context-taking helper instead of a raw preference string; an
        // empty map adds no album.
        trashList = PreferenceHelper.getTrashBin(mContext);

        if (trashList.size() > 0) {
            ArrayList<VideoDetails> listOfVideo = new ArrayList<VideoDetails>(trashList.values());
            Log.e("TAG", "Trash: " + listOfVideo.size());
            trashAlbum.setFolderPath("Trash");
            trashAlbum.setPathlist(listOfVideo);
            trashAlbum.setBucket_id("Trash");
            trashAlbum.setid("Trash");
            trashAlbum.setSize(String.valueOf(listOfVideo.size()));
            trashAlbum.setFoldername("Trash");
            albumDetails.add(trashAlbum);
        }


        // Starting values for the previous day, month and year. GregorianCalendar counts months
        // from 0, so this is 28 February 1990. A first item matches only if it shares that day,
        // month or year, so the first entry of each list is normally a header.
        Calendar calendar = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
        String pre_day = "" + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        calendar = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
        String pre_month = "" + new SimpleDateFormat("MMMM yyyy").format(calendar.getTime());


        calendar = new GregorianCalendar(1990, 1, 28, 13, 24, 56);
        String pre_year = "" + new SimpleDateFormat("yyyy").format(calendar.getTime());

        // Build the day, month and year lists, inserting a header entry (view type 1) whenever the period changes
        for (int i = 0; i < list.size(); i++) {
            VideoDetails item = list.get(i);
            // item, monthItem and yearItem are the same object. All three lists share each item,
            // and each branch sets its viewType to 0.
            VideoDetails monthItem = list.get(i);
            VideoDetails yearItem = list.get(i);
            // Items arrive newest first, so each period forms one run. E.g. items dated 5 Mar
            // 2021, 5 Mar 2021 and 2 Mar 2021 give the day list header, item, item, header, item,
            // and the month and year lists one header followed by all three items. Each header
            // copies the date1 of the item it precedes, so it shows that item's period.
            String date = DateFormat.format("dd/MM/yyyy", new Date(item.date1)).toString();
            String month = DateFormat.format("MMMM yyyy", new Date(item.date1)).toString();
            String year = DateFormat.format("yyyy", new Date(item.date1)).toString();
            long date1 = item.date1;
            if (!pre_month.equalsIgnoreCase(month)) {
                VideoDetails header = new VideoDetails();
                header.date1 = date1;
                header.setViewType(AllImageListAdapter.VIEW_TYPE_HEADER);
                header.location = "";
                allMonthImgList.add(header);
                monthItem.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allMonthImgList.add(monthItem);
                pre_month = month;
            } else {


                monthItem.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allMonthImgList.add(monthItem);
            }
            if (!pre_day.equalsIgnoreCase(date)) {
                VideoDetails header = new VideoDetails();
                header.date1 = date1;
                header.setViewType(AllImageListAdapter.VIEW_TYPE_HEADER);
                allImgList.add(header);
                item.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(item);
                pre_day = date;
            } else {

                item.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allImgList.add(item);

            }
            if (!pre_year.equalsIgnoreCase(year)) {
                VideoDetails header = new VideoDetails();
                header.date1 = date1;
                header.setViewType(AllImageListAdapter.VIEW_TYPE_HEADER);
                header.location = "";
                allYearImgList.add(header);
                yearItem.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allYearImgList.add(yearItem);
                pre_year = year;
            } else {
                yearItem.setViewType(AllImageListAdapter.VIEW_TYPE_ITEM);
                allYearImgList.add(yearItem);
            }


        }


    }

    /**
     * String.compareTo is case-sensitive: each uppercase letter sorts before any lowercase one, so
     * "Zoo" comes before "apps", and the empty name of an unnamed folder sorts first. Folder names
     * are not null here because fetchFolderList substitutes "".
     */
    public class CustomComparator implements Comparator<AlbumDetails> {
        @Override
        public int compare(AlbumDetails o1, AlbumDetails o2) {
            return o1.foldername.compareTo(o2.foldername);
        }
    }


    /**
     * Runs on the main thread after doInBackground. The lists are published before the message is
     * sent, so whoever handles what 100 finds them in place.
     */
    @Override
    protected void onPostExecute(String s) {
        Log.e("TAG", "onPostExecute: "+s );
        setNewData();


        Message message = new Message();

        // The message carries no data; receivers read the lists from the fragments' static fields.
        message.what = 100;
        handler.sendMessage(message);
    }

    public void setNewData() {
        // Hands over references, not copies: the fragments share these lists and the VideoDetails
        // inside them with this task.
        FragmentImages.allImgList = allImgList;
        FragmentImages.allMonthImgList = allMonthImgList;
        FragmentImages.allYearImgList = allYearImgList;
        FragmentAlbum.albumList = albumDetails;
    }

    /**
     * Matches by file-name suffix and by case, so "a.jpg" passes and "A.JPG" does not.
     */
    private boolean checkExtension(File file) {
        if (file.getName().endsWith(".png") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif"))
            return true;
        else
            return false;
    }
}
