/*
 * Drives the trash flow through the UI. openTrash selects fixture photos on the Photos tab,
 * deletes them and waits for the Album tab to list Trash last. It then taps that tile and builds
 * the started TreshActivity from its intent. The first test checks what deleting leaves, the
 * day-header grid, and that restore brings back the same bytes and media-store row. The second
 * checks that deleting for good removes only the selected trash copy. Glide is torn down after
 * each test.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mellalin.photos.activitys.TreshActivity;
import com.mellalin.photos.adapters.AlbumsListAdapter;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.adapters.TrashImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TreshActivityTest {

    /**
     * The Robolectric application, used for preferences and for media-store queries through its
     * content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Fixtures.setUp();
        PreferenceHelper.setBooleanValue(app, "isFirstTime", false);
    }

    @After
    public void tearDown() {
        // Clears Glide's shared instance so image loads from one test do not carry into the next.
        Glide.tearDown();
    }

    @Test
    public void trashListsDeletedByDayAndRestorePutsFileBack() throws Exception {
        // The two photos are taken on different days, so the trash grid needs two day headers.
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        File b = Fixtures.jpeg("Camera", "b.jpg", "2023-01-02 10:00");
        byte[] bytes = Files.readAllBytes(a.toPath());
        HashMap<String, VideoDetails> marked = new HashMap<>();
        // Only a is marked as favorite and important, keyed by its canonical path; the delete must
        // clear both marks.
        marked.put(a.getCanonicalPath(), new VideoDetails());
        PreferenceHelper.saveFavorite(app, marked);
        PreferenceHelper.saveImportant(app, marked);

        // Both files are deleted, so b stays in the trash throughout and shows that a's restore
        // leaves other entries alone.
        TreshActivity tresh = openTrash(a, b);

        // What deleting left behind: the copy in .nomedia, the bin entry, no row, no marks.
        assertTrue(trashCopy(a).exists());
        assertFalse(a.exists());
        assertTrue(PreferenceHelper.getTrashBin(app).containsKey(a.getAbsolutePath()));
        assertEquals(0, rows(a));
        assertFalse(PreferenceHelper.getValue(app, "favoriteDataKey", "").contains("a.jpg"));
        assertFalse(PreferenceHelper.getValue(app, "importantDataKey", "").contains("a.jpg"));

        // Each trashed item under a header of its own day, its thumbnail read from .nomedia.
        RecyclerView grid = tresh.findViewById(R.id.recycler_tresh_list);
        List<VideoDetails> data = ((TrashImageListAdapter) grid.getAdapter()).getData();
        // Two headers plus two items, one photo per day.
        assertEquals(4, data.size());
        // i visits the header positions 0 and 2. Each header is followed by its item at i + 1,
        // whose date1 gives the dd/MM/yyyy text the header must show.
        for (int i = 0; i < 4; i += 2) {
            assertEquals(1, data.get(i).viewType);
            TextView date = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_date);
            assertEquals(DateFormat.format("dd/MM/yyyy", new Date(data.get(i + 1).date1)).toString(), date.getText().toString());
        }
        View cell = grid.findViewHolderForAdapterPosition(position(data, a)).itemView;
        // The placeholder must be hidden once the thumbnail loads; since a itself is gone, the
        // image can only come from its trash copy.
        assertTrue(Fixtures.waitFor(() -> cell.findViewById(R.id.iv_default).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_img).getVisibility());

        press(grid, data, a, true);
        tresh.findViewById(R.id.lin_restore).performClick();
        // Restore finishes asynchronously, so the test waits until a's key leaves the trash bin
        // before checking the result.
        assertTrue(Fixtures.waitFor(() -> !PreferenceHelper.getTrashBin(app).containsKey(a.getAbsolutePath())));
        Fixtures.settle();

        // The bytes were read before deleting, so equality shows the restored file has the
        // original content.
        assertArrayEquals(bytes, Files.readAllBytes(a.toPath()));
        // -1 means a is no longer among the trash grid's entries.
        assertEquals(-1, position(data, a));
        assertFalse(trashCopy(a).exists());
        // Restore records a in the media store again, as one row.
        assertEquals(1, rows(a));
        // Only b's entry remains in the bin.
        assertEquals(1, PreferenceHelper.getTrashBin(app).size());
        assertTrue(trashCopy(b).exists());
        assertEquals(0, rows(b));
    }

    @Test
    public void deleteForGoodRemovesOnlyTheSelectedTrashCopy() throws Exception {
        // Both photos are dated today at 00:01 and 00:02, so they fall under a single day header.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File a = Fixtures.jpeg("Camera", "a.jpg", today + " 00:02");
        File b = Fixtures.jpeg("Camera", "b.jpg", today + " 00:01");

        TreshActivity tresh = openTrash(a, b);
        RecyclerView grid = tresh.findViewById(R.id.recycler_tresh_list);
        List<VideoDetails> data = ((TrashImageListAdapter) grid.getAdapter()).getData();
        // Today's items have a header too.
        assertEquals(1, data.get(0).viewType);

        press(grid, data, a, true);
        ActionBarContextView bar = tresh.findViewById(androidx.appcompat.R.id.action_mode_bar);
        // Only a was long-pressed, so the action bar counts one.
        assertEquals("1 selected", bar.getTitle().toString());
        tresh.findViewById(R.id.lin_delte).performClick();
        // The bin drops from two entries to one when the permanent delete is done.
        assertTrue(Fixtures.waitFor(() -> PreferenceHelper.getTrashBin(app).size() == 1));
        Fixtures.settle();

        assertFalse(PreferenceHelper.getTrashBin(app).containsKey(a.getAbsolutePath()));
        assertFalse(trashCopy(a).exists());
        // a's original file and row were already gone after the first delete; deleting for good
        // must not bring them back.
        assertFalse(a.exists());
        assertEquals(0, rows(a));
        assertEquals(-1, position(data, a));
        assertTrue(trashCopy(b).exists());
    }

    /** Deletes the files from the Photos tab, then opens the Trash tile of the Album tab. */
    private TreshActivity openTrash(File... files) {
        FirstActivity activity = Fixtures.launch();
        RecyclerView photos = activity.findViewById(R.id.recycler_image_list);
        List<VideoDetails> data = ((AllImageListAdapter) photos.getAdapter()).getData();
        for (int i = 0; i < files.length; i++) {
            // The first file is long-pressed to start the selection and the rest are tapped to add
            // to it.
            press(photos, data, files[i], i == 0);
        }
        Fixtures.settle();
        activity.findViewById(R.id.action_delete).performClick();
        Fixtures.yes();
        // The reload after the delete ends with the Trash album last.
        assertTrue(Fixtures.waitFor(() -> {
            List<AlbumDetails> tiles = FragmentAlbum.albumList;
            return !tiles.isEmpty() && "Trash".equals(tiles.get(tiles.size() - 1).foldername);
        }));

        activity.findViewById(R.id.layout_menu2).performClick();
        Fixtures.settle();
        RecyclerView albums = activity.findViewById(R.id.recycler_album_list);
        AlbumsListAdapter adapter = (AlbumsListAdapter) albums.getAdapter();
        // The Trash tile is the last one, at index count − 1.
        int trash = adapter.getItemCount() - 1;
        assertEquals("Trash", adapter.getData().get(trash).foldername);
        albums.findViewHolderForAdapterPosition(trash).itemView.performClick();
        // Robolectric only records the started intent. The test builds TreshActivity from that
        // intent itself, so whatever extras the tile set reach the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TreshActivity.class.getName(), intent.getComponent().getClassName());
        TreshActivity tresh = Robolectric.buildActivity(TreshActivity.class, intent).setup().get();
        Fixtures.settle();
        return tresh;
    }

    /**
     * Linear search by absolute path; -1 when the file is absent, which the tests use to assert
     * removal.
     */
    private static int position(List<VideoDetails> data, File file) {
        for (int i = 0; i < data.size(); i++) {
            if (file.getAbsolutePath().equals(data.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    /** A long press starts the selection, a tap adds to it. */
    private static void press(RecyclerView grid, List<VideoDetails> data, File file, boolean longPress) {
        // Needs the file's cell to be laid out; a file missing from data gives position -1 and no
        // view holder.
        View cell = grid.findViewHolderForAdapterPosition(position(data, file)).itemView;
        if (longPress) {
            cell.performLongClick();
        } else {
            cell.performClick();
        }
    }

    private static File trashCopy(File file) {
        // The expected trash copy keeps the file's name inside a .nomedia folder at the root of
        // external storage.
        return new File(Environment.getExternalStorageDirectory() + "/.nomedia", file.getName());
    }

    private int rows(File file) {
        // Counts media-store rows of any media type whose DATA column equals the file's absolute
        // path: 0 after delete, 1 after restore.
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            return c.getCount();
        }
    }
}
