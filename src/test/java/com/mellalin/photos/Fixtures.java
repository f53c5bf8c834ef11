package com.mellalin.photos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.util.GetAllPhotos;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the tests share: media files they make and record in the media store stand-in, the
 * permissions a user grants, the app started from its launcher activity, and waiting for the
 * app's background work.
 */
public final class Fixtures {

    private Fixtures() {
    }

    /** Registers the media store, grants the permissions and clears what the app keeps in statics. */
    public static void setUp() {
        MediaSeed.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentImages.recyclerViewType = 0;
        FragmentImages.allImgList = new ArrayList<>();
        FragmentImages.allMonthImgList = new ArrayList<>();
        FragmentImages.allYearImgList = new ArrayList<>();
        FragmentAlbum.albumList = new ArrayList<>();
        GetAllPhotos.isDelete = false;
        GetAllPhotos.isChangeInFavorite = false;
        // FileProvider keeps its roots in a static map, while each test has its own external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** "yyyy-MM-dd HH:mm" in the default time zone, as milliseconds. */
    public static long time(String when) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A real JPEG of the given size in a folder of external storage, taken at that time. */
    public static File jpeg(String folder, String name, String taken, int width, int height) throws IOException {
        File file = file(folder, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, name.length() * 20 % 256).getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
        return record(file, taken);
    }

    public static File jpeg(String folder, String name, String taken) throws IOException {
        return jpeg(folder, name, taken, 64, 48);
    }

    /** A JPEG with EXIF GPS tags, e.g. "21/1,10/1,12/1" and "N". */
    public static File geotagged(String folder, String name, String taken, String lat, String latRef,
                                 String lon, String lonRef) throws IOException {
        File file = file(folder, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lon);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lonRef);
        exif.saveAttributes();
        return record(file, taken);
    }

    /** A file with an MP4 name, recorded with a video mime type. */
    public static File video(String folder, String name, String taken) throws IOException {
        File file = file(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return record(file, taken);
    }

    private static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static File record(File file, String taken) {
        file.setLastModified(time(taken));
        MediaSeed.add(file, time(taken));
        return file;
    }

    /** Starts the launcher activity and waits until the Photos grid shows the load. */
    public static FirstActivity launch() {
        return launchScreen().get();
    }

    /** As launch, with the controller that can take the activity through the rest of its life. */
    public static ActivityController<FirstActivity> launchScreen() {
        ActivityController<FirstActivity> screen = Robolectric.buildActivity(FirstActivity.class).setup();
        RecyclerView grid = screen.get().findViewById(R.id.recycler_image_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** A long press on the grid's item at that position, then the finger lifts. */
    public static void longPress(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    /** Taps Yes on the dialog shown last. */
    public static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper, with the app's background threads given time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(10);
        }
        return false;
    }

    /** Runs the main looper for a while, so the app's background tasks can end. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Holds AsyncTask's serial executor, so the tasks started meanwhile wait until the latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
            }
        });
        return hold;
    }
}
