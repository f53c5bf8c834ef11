/*
 * Tests the Maps tab of FirstActivity with native graphics. Photos are seeded with EXIF GPS values
 * through Fixtures, and the tests wait for the clustered markers, tap one to open
 * LocationMediaActivity and act on its grid. After a change there, the test passes that screen's
 * result code to FragmentMap.onActivityResult itself and waits for the marker count to settle
 * again. Two tests destroy the screen while the place scan or the clustering is still pending, and
 * they only require that nothing fails afterwards.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mellalin.photos.activitys.LocationMediaActivity;
import com.mellalin.photos.adapters.LocationMediaAdapter;
import com.mellalin.photos.fragments.FragmentMap;
import com.mellalin.photos.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentMapTest {

    /**
     * Set by openMap or by the lifecycle tests, and tap() reads the started intent from it.
     */
    private FirstActivity activity;

    @Before
    public void setUp() {
        Fixtures.setUp();
    }

    /** Opens the Maps tab and waits until the map holds that many markers. */
    private GoogleMap openMap(int markers) {
        // layout_menu3 is the bottom-menu entry that switches to the Maps tab.
        activity = Fixtures.launch();
        activity.findViewById(R.id.layout_menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambda store the map it is handed.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment().getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // getMapAsync hands over the map through a callback, so the test polls until it has
        // arrived.
        Fixtures.waitFor(() -> map[0] != null);
        return awaitMarkers(map[0], markers);
    }

    private FragmentMap fragment() {
        // The map fragment is the one the activity keeps at index 2.
        return (FragmentMap) activity.getFragment(2);
    }

    /** Waits until the map holds that many markers, and checks it still does once all has settled. */
    private static GoogleMap awaitMarkers(GoogleMap map, int markers) {
        // Clustering runs on a task and a thread of its own; give a slow machine a few rounds.
        for (int i = 0; i < 10 && !Fixtures.waitFor(() -> map.getMarkers().size() == markers); i++) {
        }
        // The for loop above has an empty body, and its condition does the polling for up to ten
        // rounds. settle() and the assert then make the real check.
        Fixtures.settle();
        assertEquals(markers, map.getMarkers().size());
        return map;
    }

    /** Taps the marker and opens the screen its tap started. */
    private LocationMediaActivity tap(GoogleMap map, Marker marker) {
        map.clickMarker(marker);
        // The marker tap starts an activity, and its intent is replayed into a real
        // LocationMediaActivity so the test can drive that screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationMediaActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LocationMediaActivity.class, started).setup().get();
    }

    @Test
    public void clusterTapOpensItsPhotosByDayToSelectShareAndDelete_backRedrawsTheMap() throws Exception {
        // a and b lie one arc-second apart on each axis and share a cluster, far.jpg lies
        // elsewhere and plain.jpg has no GPS tags, so two markers are expected.
        Fixtures.geotagged("Camera", "a.jpg", "2024-05-01 10:00", "21/1,10/1,12/1", "N", "72/1,49/1,52/1", "E");
        Fixtures.geotagged("Camera", "b.jpg", "2024-06-02 10:00", "21/1,10/1,13/1", "N", "72/1,49/1,53/1", "E");
        Fixtures.geotagged("Camera", "far.jpg", "2024-06-04 10:00", "48/1,51/1,0/1", "N", "2/1,21/1,0/1", "E");
        Fixtures.jpeg("Camera", "plain.jpg", "2024-06-03 10:00");

        GoogleMap map = openMap(2);
        Marker cluster = null;
        for (Marker marker : map.getMarkers()) {
            // The cluster is picked by latitude: it is near 21 degrees, while far.jpg is near 48.
            if (marker.getPosition().latitude < 30) {
                cluster = marker;
            }
        }
        LocationMediaActivity location = tap(map, cluster);

        RecyclerView grid = location.findViewById(R.id.recycler_album_media_list);
        Fixtures.settle();
        LocationMediaAdapter adapter = (LocationMediaAdapter) grid.getAdapter();
        // There are four entries: a header, b.jpg, a header and a.jpg. View type 1 marks the
        // headers, and b, the newer, comes first.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertTrue(adapter.getData().get(1).path.endsWith("b.jpg"));
        assertEquals(1, adapter.getItemViewType(2));
        assertTrue(adapter.getData().get(3).path.endsWith("a.jpg"));

        // The long-press on b at 1 starts selection and the click on a at 3 adds it. Share is
        // invoked through onActionItemClicked with a RoboMenuItem, so no action-mode view is
        // needed.
        Fixtures.longPress(grid, 1);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, adapter.getSelectedCount());
        location.onActionItemClicked(null, new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(location).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(0, adapter.getSelectedCount());

        // Only a.jpg is selected and deleted after yes(), and the data shrinking below four shows
        // that the delete finished.
        Fixtures.longPress(grid, 3);
        location.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        Fixtures.yes();
        assertTrue(Fixtures.waitFor(() -> adapter.getData().size() < 4));
        // Back sets a result code, which is passed by hand to the map fragment with request code
        // 111. b.jpg still holds the first place, so two markers remain.
        location.onBackPressed();
        fragment().onActivityResult(111, shadowOf(location).getResultCode(), null);
        // b.jpg still marks the first place and far.jpg the second: one marker each.
        awaitMarkers(map, 2);
    }

    @Test
    public void photoWhoseTrashCopyFailsKeepsItsFileAndMarker() throws Exception {
        // A single geotagged photo gives exactly one marker.
        File a = Fixtures.geotagged("Camera", "a.jpg", "2024-05-01 10:00", "21/1,10/1,12/1", "N", "72/1,49/1,52/1", "E");
        GoogleMap map = openMap(1);
        LocationMediaActivity location = tap(map, map.getMarkers().get(0));
        RecyclerView grid = location.findViewById(R.id.recycler_album_media_list);
        Fixtures.settle();
        LocationMediaAdapter adapter = (LocationMediaAdapter) grid.getAdapter();

        // A .nomedia marker file where the trash folder goes: the copy fails and nothing is lost.
        new File(Environment.getExternalStorageDirectory(), ".nomedia").createNewFile();
        Fixtures.longPress(grid, 1);
        location.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        Fixtures.yes();
        // The grid drops the item even though its file and the trash bin are untouched. After the
        // result is handed back, the marker count stays at one.
        assertTrue(Fixtures.waitFor(() -> adapter.getData().size() < 2));
        assertTrue(a.isFile());
        assertTrue(PreferenceHelper.getTrashBin(location).isEmpty());
        location.onBackPressed();
        fragment().onActivityResult(111, shadowOf(location).getResultCode(), null);
        awaitMarkers(map, 1);
    }

    @Test
    public void leavingWhileThePlacesAreReadEndsQuietly() throws Exception {
        Fixtures.geotagged("Camera", "a.jpg", "2024-05-01 10:00", "21/1,10/1,12/1", "N", "72/1,49/1,52/1", "E");
        ActivityController<FirstActivity> screen = Fixtures.launchScreen();
        activity = screen.get();
        // The map's scan queues behind this task, so it ends once the screen is gone.
        CountDownLatch hold = Fixtures.holdTasks();
        activity.findViewById(R.id.layout_menu3).performClick();
        CountDownLatch scanned = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch counts down only after
        // every task queued before it, the scan included, has run.
        AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
        screen.pause().stop().destroy();
        hold.countDown();
        // Once the serial queue has drained, settle() lets anything the scan posted run against
        // the destroyed screen.
        scanned.await();
        Fixtures.settle();
    }

    @Test
    public void leavingWhileTheMarkersAreDrawnEndsQuietly() throws Exception {
        Fixtures.geotagged("Camera", "a.jpg", "2024-05-01 10:00", "21/1,10/1,12/1", "N", "72/1,49/1,52/1", "E");
        Fixtures.geotagged("Camera", "b.jpg", "2024-05-02 10:00", "21/1,10/1,13/1", "N", "72/1,49/1,53/1", "E");
        // This time the scan is not held, and the test waits on the same serial marker before
        // idling the main looper.
        ActivityController<FirstActivity> screen = Fixtures.launchScreen();
        activity = screen.get();
        activity.findViewById(R.id.layout_menu3).performClick();
        CountDownLatch scanned = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
        scanned.await();
        // The scan's end asks for the map, and the map's callback starts the clustering.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying now leaves the clustering in flight, and settle() must then finish without
        // any failure.
        screen.pause().stop().destroy();
        Fixtures.settle();
    }

    @Test
    public void southWestIsNegativeAndPartlyTaggedPhotoIsNotPlaced() throws Exception {
        // South and West give negative values: 33 + 51/60 + 54/3600 = 33.865 and 151 + 12/60 +
        // 3600/100/3600 = 151.21, each negated. part.jpg has no longitude reference, so it is
        // neither marked nor listed.
        Fixtures.geotagged("Camera", "sw.jpg", "2024-05-01 10:00", "33/1,51/1,54/1", "S", "151/1,12/1,3600/100", "W");
        Fixtures.geotagged("Camera", "part.jpg", "2024-05-02 10:00", "10/1,0/1,0/1", "N", "10/1,0/1,0/1", null);

        GoogleMap map = openMap(1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(-33.865, marker.getPosition().latitude, 1e-4);
        assertEquals(-151.21, marker.getPosition().longitude, 1e-4);

        RecyclerView grid = tap(map, marker).findViewById(R.id.recycler_album_media_list);
        LocationMediaAdapter adapter = (LocationMediaAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getData().get(1).path.endsWith("sw.jpg"));

        // The cell, rebound to a file outside the provider's roots, shows the placeholder and not sw.jpg.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
        // Once sw.jpg has loaded, the placeholder is hidden.
        View placeholder = cell.itemView.findViewById(R.id.iv_default);
        assertTrue(Fixtures.waitFor(() -> placeholder.getVisibility() == View.GONE));
        // The path is changed in place, and the same holder is rebound at position 1, so the next
        // load starts from the new path.
        adapter.getData().get(1).path = new File(grid.getContext().getFilesDir(), "sw.jpg").getPath();
        adapter.onBindViewHolder(cell, 1);
        Fixtures.settle();
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.iv_img).getVisibility());
    }
}
