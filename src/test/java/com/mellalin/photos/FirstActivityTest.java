/*
 * Checks the launcher screen end to end under Robolectric on a 360x640dp screen. Each test seeds
 * media through Fixtures, launches FirstActivity, and asserts on the Photos grid, the static lists
 * in FragmentImages and FragmentAlbum, the dialogs, and the intents the screen starts.
 * Fixtures.setUp runs before each test because these statics and the saved preferences would
 * otherwise carry over between tests. The private helpers turn a grid or an album list into short
 * strings, so one assertion can check a whole ordering.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.model.AlbumDetails;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstActivityTest {

    /**
     * The permissions the activity must request, in this order, since assertArrayEquals compares
     * by position. READ_EXTERNAL_STORAGE is left out here, so it stays granted from setUp.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants every permission and resets the static lists, the zoom level and the delete
        // flags, so each test starts with an empty load.
        Fixtures.setUp();
    }

    /** J1: no load before the grant; then the day grid with its header row and the play badge. */
    @Test
    public void asksForPermissionsThenShowsDayGridWithVideoBadge() throws Exception {
        // Withholding these makes the activity ask for them on launch instead of loading at once.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Fixtures.video("Trips", "v.mp4", "2024-07-14 12:00");
        Fixtures.jpeg("Camera", "p.jpg", "2024-07-14 09:00");

        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Gives any background load time to finish, so the empty count below shows that nothing
        // loaded before the grant.
        Fixtures.settle();
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each of the three.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[3]);
        // Polls until position 2 is bound, because the load finishes on a background thread.
        assertTrue(Fixtures.waitFor(() -> cell(activity, 2, R.id.iv_video) != null));
        // One header plus two media items, because both files fall on 2024-07-14.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals("14/07/2024", ((TextView) cell(activity, 0, R.id.tv_date)).getText().toString());
        // The 12:00 video comes before the 09:00 photo (newest first), so the badge shows at
        // position 1 and is hidden at 2.
        assertEquals(View.VISIBLE, cell(activity, 1, R.id.iv_video).getVisibility());
        assertEquals(View.GONE, cell(activity, 2, R.id.iv_video).getVisibility());
    }

    /** GetAllPhotos: newest first, a header before each new day, month and year; album order. */
    @Test
    public void loadBuildsHeaderListsAndOrdersAlbums() throws Exception {
        // Sorted newest first, the files are a, b, c, d, e, so each expected string below lists
        // them by first letter.
        Fixtures.jpeg("Camera", "e.jpg", "2023-01-02 10:00");
        Fixtures.jpeg("Camera", "c.jpg", "2024-07-02 10:00");
        Fixtures.video("Trips", "b.mp4", "2024-07-14 09:00");
        Fixtures.jpeg("Beach", "d.jpg", "2024-03-05 10:00");
        File a = Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        VideoDetails item = new VideoDetails();
        item.path = a.getAbsolutePath();
        HashMap<String, VideoDetails> one = new HashMap<>();
        one.put(item.path, item);
        // Putting a.jpg in the trash, important and favorite maps makes those three built-in
        // albums appear after the folders.
        PreferenceHelper.saveTrashBin(app, one);
        PreferenceHelper.saveImportant(app, one);
        PreferenceHelper.saveFavorite(app, one);

        Fixtures.launch();
        // Day rows: a and b share 14 July and take one header; c, d and e each fall on another day
        // and get their own.
        assertEquals("|ab|c|d|e", rows(FragmentImages.allImgList));
        // By month, a, b and c share July 2024, so only d and e start new groups.
        assertEquals("|abc|d|e", rows(FragmentImages.allMonthImgList));
        assertEquals("|abcd|e", rows(FragmentImages.allYearImgList));
        // A header row carries the date of the first item it heads.
        assertEquals(FragmentImages.allImgList.get(1).date1, FragmentImages.allImgList.get(0).date1);
        // Folder albums sort by name, then come Favorite, Important and Trash, each with a
        // trailing space from albums().
        assertEquals("Beach Camera Trips Favorite Important Trash ", albums());
        // Index 1 is Camera, which holds c, e and a.
        assertEquals("3", FragmentAlbum.albumList.get(1).getSize());

        // Empty maps drop the three built-in albums on the next load.
        HashMap<String, VideoDetails> none = new HashMap<>();
        PreferenceHelper.saveTrashBin(app, none);
        PreferenceHelper.saveImportant(app, none);
        PreferenceHelper.saveFavorite(app, none);
        Fixtures.launch();
        assertEquals("Beach Camera Trips ", albums());
    }

    /** J2: title and back arrow both cycle Day (3) -> Month (8) -> Year (11) -> Day. */
    @Test
    public void titleAndBackArrowCycleZoomLevels() throws Exception {
        Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        FirstActivity activity = Fixtures.launch();
        RecyclerView grid = grid(activity);
        View title = FirstActivity.tv_main_tital;
        View back = FirstActivity.iv_back;

        // The title and the back arrow both advance the level the same way: span 3 for Day, 8 for
        // Month, 11 for Year. The adapter must hold the very list object for that level.
        zoom(grid, title, "Month", 8, FragmentImages.allMonthImgList);
        zoom(grid, back, "Year", 11, FragmentImages.allYearImgList);
        zoom(grid, title, "Day", 3, FragmentImages.allImgList);
        zoom(grid, back, "Month", 8, FragmentImages.allMonthImgList);
        zoom(grid, title, "Year", 11, FragmentImages.allYearImgList);
        zoom(grid, back, "Day", 3, FragmentImages.allImgList);

        // A new screen keeps the level chosen last, and cycles on from it.
        zoom(grid, title, "Month", 8, FragmentImages.allMonthImgList);
        // A fresh launch must open at Month straight away, with no click.
        grid = grid(Fixtures.launch());
        assertEquals("Month", FirstActivity.tv_main_tital.getText().toString());
        assertEquals(8, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertSame(FragmentImages.allMonthImgList, ((AllImageListAdapter) grid.getAdapter()).getData());
        zoom(grid, FirstActivity.tv_main_tital, "Year", 11, FragmentImages.allYearImgList);
        zoom(grid, FirstActivity.iv_back, "Day", 3, FragmentImages.allImgList);
        // After all these switches there is still exactly one decoration, so changing levels must
        // not add another each time.
        assertEquals(1, grid.getItemDecorationCount());
    }

    /** J3: the bottom menu switches pages, colours the chosen item, sets the title. */
    @Test
    public void bottomMenuSwitchesTabs() throws Exception {
        Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        FirstActivity activity = Fixtures.launch();
        // Switching the Photos tab to Month first means that returning to tab 0 must show "Month",
        // not "Day".
        FirstActivity.tv_main_tital.performClick();

        tab(activity, 1, "Collection");
        tab(activity, 0, "Month");
        tab(activity, 2, "Places");
    }

    /** J4: the location alert after a load until OK; OK opens location settings. */
    @Test
    public void locationAlertUntilOk() throws Exception {
        Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        FirstActivity activity = Fixtures.launch();
        // isFirstTime defaults to true, so the first launch after a load shows the location alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());

        press(alert, AlertDialog.BUTTON_POSITIVE);
        // OK stores isFirstTime as false, and then opens the location settings screen.
        assertFalse(PreferenceHelper.getBooleanValue(app, "isFirstTime", true));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        Fixtures.launch();
        // The relaunch opens no new dialog, so the latest one is still the same object.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** J5: back shows the rating dialog while "isShowRating" is set, else closes the app; EXIT closes it too. */
    @Test
    public void backRatesThenCloses() throws Exception {
        Fixtures.jpeg("Camera", "a.jpg", "2024-07-14 12:00");
        // Skips the location alert, so the dialog that back opens is the rating one.
        PreferenceHelper.setBooleanValue(app, "isFirstTime", false);
        FirstActivity activity = Fixtures.launch();

        activity.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertFalse(activity.isFinishing());
        // Rating clears isShowRating and opens the store page for this package, while the activity
        // stays open.
        press(rating, AlertDialog.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.getBooleanValue(app, "isShowRating", true));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(activity.isFinishing());

        // With the flag now false, back closes the screen without a dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        PreferenceHelper.setBooleanValue(app, "isShowRating", true);
        activity = Fixtures.launch();
        activity.onBackPressed();
        // BUTTON_NEGATIVE is the EXIT button on the rating dialog, and it closes the screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    private static RecyclerView grid(FirstActivity activity) {
        return activity.findViewById(R.id.recycler_image_list);
    }

    /**
     * Returns null while the position has no bound holder (not yet laid out or off screen), which
     * lets waitFor keep polling.
     */
    private static View cell(FirstActivity activity, int position, int id) {
        RecyclerView.ViewHolder holder = grid(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the work posted by the button, such as preference writes and started intents, run
        // before assertions.
        Fixtures.settle();
    }

    /** "|" for a header row, else the first letter of the file name. */
    private static String rows(List<VideoDetails> list) {
        StringBuilder text = new StringBuilder();
        for (VideoDetails item : list) {
            // viewType 1 marks a header row, and every other row must have a non-null path.
            text.append(item.viewType == 1 ? "|" : new File(item.path).getName().substring(0, 1));
        }
        return text.toString();
    }

    private static String albums() {
        StringBuilder text = new StringBuilder();
        for (AlbumDetails album : FragmentAlbum.albumList) {
            text.append(album.getFoldername()).append(' ');
        }
        return text.toString();
    }

    /**
     * Clicks the control once, then checks the title, the grid's span count and that the adapter
     * holds this exact list.
     */
    private static void zoom(RecyclerView grid, View control, String title, int span, List<VideoDetails> list) {
        control.performClick();
        assertEquals(title, FirstActivity.tv_main_tital.getText().toString());
        assertEquals(span, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertSame(list, ((AllImageListAdapter) grid.getAdapter()).getData());
    }

    private static void tab(FirstActivity activity, int chosen, String title) {
        int[] menus = {R.id.layout_menu1, R.id.layout_menu2, R.id.layout_menu3};
        int[] texts = {R.id.text_menu1, R.id.text_menu2, R.id.text_menu3};
        // Menus 0, 1 and 2 map to ViewPager pages 0, 1 and 2, so the current item must equal the
        // index chosen.
        activity.findViewById(menus[chosen]).performClick();
        assertEquals(chosen, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            // Only the chosen menu's text takes the selected colour; the other two take the
            // unselected one.
            assertEquals(activity.getColor(i == chosen ? R.color.selected_menu : R.color.unselected_menu),
                    ((TextView) activity.findViewById(texts[i])).getCurrentTextColor());
        }
        assertEquals(title, FirstActivity.tv_main_tital.getText().toString());
        // The back arrow shows only on page 0, where it changes the zoom level.
        assertEquals(chosen == 0 ? View.VISIBLE : View.GONE, FirstActivity.iv_back.getVisibility());
    }
}
