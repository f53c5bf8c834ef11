/*
 * Exercises the album tab of the launcher and the album screen it opens, under Robolectric. Tests
 * seed files through Fixtures, open the tab through albumTab, and read tiles as "name count"
 * strings. They then drive selection, share, delete and move, and check the visible rows, the
 * files on external storage, the media store rows from storePaths and the saved trash and favorite
 * maps. Several tests put a plain file named .nomedia at the storage root, where deleted media is
 * otherwise copied, so the copy fails and nothing must be lost. The album screen's result is
 * passed back to the fragment by hand, because the two activities are built apart.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.activitys.AlbumMediaActivity;
import com.mellalin.photos.activitys.FullScreenViewActivity;
import com.mellalin.photos.activitys.TreshActivity;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentAlbumTest {

    /**
     * The application context, used for the content resolver and the preference maps.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's external storage root for this test, where Fixtures writes every folder.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Resets the statics and grants permissions; without this, albums from an earlier test
        // would still be in the list.
        Fixtures.setUp();
    }

    @Test
    public void albumTabListsFoldersByNameThenFavoriteImportantTrashWithCountAndCover() throws Exception {
        File zoo = Fixtures.jpeg("Zoo", "z.jpg", "2024-03-01 10:00");
        Fixtures.jpeg("Beach", "b1.jpg", "2024-02-01 10:00");
        Fixtures.jpeg("Beach", "b2.jpg", "2024-02-02 10:00");
        Fixtures.jpeg("Camera", "c.jpg", "2024-01-01 10:00");
        // Zoo's one photo goes into Favorite and Important, so each of those albums shows a count
        // of 1.
        PreferenceHelper.saveFavorite(context, entry(zoo.getPath()));
        PreferenceHelper.saveImportant(context, entry(zoo.getPath()));
        // The trash entry names a path under Old that does not exist, while a file with the same
        // name sits in .nomedia, where the delete tests find their copies.
        File gone = new File(root, ".nomedia/gone.jpg");
        gone.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", gone);
        PreferenceHelper.saveTrashBin(context, entry(root + "/Old/gone.jpg"));

        RecyclerView grid = albumTab(Fixtures.launch());

        assertEquals(Arrays.asList("Beach 2", "Camera 1", "Zoo 1", "Favorite 1", "Important 1", "Trash 1"),
                tiles(grid));
        // Each of the six tiles must end up hiding its default image, including the three built-in
        // albums.
        for (int i = 0; i < 6; i++) {
            View tile = tile(grid, i);
            assertTrue(Fixtures.waitFor(() -> tile.findViewById(R.id.iv_default).getVisibility() == View.GONE));
        }
    }

    @Test
    public void builtInAlbumsShowOnlyWhenTheyHoldSomething() throws Exception {
        Fixtures.jpeg("Camera", "c.jpg", "2024-01-01 10:00");
        // Empty maps are saved on purpose, so only Camera is listed.
        PreferenceHelper.saveFavorite(context, new HashMap<>());
        PreferenceHelper.saveImportant(context, new HashMap<>());
        PreferenceHelper.saveTrashBin(context, new HashMap<>());

        assertEquals(Arrays.asList("Camera 1"), tiles(albumTab(Fixtures.launch())));
    }

    /** A bucket with no name, as for a file in the storage root, sorts first with its cover and opens; the scan closes its cursor. */
    @Test
    public void namelessBucketSortsFirstWithItsCoverAndOpens() throws Exception {
        Fixtures.jpeg("Camera", "c.jpg", "2024-01-01 10:00");
        // An empty folder name puts r.jpg straight in the storage root.
        File top = Fixtures.jpeg("", "r.jpg", "2024-01-02 10:00");
        ContentValues noName = new ContentValues();
        noName.putNull(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        // Clears the bucket name of that one store row, matched by its DATA path.
        context.getContentResolver().update(MediaStore.Files.getContentUri("external"), noName,
                MediaStore.MediaColumns.DATA + "=?", new String[]{top.getPath()});

        FirstActivity activity = Fixtures.launch();
        RecyclerView grid = albumTab(activity);
        // The nameless album prints as an empty name, a space and its count, and it sorts before
        // Camera.
        assertEquals(Arrays.asList(" 1", "Camera 1"), tiles(grid));
        View tile = tile(grid, 0);
        assertTrue(Fixtures.waitFor(() -> tile.findViewById(R.id.iv_default).getVisibility() == View.GONE));
        tile.performClick();
        // Building the album screen from the started intent checks that a nameless bucket can be
        // opened.
        Robolectric.buildActivity(AlbumMediaActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // No unclosed-resource report may come from GetAllPhotos, so the scan must close its
        // cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(Log.getStackTraceString(open).contains("GetAllPhotos"));
        }
    }

    @Test
    public void albumTileOpensItsMediaByDayWithViewerSelectShareDeleteAddToAndBackRefreshes() throws Exception {
        Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 10:00");
        Fixtures.jpeg("Camera", "b.jpg", "2024-05-02 09:00");
        Fixtures.jpeg("Camera", "c.jpg", "2024-05-01 10:00");
        Fixtures.jpeg("Zoo", "z.jpg", "2024-06-01 10:00");
        FirstActivity activity = Fixtures.launch();
        RecyclerView grid = albumTab(activity);

        // Tile 0 is Camera, which sorts before Zoo.
        tile(grid, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlbumMediaActivity album = Robolectric.buildActivity(AlbumMediaActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.recycler_album_media_list);
        AllImageListAdapter adapter = (AllImageListAdapter) list.getAdapter();
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_tital)).getText().toString());
        // Headers print as "1": a and b share 2 May (newest first), and c heads its own day.
        assertEquals("1 a.jpg b.jpg 1 c.jpg", rows(adapter));

        tile(list, 2).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the adapter position, so b.jpg at row 2 is sent with the header row
        // counted.
        assertEquals(2, viewer.getIntExtra("postion", -1));

        // The long press selects b.jpg and the tap on row 4 adds c.jpg, so two files are shared.
        Fixtures.longPress(list, 2);
        tile(list, 4).performClick();
        action(album, R.id.action_share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Sharing clears the selection.
        assertEquals(0, adapter.getSelectedCount());

        Fixtures.longPress(list, 2);
        tile(list, 4).performClick();
        action(album, R.id.action_delete);
        Fixtures.yes();
        // After b and c are removed, the header of c's day may or may not stay, so the pattern
        // accepts both.
        assertTrue(Fixtures.waitFor(() -> rows(adapter).matches("1 a.jpg( 1)?")));
        assertTrue(new File(root, ".nomedia/b.jpg").isFile());
        // Only a and z remain in the store, in path order, since storePaths sorts by DATA.
        assertEquals(Arrays.asList(root + "/Camera/a.jpg", root + "/Zoo/z.jpg"), storePaths());

        // The long press on row 1 selects a.jpg alone, which is then moved to a new album.
        Fixtures.longPress(list, 1);
        action(album, R.id.action_add_new);
        tapText(ShadowDialog.getLatestDialog(), album.getString(R.string.create_new));
        // Picking entry 2 in the album list dialog moves a.jpg into Zoo, both on disk and in the
        // media store.
        tile(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_album_dialog), 2).performClick();
        assertEquals(Arrays.asList(root + "/Zoo/a.jpg", root + "/Zoo/z.jpg"), storePaths());
        assertTrue(new File(root, "Zoo/a.jpg").isFile());

        album.onBackPressed();
        ((FragmentAlbum) activity.getFragment(1)).onActivityResult(502, shadowOf(album).getResultCode(), null);
        // Camera is now empty and gone; Zoo holds a and z, and Trash holds b and c.
        assertTrue(Fixtures.waitFor(() -> tiles(grid).equals(Arrays.asList("Zoo 2", "Trash 2"))));
        tile(grid, 1).performClick();
        assertEquals(TreshActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumScreenHeadsTodaysPhotos_andKeepsThoseItCannotCopyToTheTrash() throws Exception {
        // a.jpg is dated one minute past midnight today, so it falls on the current day whenever
        // the test runs.
        File a = Fixtures.jpeg("Camera", "a.jpg", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:01");
        Fixtures.jpeg("Camera", "b.jpg", "2024-05-01 10:00");
        FirstActivity activity = Fixtures.launch();
        tile(albumTab(activity), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlbumMediaActivity album = Robolectric.buildActivity(AlbumMediaActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.recycler_album_media_list);
        AllImageListAdapter adapter = (AllImageListAdapter) list.getAdapter();
        assertEquals("1 a.jpg 1 b.jpg", rows(adapter));

        // A .nomedia marker file where the trash folder goes: the copy fails and nothing is lost.
        new File(root, ".nomedia").createNewFile();
        Fixtures.longPress(list, 1);
        action(album, R.id.action_delete);
        Fixtures.yes();
        // a.jpg leaves the list even though the copy failed, yet the file, its store row and the
        // empty trash below show that nothing was removed.
        assertTrue(Fixtures.waitFor(() -> !rows(adapter).contains("a.jpg")));
        assertTrue(a.isFile());
        assertEquals(Arrays.asList(a.getPath(), root + "/Camera/b.jpg"), storePaths());
        assertTrue(PreferenceHelper.getTrashBin(context).isEmpty());
    }

    @Test
    public void deletingTheLastTwoAlbumsTrashesTheirMediaAndLeavesTheOthers() throws Exception {
        Fixtures.jpeg("Alps", "a.jpg", "2024-03-01 10:00");
        Fixtures.jpeg("Beach", "b.jpg", "2024-02-01 10:00");
        File clip = Fixtures.video("Camera", "c.mp4", "2024-01-01 10:00");
        PreferenceHelper.saveFavorite(context, entry(clip.getPath()));
        FirstActivity activity = Fixtures.launch();
        RecyclerView grid = albumTab(activity);

        Fixtures.longPress(grid, 2);
        tile(grid, 3).performClick();
        action(activity, R.id.action_delete);
        Fixtures.yes();

        assertTrue(Fixtures.waitFor(() -> tiles(grid).equals(Arrays.asList("Alps 1", "Beach 1", "Trash 1"))));
        assertTrue(new File(root, ".nomedia/c.mp4").isFile());
        // Deleting the Favorite album saves an empty favorite map.
        assertEquals("{}", PreferenceHelper.getValue(context, "favoriteDataKey", ""));
        // c.mp4 leaves the store and Camera, while Alps and Beach keep their media.
        assertEquals(Arrays.asList(root + "/Alps/a.jpg", root + "/Beach/b.jpg"), storePaths());
    }

    @Test
    public void deletingAnAlbumKeepsItsMediaWhenTheTrashCopyFails() throws Exception {
        File a = Fixtures.jpeg("Alps", "a.jpg", "2024-03-01 10:00");
        new File(root, ".nomedia").createNewFile();
        FirstActivity activity = Fixtures.launch();
        RecyclerView grid = albumTab(activity);

        Fixtures.longPress(grid, 0);
        action(activity, R.id.action_delete);
        Fixtures.yes();

        // The toast still reports one item deleted, but the checks below require the album, its
        // file and its store row to remain.
        assertTrue(Fixtures.waitFor(() -> "1 item deleted.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Fixtures.waitFor(() -> tiles(grid).equals(Arrays.asList("Alps 1"))));
        assertTrue(a.isFile());
        assertEquals(Arrays.asList(a.getPath()), storePaths());
        assertTrue(PreferenceHelper.getTrashBin(context).isEmpty());
    }

    @Test
    public void leavingTheScreenDuringAnAlbumDeleteStillEndsIt() throws Exception {
        Fixtures.jpeg("Alps", "a.jpg", "2024-03-01 10:00");
        Fixtures.jpeg("Beach", "b.jpg", "2024-02-01 10:00");
        // The controller is kept so the screen can be destroyed while the delete is still waiting.
        ActivityController<FirstActivity> screen = Fixtures.launchScreen();
        RecyclerView grid = albumTab(screen.get());
        Fixtures.longPress(grid, 1);
        action(screen.get(), R.id.action_delete);
        // The delete queues behind this task, so it runs once the screen is gone.
        CountDownLatch hold = Fixtures.holdTasks();
        Fixtures.yes();
        // Runs the confirmation's click handling so the delete is queued before the screen is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // Releasing the latch lets the queued delete run after the screen is destroyed.
        hold.countDown();

        // The delete must still finish: the flag is set, Beach's file leaves the store and the
        // static album list is rebuilt to two entries.
        assertTrue(Fixtures.waitFor(() -> GetAllPhotos.isDelete));
        assertTrue(Fixtures.waitFor(() -> storePaths().equals(Arrays.asList(root + "/Alps/a.jpg"))));
        assertTrue(Fixtures.waitFor(() -> FragmentAlbum.albumList.size() == 2));
    }

    /** A long press, then the finger lifts, which ends the drag selection. */
    private static void action(Activity activity, int id) {
        // Idling first lets the selection mode lay out its action views; idling after runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches from the window's decor view, so action items outside the content view are
        // found as well.
        activity.getWindow().getDecorView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the parent of the first view showing that text; it fails with an index error if
        // no such view exists.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rows(AllImageListAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (VideoDetails item : adapter.getData()) {
            // Headers print as " 1" and items as their file name; trim removes the leading space.
            rows.append(item.viewType == 1 ? " 1" : " " + new File(item.path).getName());
        }
        return rows.toString().trim();
    }

    private List<String> storePaths() {
        List<String> paths = new ArrayList<>();
        // Lists every DATA path in the external files table, sorted by path, so comparisons do not
        // depend on insertion order.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATA)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /**
     * A one-entry map keyed by the path, the shape that the PreferenceHelper save methods take.
     */
    private static HashMap<String, VideoDetails> entry(String path) {
        VideoDetails item = new VideoDetails();
        item.path = path;
        item.viewType = 0;
        HashMap<String, VideoDetails> map = new HashMap<>();
        map.put(path, item);
        return map;
    }

    private static RecyclerView albumTab(FirstActivity activity) {
        // The second menu item opens the album page. The waitFor result is ignored, so an empty
        // tab yields no tiles rather than a failure.
        activity.findViewById(R.id.layout_menu2).performClick();
        RecyclerView grid = activity.findViewById(R.id.recycler_album_list);
        Fixtures.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    private static View tile(RecyclerView grid, int position) {
        // Scrolls and idles so that the holder is bound; a position that still has no holder
        // throws NullPointerException.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * One "name count" string for each album tile, in adapter order.
     */
    private static List<String> tiles(RecyclerView grid) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = tile(grid, i);
            tiles.add(((TextView) tile.findViewById(R.id.tv_albums_name)).getText() + " "
                    + ((TextView) tile.findViewById(R.id.tv_albums_size)).getText());
        }
        return tiles;
    }
}
