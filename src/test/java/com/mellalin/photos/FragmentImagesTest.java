/*
 * Drives the Photos tab of FirstActivity under Robolectric. Each test seeds media files through
 * Fixtures and launches the screen with start(), then selects grid cells by long-press, drag or
 * tap. It then presses an action-mode item or a dialog button and checks the adapter, the files on
 * external storage, PreferenceHelper state and MediaStore rows. The helpers share the activity,
 * grid and adapter fields, which start() sets, so start() must run before any of them. The helpers
 * that touch views idle the main looper, so posted work lands before the next assertion. The
 * context bar and its items are found by walking the decor view.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.adapters.DialogAlbumsListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

/** Selection on the Photos tab and what its action mode does with it (J8 to J12). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentImagesTest {

    /**
     * These three fields are replaced on every start(), so after a second start() in one test the
     * helpers act on the new screen.
     */
    private FirstActivity activity;
    private RecyclerView grid;
    private AllImageListAdapter adapter;

    @Before
    public void setUp() {
        Fixtures.setUp();
    }

    @Test
    public void longPressDragsARangeAndTapsToggleWithCountInTitle() throws Exception {
        // All four photos share one day, so they sit under one grid row at position 0 and fill
        // positions 1 to 4.
        for (int h = 10; h < 14; h++) {
            Fixtures.jpeg("Camera", h + ".jpg", "2024-05-01 " + h + ":00");
        }
        start();
        // The long-press starts action mode with that one cell selected, and title() reads the
        // count from the context bar.
        cell(1).performLongClick();
        idle();
        assertEquals("1 selected", title());
        View to = cell(3);
        // The move goes to the centre of cell 3 in grid coordinates, since the event is dispatched
        // to the grid itself, and the selection grows over cells 1 to 3. The UP event then ends
        // the drag.
        drag(MotionEvent.ACTION_MOVE, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f);
        drag(MotionEvent.ACTION_UP, 0, 0);
        // getSelectedIndices() holds the selected data items rather than integer positions, which
        // is why it is compared with a slice of getData().
        assertEquals(adapter.getData().subList(1, 4), adapter.getSelectedIndices());
        assertEquals("3 selected", title());
        // Tapping 4 adds it, giving 4 selected, and tapping 2 removes it, so the count is back to
        // 3 with a gap: 1, 3 and 4.
        tap(4);
        tap(2);
        assertEquals(Arrays.asList(adapter.getData().get(1), adapter.getData().get(3), adapter.getData().get(4)),
                adapter.getSelectedIndices());
        assertEquals("3 selected", title());
    }

    @Test
    public void shareSendsTheSelectionAsProviderUris() throws Exception {
        // The two items fall on different days and the newer comes first, so each gets its own
        // header row and the media sit at positions 1 and 3.
        Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 10:00");
        Fixtures.video("Trips", "b.mp4", "2024-05-01 10:00");
        start();
        select(1, 3);
        action(R.id.action_share);
        // Sharing starts a chooser that wraps an ACTION_SEND_MULTIPLE intent, and its stream extra
        // holds one URI per selected item.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("content", uris.get(i).getScheme());
            // Each URI goes through the app's provider authority rather than a file path, yet its
            // path still ends with the folder and file name.
            assertEquals("com.mellalin.photos.provider", uris.get(i).getAuthority());
        }
        assertTrue(uris.get(0).getPath().endsWith("/Camera/a.jpg"));
        assertTrue(uris.get(1).getPath().endsWith("/Trips/b.mp4"));
        // Finishing the share also clears the selection.
        assertEquals(0, adapter.getSelectedCount());
    }

    @Test
    public void deleteAfterYesMovesTheSelectionToTheTrash() throws Exception {
        // a is the newest and sits at position 1, b at 2, and c on its older date under a second
        // header.
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 11:00");
        File b = Fixtures.jpeg("Camera", "b.jpg", "2024-05-02 10:00");
        File c = Fixtures.jpeg("Trips", "c.jpg", "2023-01-01 10:00");
        start();
        // a is marked both favorite and important before the delete, so the test can check that
        // trashing clears both stores.
        HashMap<String, VideoDetails> marked = new HashMap<>();
        marked.put(a.getPath(), adapter.getData().get(1));
        PreferenceHelper.saveFavorite(activity, marked);
        PreferenceHelper.saveImportant(activity, marked);

        select(1, 2);
        action(R.id.action_delete);
        // Answering No keeps every file and row but still clears the selection.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(1, rows(a));

        select(1, 2);
        action(R.id.action_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        // The delete finishes asynchronously, hence the polling. Two items left means c.jpg's
        // header and c.jpg.
        assertTrue(Fixtures.waitFor(() -> adapter.getItemCount() == 2));
        assertEquals(c.getPath(), adapter.getData().get(1).path);
        // The trashed files are copied into a .nomedia folder at the storage root and recorded in
        // the trash bin under their old paths, and their MediaStore rows go.
        File nomedia = new File(Environment.getExternalStorageDirectory(), ".nomedia");
        assertTrue(new File(nomedia, "a.jpg").isFile() && new File(nomedia, "b.jpg").isFile());
        assertEquals(2, PreferenceHelper.getTrashBin(activity).size());
        assertTrue(PreferenceHelper.getTrashBin(activity).containsKey(b.getPath()));
        // Both stores are kept as text under these keys, and the text reads {} once the only
        // marked item is trashed.
        assertEquals("{}", PreferenceHelper.getValue(activity, "favoriteDataKey", ""));
        assertEquals("{}", PreferenceHelper.getValue(activity, "importantDataKey", ""));
        assertEquals(0, rows(a) + rows(b));
        assertEquals(1, rows(c));
    }

    @Test
    public void deleteLeavesTheFileWhenTheTrashCopyFails() throws Exception {
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 11:00");
        // A plain file named .nomedia takes the name that the trash folder needs.
        new File(Environment.getExternalStorageDirectory(), ".nomedia").createNewFile();
        start();
        select(1);
        action(R.id.action_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        // The toast still counts the item, yet the source file, its MediaStore row and the empty
        // trash bin show that it was kept. The grid's two items are the header and a.jpg.
        assertTrue(Fixtures.waitFor(() -> "1 item deleted.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Fixtures.waitFor(() -> adapter.getItemCount() == 2));
        assertTrue(a.isFile());
        assertEquals(1, rows(a));
        assertTrue(PreferenceHelper.getTrashBin(activity).isEmpty());
    }

    @Test
    public void leavingTheScreenDuringADeleteStillEndsIt() throws Exception {
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 11:00");
        Fixtures.jpeg("Camera", "b.jpg", "2024-05-02 10:00");
        // start() returns the controller so the test can drive the activity lifecycle itself.
        ActivityController<FirstActivity> screen = start();
        select(1);
        action(R.id.action_delete);
        // The delete queues behind this task, so it runs once the screen is gone.
        CountDownLatch hold = Fixtures.holdTasks();
        button(DialogInterface.BUTTON_POSITIVE);
        // The activity is destroyed while the confirmed delete is held back, and releasing the
        // latch lets the delete run with no screen left.
        screen.pause().stop().destroy();
        hold.countDown();

        // Completion is read from static state, GetAllPhotos.isDelete and
        // FragmentImages.allImgList, because the adapter belonged to the destroyed screen. A size
        // of 2 is b.jpg and its header.
        assertTrue(Fixtures.waitFor(() -> GetAllPhotos.isDelete));
        assertTrue(Fixtures.waitFor(() -> FragmentImages.allImgList.size() == 2));
        assertEquals(0, rows(a));
    }

    @Test
    public void addToNewAlbumMovesTheSelection() throws Exception {
        // One day and newest first puts Camera's a at 1, Trips' c at 2 and b at 3, so select(1, 2)
        // takes one file from each folder.
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-01 12:00");
        File c = Fixtures.jpeg("Trips", "c.jpg", "2024-05-01 11:00");
        Fixtures.jpeg("Camera", "b.jpg", "2024-05-01 10:00");
        start();
        select(1, 2);
        // FragmentAlbum.albumList has one entry per folder, and the picker's rows after the first
        // follow this order.
        assertEquals(Arrays.asList("Camera", "Trips"), albums());

        AlertDialog picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.recycler_album_dialog);
        // The picker lists a New Album row first and then one row per album, so Trips is at row 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("New Album", label(list, 0));
        assertEquals("Trips", label(list, 2));
        // Trips' row, rebound to an album with no items, drops the cover it showed.
        ImageView cover = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_img);
        assertTrue(Fixtures.waitFor(() -> cover.getDrawable() != null));
        // onBindViewHolder is given data position 3, the empty album, while the holder stays the
        // one on screen at row 2.
        AlbumDetails empty = new AlbumDetails();
        empty.setPathlist(new ArrayList<>());
        ((DialogAlbumsListAdapter) list.getAdapter()).getData().add(empty);
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(2), 3);
        assertNull(cover.getDrawable());
        // Cancelling the picker moves nothing, and the album list stays the same.
        picker.cancel();
        idle();
        assertEquals(Arrays.asList("Camera", "Trips"), albums());

        // A blank name is refused with the msg_new_album toast, and no file moves.
        nameNewAlbum(" ");
        assertEquals(activity.getString(R.string.msg_new_album), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFile());

        // A valid name creates a Holiday folder at the storage root and moves both selected files
        // into it. The old MediaStore rows go and a row exists for the moved file.
        nameNewAlbum("Holiday");
        assertTrue(Fixtures.waitFor(() -> albums().contains("Holiday")));
        File dir = new File(Environment.getExternalStorageDirectory(), "Holiday");
        assertTrue(new File(dir, "a.jpg").isFile() && new File(dir, "c.jpg").isFile());
        assertFalse(a.exists() || c.exists());
        assertEquals(0, rows(a) + rows(c));
        assertEquals(1, rows(new File(dir, "c.jpg")));
        // Trips disappears because its only file left, and Holiday counts both moved files.
        // getSize() returns text.
        assertEquals(Arrays.asList("Camera", "Holiday"), albums());
        assertEquals("2", FragmentAlbum.albumList.get(1).getSize());
    }

    @Test
    public void addToAnAlbumHoldingTheSameNameKeepsBothFiles() throws Exception {
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-02 10:00");
        // The length of the file already in Trips is saved to detect whether the move overwrote
        // it.
        File there = Fixtures.jpeg("Trips", "a.jpg", "2024-05-01 10:00", 8, 8);
        long size = there.length();
        start();
        select(1);
        RecyclerView list = openPicker().findViewById(R.id.recycler_album_dialog);
        assertEquals("Trips", label(list, 2));
        // Row 2 is Trips. Choosing it with an a.jpg already there leaves the source in Camera, the
        // Trips file at its old length and the MediaStore row in place.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(a.isFile());
        assertEquals(size, there.length());
        assertEquals(1, rows(a));
    }

    @Test
    public void favoriteAndImportantFlipEachItemAndOutliveTheActivity() throws Exception {
        // Favorite and Important toggle per item: a selected item already in the set is removed
        // and one not in it is added. Selecting a gives Favorite [a], and then selecting a and b
        // gives [b].
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-05-01 12:00");
        File b = Fixtures.jpeg("Camera", "b.jpg", "2024-05-01 11:00");
        start();
        select(1);
        // Adding to Favorite shows up as a Favorite album in albumList, and its path list holds
        // the marked items.
        sheet(R.string.favorite);
        assertTrue(Fixtures.waitFor(() -> albums().contains("Favorite")));
        assertEquals(Arrays.asList(a.getPath()), paths("Favorite"));

        // Both items flip here: a leaves and b joins, so only b remains.
        select(1, 2);
        sheet(R.string.favorite);
        assertTrue(Fixtures.waitFor(() -> albums().contains("Favorite")));
        assertEquals(Arrays.asList(b.getPath()), paths("Favorite"));

        select(1);
        sheet(R.string.important);
        assertTrue(Fixtures.waitFor(() -> albums().contains("Important")));
        assertEquals(0, adapter.getSelectedCount());

        // Clearing the static album list and launching a fresh screen shows that both sets come
        // back from stored preferences, not from memory.
        FragmentAlbum.albumList = new ArrayList<>();
        start();
        assertTrue(Fixtures.waitFor(() -> albums().contains("Important")));
        assertEquals(Arrays.asList("Camera", "Favorite", "Important"), albums());
        assertEquals(Arrays.asList(b.getPath()), paths("Favorite"));
        assertEquals(Arrays.asList(a.getPath()), paths("Important"));
    }

    /**
     * Launches FirstActivity, keeps its controller and picks up the Photos grid and its adapter.
     * The idle lets posted work run so the cells are bound.
     */
    private ActivityController<FirstActivity> start() {
        ActivityController<FirstActivity> screen = Fixtures.launchScreen();
        activity = screen.get();
        grid = activity.findViewById(R.id.recycler_image_list);
        adapter = (AllImageListAdapter) grid.getAdapter();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the bound holder's view. A position with no holder on screen gives null, and the
     * caller then throws.
     */
    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        cell(position).performClick();
        idle();
    }

    /** Long-press on the first position, then taps on the others. */
    private void select(int first, int... more) {
        // The ACTION_UP after the long-press ends that gesture, as in the drag test, before any
        // taps follow.
        cell(first).performLongClick();
        drag(MotionEvent.ACTION_UP, 0, 0);
        for (int position : more) {
            tap(position);
        }
    }

    private void drag(int action, float x, float y) {
        // The event uses down and event time 0 and no meta state, and its x and y are read in the
        // grid's own coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /**
     * A depth-first search of the view tree that returns the first view in child order that passes
     * the test, or null.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String title() {
        // ActionBarContextView is the bar shown while action mode is active. With no action mode,
        // find returns null and the cast call throws.
        View bar = find(activity.getWindow().getDecorView(), v -> v instanceof ActionBarContextView);
        return ((ActionBarContextView) bar).getTitle().toString();
    }

    /** Presses an item of the action mode's bar. */
    private void action(int id) {
        // Matches the menu item view by the id of its backing MenuItem, so the match does not
        // depend on the item's icon or text.
        find(activity.getWindow().getDecorView(), v -> v instanceof ActionMenuItemView
                && ((ActionMenuItemView) v).getItemData().getItemId() == id).performClick();
        idle();
    }

    /**
     * Acts on the most recently shown dialog, which must be an AlertDialog that has that button.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** "Add to" in the action mode, then the bottom sheet's row with that text. */
    private void sheet(int text) {
        // The sheet row is matched by its visible text, and the click goes to the TextView's
        // parent, the whole row.
        action(R.id.action_add_new);
        Dialog sheet = ShadowDialog.getLatestDialog();
        String label = activity.getString(text);
        View row = find(sheet.getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
        ((View) row.getParent()).performClick();
        idle();
    }

    private AlertDialog openPicker() {
        // The Create new row of the sheet opens the album picker as the newest dialog.
        sheet(R.string.create_new);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_albums_name)).getText().toString();
    }

    /**
     * Row 0 of the picker is New Album. It opens a naming dialog, and the name typed into et_name
     * is confirmed with OK.
     */
    private void nameNewAlbum(String name) {
        RecyclerView list = openPicker().findViewById(R.id.recycler_album_dialog);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<String> albums() {
        List<String> names = new ArrayList<>();
        for (AlbumDetails album : FragmentAlbum.albumList) {
            names.add(album.getFoldername());
        }
        return names;
    }

    private static List<String> paths(String album) {
        List<String> paths = new ArrayList<>();
        // indexOf gives -1 for an album that is not listed, and get(-1) then throws, so callers
        // wait for the album to appear first.
        for (VideoDetails item : FragmentAlbum.albumList.get(albums().indexOf(album)).getPathlist()) {
            paths.add(item.path);
        }
        return paths;
    }

    /** Media store rows for the file. */
    private int rows(File file) {
        // Queries the external Files table on the DATA column, so it counts the rows for that
        // exact path. The try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }
}
