/*
 * Exercises FullScreenViewActivity, opened from a Photos grid cell through the intent that the tap
 * starts. The tests cover paging over media only, the bars and the favorite star, the share and
 * set-as choosers, the add-to sheet, delete into the trash, the result handed back and the details
 * screen. setUp seeds the same three files for every test. open() replays the started intent into
 * a new viewer and settles before returning. The helpers read state from the pager, the toolbar
 * menu, the latest dialog and PreferenceHelper.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mellalin.photos.activitys.FullScreenViewActivity;
import com.mellalin.photos.activitys.InformationActivity;
import com.mellalin.photos.adapters.FullScreenImageAdapter;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.michaelbel.bottomsheet.BottomSheet;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FullScreenViewActivityTest {

    /**
     * Recreated before each test: a and b share a day, and c is from an earlier year.
     */
    File a, b, c;

    @Before
    public void setUp() throws Exception {
        Fixtures.setUp();
        a = Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00", 80, 60);
        b = Fixtures.video("Camera", "b.mp4", "2024-07-14 09:00");
        c = Fixtures.jpeg("Trips", "c.jpg", "2023-01-02 10:00");
    }

    // Grid rows: 0 header, 1 a.jpg, 2 b.mp4, 3 header, 4 c.jpg.
    private FullScreenViewActivity open(int row) {
        FirstActivity first = Fixtures.launch();
        RecyclerView grid = first.findViewById(R.id.recycler_image_list);
        // Waits until the row is bound, and the click then starts the viewer intent, which is
        // built into a real activity.
        Fixtures.waitFor(() -> grid.findViewHolderForAdapterPosition(row) != null);
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        Fixtures.settle();
        return viewer;
    }

    private static ViewPager pager(Activity viewer) {
        return viewer.findViewById(R.id.view_pager);
    }

    /** The page on screen: the one where the pager is scrolled to. */
    private static View shown(Activity viewer) {
        ViewPager pager = pager(viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages as children, and the one whose left edge equals
            // the scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static int star(Activity viewer) {
        ImageView star = viewer.findViewById(R.id.iv_favorite);
        // The drawable is identified by the resource id the shadow records it was made from.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static String favorites(Context context) {
        // Favorites are stored as text under favoriteDataKey, and PreferenceHelper.getFavorite
        // parses that text into a map.
        return PreferenceHelper.getValue(context, "favoriteDataKey", "");
    }

    private static MenuItem item(Activity viewer, int id) {
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static Intent chosen(Activity activity, String action) {
        // Fails if the next started activity is not a chooser, and otherwise unwraps EXTRA_INTENT
        // and checks its action.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private static void confirm(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        Fixtures.settle();
    }

    @Test
    public void opensAtTappedItemOverMediaOnly_tapTogglesBars_starTogglesFavorite() {
        // Row 4 is c.jpg. The viewer's list leaves out both headers, so c is page 2 of 3.
        FullScreenViewActivity viewer = open(4);
        ViewPager pager = pager(viewer);
        FullScreenImageAdapter adapter = (FullScreenImageAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(a.getPath(), adapter.getItemData(0).path);
        assertEquals(b.getPath(), adapter.getItemData(1).path);
        assertEquals(c.getPath(), adapter.getItemData(2).path);
        assertEquals(2, pager.getCurrentItem());
        // A second viewer on the same list, as after a rotation, shows it once too.
        FullScreenViewActivity again = Robolectric.buildActivity(FullScreenViewActivity.class, viewer.getIntent()).setup().get();
        // Building a second viewer from the same intent must not append the list again, so there
        // are still three pages.
        assertEquals(3, pager(again).getAdapter().getCount());

        View bottom = viewer.findViewById(R.id.view_bottom);
        View top = viewer.findViewById(R.id.view_topview);
        View image = null;
        // The visible imgDisplay among the pager's children is taken as the image page, and each
        // click on it flips both bars.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.imgDisplay);
            if (page.getVisibility() == View.VISIBLE) {
                image = page;
            }
        }
        image.performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());

        // The star follows the current page: filled for c after marking, hollow on page 0 since a
        // is not a favorite, and filled again on the way back.
        assertEquals(R.drawable.ic_star_bottom, star(viewer));
        viewer.findViewById(R.id.iv_favorite).performClick();
        assertTrue(PreferenceHelper.getFavorite(favorites(viewer)).containsKey(c.getPath()));
        assertEquals(R.drawable.ic_star_bottomfill, star(viewer));
        pager.setCurrentItem(0);
        assertEquals(R.drawable.ic_star_bottom, star(viewer));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.ic_star_bottomfill, star(viewer));
        viewer.findViewById(R.id.iv_favorite).performClick();
        assertFalse(PreferenceHelper.getFavorite(favorites(viewer)).containsKey(c.getPath()));
        assertEquals(R.drawable.ic_star_bottom, star(viewer));
    }

    @Test
    public void shareChooser_setAsOnlyForImages_addToOpensBottomSheet_aFailedMoveSaysSo() {
        // Row 1 opens the viewer on a.jpg.
        FullScreenViewActivity viewer = open(1);
        viewer.findViewById(R.id.iv_share).performClick();
        Uri shared = chosen(viewer, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mellalin.photos.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("Camera/a.jpg"));

        // Set-as is shown for the image a.jpg and sends ACTION_ATTACH_DATA with its MIME type. On
        // page 1, b.mp4, the item is hidden.
        assertTrue(item(viewer, R.id.action_set_as).isVisible());
        viewer.onOptionsItemSelected(item(viewer, R.id.action_set_as));
        assertEquals("image/jpeg", chosen(viewer, Intent.ACTION_ATTACH_DATA).getType());
        pager(viewer).setCurrentItem(1);
        Fixtures.settle();
        assertFalse(item(viewer, R.id.action_set_as).isVisible());

        // Add-to opens a BottomSheet rather than an AlertDialog.
        viewer.onOptionsItemSelected(item(viewer, R.id.action_add_to));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet);
        assertTrue(sheet.isShowing());

        // A new album whose folder can't be made: the move fails and only that is told.
        ArrayList<View> rows = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(rows, viewer.getString(R.string.create_new), View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        Fixtures.settle();
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_album_dialog);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Fixtures.settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("New/Sub");
        // The current page is still b.mp4 after the swipe above, so it is the file that must still
        // exist when the slash in the name makes the move fail.
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("something went wrong please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(b.exists());
    }

    @Test
    public void deleteMovesToTrashAfterConfirmation_backHandsRemainingList() throws Exception {
        FullScreenViewActivity viewer = open(1);
        // a.jpg is marked favorite first, so the final delete can be shown to drop the mark.
        viewer.findViewById(R.id.iv_favorite).performClick();
        File trashed = new File(Environment.getExternalStorageDirectory(), ".nomedia/a.jpg");

        viewer.findViewById(R.id.iv_delete).performClick();
        // No keeps the file and all three pages.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(trashed.exists());
        assertEquals(3, pager(viewer).getAdapter().getCount());

        // A .nomedia marker file where the trash folder goes: the copy fails and nothing is lost.
        trashed.getParentFile().createNewFile();
        viewer.findViewById(R.id.iv_delete).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // With the copy blocked, the file stays, the trash bin stays empty and the pager keeps
        // three pages.
        assertTrue(a.exists());
        assertTrue(PreferenceHelper.getTrashBin(viewer).isEmpty());
        assertEquals(3, pager(viewer).getAdapter().getCount());
        // Removing the blocking file lets the next delete succeed.
        trashed.getParentFile().delete();

        viewer.findViewById(R.id.iv_delete).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // The copy lands in .nomedia, the source and its MediaStore row go, the trash bin records
        // the old path and the favorite mark is dropped.
        assertTrue(trashed.exists());
        assertFalse(a.exists());
        assertTrue(PreferenceHelper.getTrashBin(viewer).containsKey(a.getPath()));
        assertFalse(PreferenceHelper.getFavorite(favorites(viewer)).containsKey(a.getPath()));
        try (Cursor row = viewer.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{a.getPath()}, null)) {
            assertEquals(0, row.getCount());
        }
        assertEquals(2, pager(viewer).getAdapter().getCount());
        // The pager shows the next item, b.mp4, with a page built from it, and c.jpg after it.
        assertEquals(0, pager(viewer).getCurrentItem());
        // A visible iv_video marks a page built for a video.
        assertEquals(View.VISIBLE, shown(viewer).findViewById(R.id.iv_video).getVisibility());
        pager(viewer).setCurrentItem(1, false);
        Fixtures.settle();
        assertEquals(View.VISIBLE, shown(viewer).findViewById(R.id.imgDisplay).getVisibility());

        // Back finishes with RESULT_OK and puts the remaining items under newData, in pager order.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        ArrayList<VideoDetails> left = (ArrayList<VideoDetails>)
                shadowOf(viewer).getResultIntent().getSerializableExtra("newData");
        assertEquals(2, left.size());
        assertEquals(b.getPath(), left.get(0).path);
        assertEquals(c.getPath(), left.get(1).path);
    }

    private static String text(Activity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static InformationActivity details(FullScreenViewActivity viewer, int page) {
        pager(viewer).setCurrentItem(page);
        viewer.onOptionsItemSelected(item(viewer, R.id.action_details));
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
        // Moves to the page, picks Details from the toolbar menu and builds InformationActivity
        // from the intent it started.
        return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
    }

    @Test
    public void detailsShowFileTimeResolutionSizeTypePath_sizeInKbBelowAndMbAbove1024Kb() throws Exception {
        // a becomes 20 × 1024 + 500 = 20980 bytes, which is 20.49 KB, yet it is expected as 20.00
        // KB, so the fraction is dropped. c becomes 1536 KB, which is above 1024 KB and shows as
        // 1.50 MB.
        try (RandomAccessFile small = new RandomAccessFile(a, "rw");
             RandomAccessFile large = new RandomAccessFile(c, "rw")) {
            small.setLength(20 * 1024 + 500);
            large.setLength(1536 * 1024);
        }
        // open(2) starts on b.mp4, and details() moves to pages 0 and 2 itself.
        FullScreenViewActivity viewer = open(2);

        InformationActivity info = details(viewer, 0);
        assertEquals("FileName: a.jpg", text(info, R.id.tv_filename));
        // The time shown is the one a.jpg was seeded with.
        assertEquals("Time: Jul 14,2024 12:00:00", text(info, R.id.tv_time));
        assertEquals("Resolution: 80x60", text(info, R.id.tv_resolution));
        assertEquals("Size: 20.00 KB", text(info, R.id.tv_filesize));
        assertEquals("File Type: image/jpeg", text(info, R.id.tv_filetype));
        assertEquals("Path: " + a.getPath(), text(info, R.id.tv_filepath));

        info = details(viewer, 2);
        assertEquals("FileName: c.jpg", text(info, R.id.tv_filename));
        assertEquals("Size: 1.50 MB", text(info, R.id.tv_filesize));
    }
}
