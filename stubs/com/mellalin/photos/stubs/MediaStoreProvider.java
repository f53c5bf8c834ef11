// Stand-in for the system media store (MediaProvider, authority "media"), which Robolectric lacks.
// Tests and the start command register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package com.mellalin.photos.stubs;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one SQLite table of media files. It understands
 * content://media/VOLUME/file, content://media/VOLUME/images/media and
 * content://media/VOLUME/video/media, each optionally followed by a row id.
 * The images and video URIs only see rows of their media type.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String TABLE = "files";

    private static final int TYPE_ANY = 0;
    private static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory database, so its rows last only as long as this provider
        // object, unlike the real media store, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_data TEXT, "
                + "_display_name TEXT, "
                + "title TEXT, "
                + "mime_type TEXT, "
                + "media_type INTEGER, "
                + "bucket_id INTEGER, "
                + "bucket_display_name TEXT, "
                + "date_added INTEGER, "
                + "date_modified INTEGER, "
                + "datetaken INTEGER, "
                + "width INTEGER, "
                + "height INTEGER, "
                + "_size INTEGER, "
                + "duration INTEGER, "
                + "orientation INTEGER)");
        return true;
    }

    /**
     * What a URI points at: the media type it is limited to (TYPE_ANY for the files URI) and
     * the row id, or -1 for the whole table.
     */
    private static class Target {
        int mediaType;
        long id = -1;
    }

    private static Target parse(Uri uri) {
        if (uri == null || !AUTHORITY.equals(uri.getAuthority())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The first segment, the volume name, is never checked, so any volume is accepted; the
        // real provider rejects volumes that are not attached.
        List<String> segments = uri.getPathSegments();
        Target target = new Target();
        int rest;
        if (segments.size() >= 2 && "file".equals(segments.get(1))) {
            target.mediaType = TYPE_ANY;
            rest = 2;
        } else if (segments.size() >= 3 && "images".equals(segments.get(1)) && "media".equals(segments.get(2))) {
            target.mediaType = TYPE_IMAGE;
            rest = 3;
        } else if (segments.size() >= 3 && "video".equals(segments.get(1)) && "media".equals(segments.get(2))) {
            target.mediaType = TYPE_VIDEO;
            rest = 3;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // An item URI has the row id right after the table part; anything after it (such as a
        // "thumbnail" segment) is ignored.
        if (segments.size() > rest) {
            try {
                target.id = Long.parseLong(segments.get(rest));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return target;
    }

    /**
     * Joins the URI's own restrictions (media type, row id) with the caller's selection by AND.
     * The restrictions' values go first in the returned argument list, in the same order as
     * their placeholders.
     */
    private static String buildWhere(Target target, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder();
        if (target.mediaType != TYPE_ANY) {
            where.append("(media_type=?)");
            args.add(String.valueOf(target.mediaType));
        }
        if (target.id != -1) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(_id=?)");
            args.add(String.valueOf(target.id));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(").append(selection).append(")");
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        return where.length() > 0 ? where.toString() : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = parse(uri);
        List<String> args = new ArrayList<>();
        String where = buildWhere(target, selection, selectionArgs, args);
        Cursor cursor = db.query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Target target;
        try {
            target = parse(uri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // A table URI gives null here, while the real provider answers it with a directory MIME
        // type.
        if (target.id == -1) {
            return null;
        }
        return readColumn(target, "mime_type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = parse(uri);
        if (target.id != -1) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String mimeType = row.getAsString("mime_type");
        if (!row.containsKey("media_type")) {
            int mediaType = target.mediaType;
            if (mediaType == TYPE_ANY) {
                mediaType = mediaTypeOf(mimeType);
            }
            row.put("media_type", mediaType);
        }
        String path = row.getAsString("_data");
        if (path != null) {
            fillFromFile(row, new File(path));
        }
        long id = db.insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static int mediaTypeOf(String mimeType) {
        if (mimeType == null) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
        String lower = mimeType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("image/")) {
            return TYPE_IMAGE;
        }
        if (lower.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /**
     * Fills in what the real store reads from the file itself, leaving every value the caller
     * gave as it is.
     */
    private static void fillFromFile(ContentValues row, File file) {
        String name = file.getName();
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", name);
        }
        if (!row.containsKey("title")) {
            int dot = name.lastIndexOf('.');
            row.put("title", dot > 0 ? name.substring(0, dot) : name);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            if (!row.containsKey("bucket_id")) {
                row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            }
            if (!row.containsKey("bucket_display_name")) {
                row.put("bucket_display_name", parent.getName());
            }
        }
        long modified = file.lastModified();
        if (modified == 0) {
            modified = System.currentTimeMillis();
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", modified / 1000);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", modified / 1000);
        }
        if (!row.containsKey("datetaken")) {
            row.put("datetaken", modified);
        }
        if (!row.containsKey("_size")) {
            row.put("_size", file.length());
        }
        Integer mediaType = row.getAsInteger("media_type");
        if (mediaType != null && mediaType == TYPE_IMAGE) {
            if (!row.containsKey("width") || !row.containsKey("height")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    if (!row.containsKey("width")) {
                        row.put("width", options.outWidth);
                    }
                    if (!row.containsKey("height")) {
                        row.put("height", options.outHeight);
                    }
                }
            }
            if (!row.containsKey("orientation")) {
                row.put("orientation", 0);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        List<String> args = new ArrayList<>();
        String where = buildWhere(target, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);

        // The real store removes the files of the rows it deletes, so their paths are read first.
        List<String> paths = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, whereArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }

        int count = db.delete(TABLE, where, whereArgs);
        for (String path : paths) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        List<String> args = new ArrayList<>();
        String where = buildWhere(target, selection, selectionArgs, args);
        int count = db.update(TABLE, values, where, args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Reads one column of the row an item URI points at, or null when there is no such row.
     */
    private String readColumn(Target target, String column) {
        List<String> args = new ArrayList<>();
        String where = buildWhere(target, null, null, args);
        Cursor cursor = db.query(TABLE, new String[]{column}, where, args.toArray(new String[0]), null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target target = parse(uri);
        if (target.id == -1) {
            throw new FileNotFoundException("Not a media item: " + uri);
        }
        String path = readColumn(target, "_data");
        if (path == null) {
            throw new FileNotFoundException("No media item for " + uri);
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Missing file " + path);
        }
        // The mode argument is ignored and the file always opens read-only, whereas the real
        // provider also opens media items for writing with modes such as "w" or "rw".
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * ContentResolver.loadThumbnail (behind MediaStore.Images.Thumbnails.getThumbnail) asks for
     * "image/*" and decodes the stream it gets, so an image item hands out the whole file.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        Target target = parse(uri);
        if (target.id == -1) {
            throw new FileNotFoundException("Not a media item: " + uri);
        }
        String mimeType = readColumn(target, "mime_type");
        if (mimeType != null && ClipDescription.compareMimeTypes(mimeType, mimeTypeFilter)) {
            return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        throw new FileNotFoundException("No " + mimeTypeFilter + " stream for " + uri);
    }
}
