package com.mellalin.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mellalin.photos.adapters.AllImageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstActivityTest {

    @Before
    public void setUp() {
        Fixtures.setUp();
    }

    @Test
    public void startLoadsMediaNewestFirstWithDayHeaders() throws Exception {
        Fixtures.jpeg("Camera", "old.jpg", "2023-01-02 10:00");
        Fixtures.jpeg("Camera", "new.jpg", "2024-07-14 12:00");
        Fixtures.video("Trips", "clip.mp4", "2024-07-14 09:00");

        FirstActivity activity = Fixtures.launch();

        RecyclerView grid = activity.findViewById(R.id.recycler_image_list);
        AllImageListAdapter adapter = (AllImageListAdapter) grid.getAdapter();
        assertEquals(5, adapter.getItemCount());
        assertEquals(AllImageListAdapter.VIEW_TYPE_LOADING, adapter.getItemViewType(0));
        assertTrue(adapter.getData().get(1).path.endsWith("new.jpg"));
        assertTrue(adapter.getData().get(2).path.endsWith("clip.mp4"));
        assertEquals(AllImageListAdapter.VIEW_TYPE_LOADING, adapter.getItemViewType(3));
        assertTrue(adapter.getData().get(4).path.endsWith("old.jpg"));
        assertEquals("Day", FirstActivity.tv_main_tital.getText().toString());
    }
}
