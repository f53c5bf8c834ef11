/*
 * Checks that LocationDAO keeps geotags keyed by id. A fresh database starts empty. A second
 * insert with an id already stored returns false and keeps the first row. getLocations then gives
 * back each field as written, and the test expects rows in the order they were inserted.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellalin.photos.detabase.LocationDAO;
import com.mellalin.photos.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationDAOTest {

    /**
     * Only id and address vary between calls; lat and longi are fixed strings and the file path is
     * built from the id, so id "7" gives /sdcard/Camera/7.jpg.
     */
    private static LocationInfo geotag(String id, String address) {
        LocationInfo info = new LocationInfo();
        info.setId(id);
        info.setAddress(address);
        info.setLat("21.17");
        info.setLongi("-72.83");
        info.setFile("/sdcard/Camera/" + id + ".jpg");
        return info;
    }

    @Test
    public void insertKeepsOneRowPerIdAndGetLocationsReadsThemBack() {
        LocationDAO dao = new LocationDAO(RuntimeEnvironment.getApplication());
        // The list must start empty so the size of 2 checked below counts only these inserts.
        assertTrue(dao.getLocations().isEmpty());

        assertTrue(dao.insert(geotag("7", "Surat")));
        // Id "7" again with another address: insert must return false, and the later check that
        // the address is still "Surat" shows the duplicate neither replaced the row nor added one.
        assertFalse(dao.insert(geotag("7", "Other")));
        assertTrue(dao.insert(geotag("9", "Pune")));

        List<LocationInfo> rows = dao.getLocations();
        assertEquals(2, rows.size());
        LocationInfo row = rows.get(0);
        assertEquals("7", row.getId());
        assertEquals("Surat", row.getAddress());
        assertEquals("21.17", row.getLat());
        assertEquals("-72.83", row.getLongi());
        assertEquals("/sdcard/Camera/7.jpg", row.getFile());
        assertEquals("Pune", rows.get(1).getAddress());
    }
}
