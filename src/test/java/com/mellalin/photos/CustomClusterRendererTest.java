/*
 * Checks how CustomClusterRenderer draws: a lone item becomes a default pin tinted to hue 30 with
 * its title as snippet, and a group becomes the circle_shape background with the item count in
 * white text. The renderer is subclassed only to record the MarkerOptions it fills, keyed by title
 * or "cluster", and the captured icons are compared afterwards.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.mellalin.photos.newsample.CustomClusterRenderer;
import com.mellalin.photos.newsample.MapsActivity.StringClusterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomClusterRendererTest {

    /** The stand-in keeps a marker's image in a private field of its BitmapDescriptor. */
    private static Object icon(MarkerOptions options, String field) throws Exception {
        // Reads the field by reflection from the icon's own class, so a renamed field fails the
        // test with NoSuchFieldException.
        Field f = options.getIcon().getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(options.getIcon());
    }

    @Test
    public void singleItemIsTintedPinWithTitleAndClusterIsCircleWithCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoogleMap[] map = new GoogleMap[1];
        // The map is handed over asynchronously; idling the main looper delivers it into map[0].
        new SupportMapFragment().getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        // What the renderer gave each new marker, by the marker's first title or "cluster".
        Map<String, MarkerOptions> made = new HashMap<>();
        ClusterManager<StringClusterItem> manager = new ClusterManager<>(context, map[0]);
        manager.setRenderer(new CustomClusterRenderer(context, map[0], manager) {
            @Override
            protected void onBeforeClusterItemRendered(StringClusterItem item, MarkerOptions options) {
                super.onBeforeClusterItemRendered(item, options);
                // Recorded after super, so the options hold what the renderer set.
                made.put(item.title, options);
            }

            @Override
            protected void onBeforeClusterRendered(Cluster<StringClusterItem> cluster, MarkerOptions options) {
                super.onBeforeClusterRendered(cluster, options);
                made.put("cluster", options);
            }
        });
        // Five items 0.001 degrees of longitude apart sit close enough to be grouped, while solo
        // lies far away, so two markers are expected.
        for (int i = 0; i < 5; i++) {
            manager.addItem(new StringClusterItem("p" + i, new LatLng(10, 10 + i * 0.001)));
        }
        manager.addItem(new StringClusterItem("solo", new LatLng(-40, 100)));
        manager.cluster();

        // Clustering and rendering finish off the main thread, so the wait is retried up to ten
        // times; the loop has no body and the condition does the waiting.
        for (int i = 0; i < 10 && !Fixtures.waitFor(() -> map[0].getMarkers().size() == 2); i++) {
        }
        Fixtures.settle();
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(2, made.size());

        // The item marker collection is expected to hold only solo, since the other five are shown
        // as one cluster marker.
        Marker solo = manager.getMarkerCollection().getMarkers().iterator().next();
        assertEquals("solo", solo.getSnippet());
        // A hue with no bitmap means a tinted default marker.
        assertEquals(30f, icon(made.get("solo"), "hue"));
        assertNull(icon(made.get("solo"), "bitmap"));

        // Built with the same background and text style as the renderer, so the cluster icon must
        // match it pixel for pixel for the count 5.
        IconGenerator expected = new IconGenerator(context);
        expected.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_shape));
        expected.setTextAppearance(R.style.AppTheme_WhiteTextAppearance);
        Bitmap circle = (Bitmap) icon(made.get("cluster"), "bitmap");
        assertTrue(circle.sameAs(expected.makeIcon("5")));
    }
}
