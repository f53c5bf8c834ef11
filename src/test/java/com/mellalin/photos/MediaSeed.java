package com.mellalin.photos;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mellalin.photos.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part of the media store for the start command and the tests: registers the
 * stand-in provider with Robolectric and fills it with files under external storage.
 */
public final class MediaSeed {

    private MediaSeed() {
    }

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Copies each photo and video of a folder, sub-folders kept, under external storage. */
    public static int seedFolder(File dir) throws IOException {
        return copyTree(dir, Environment.getExternalStorageDirectory());
    }

    private static int copyTree(File from, File to) throws IOException {
        int count = 0;
        File[] files = from.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                count += copyTree(file, target);
            } else if (mimeType(file.getName()) != null) {
                target.getParentFile().mkdirs();
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
                add(target, 0);
                count++;
            }
        }
        return count;
    }

    /** Records a file in the media store, as the system's scanner would; 0 takes the file's time. */
    public static Uri add(File file, long dateTaken) {
        String mime = mimeType(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        if (dateTaken != 0) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        }
        Uri uri = mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".3gp")) {
            return "video/3gpp";
        }
        return null;
    }
}
