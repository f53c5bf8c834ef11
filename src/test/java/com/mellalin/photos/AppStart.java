package com.mellalin.photos;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.model.VideoDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): Robolectric launches the app's launcher activity with the
 * media store seeded from -Dphotos=DIR and the permissions granted, then prints the Photos tab
 * and saves a picture of the screen to target/screen.png. Named so that plain mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the media store and grants the permissions, as a user would on the first prompt.
        Fixtures.setUp();
        String photos = System.getProperty("photos");
        if (photos != null && !photos.isEmpty()) {
            System.out.println("Seeded " + MediaSeed.seedFolder(new File(photos)) + " files from " + photos);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        // The load ends on the main thread; after it the app shows its location alert.
        Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Fixtures.settle();

        System.out.println("Title: " + FirstActivity.tv_main_tital.getText());
        RecyclerView grid = activity.findViewById(R.id.recycler_image_list);
        AllImageListAdapter adapter = (AllImageListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            VideoDetails item = adapter.getData().get(i);
            if (adapter.getItemViewType(i) == AllImageListAdapter.VIEW_TYPE_HEADER) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, AllImageListAdapter.VIEW_TYPE_HEADER);
                adapter.bindViewHolder(holder, i);
                System.out.println(((TextView) holder.itemView.findViewById(R.id.tv_date)).getText());
            } else {
                System.out.println("    " + new File(item.path).getName()
                        + (item.mime_type.contains("video") ? "  (video)" : ""));
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
        Glide.tearDown();
    }
}
