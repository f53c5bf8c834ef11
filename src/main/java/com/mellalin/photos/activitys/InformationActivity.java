/*
 * Shows a details screen for one entry of the static list FullScreenViewActivity.videoDataListNew,
 * picked by the "Postion" int extra (default 0). onCreate stores the index, sets up the toolbar
 * with a back arrow, then Init reads the entry's path, date, width, height and MIME type, plus the
 * file's length on disk, into six text views. Tapping the toolbar's home button closes the screen.
 */
package com.mellalin.photos.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellalin.photos.R;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.widgets.CustomFontText;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class InformationActivity extends AppCompatActivity {
    Context mContext;
    /**
     * Index into the shared list; it must be within the list's bounds when Init runs.
     */
    int Postion = 0;
    CustomFontText tv_filename,tv_time,tv_resolution,tv_filesize,tv_filetype,tv_filepath;
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_information);
        mContext = InformationActivity.this;
        Postion = getIntent().getIntExtra("Postion", 0);
        setToolbarData(true);
        Init();
    }

    private void Init() {
        tv_filename = findViewById(R.id.tv_filename);
        tv_time = findViewById(R.id.tv_time);
        tv_resolution = findViewById(R.id.tv_resolution);
        tv_filesize = findViewById(R.id.tv_filesize);
        tv_filetype = findViewById(R.id.tv_filetype);
        tv_filepath = findViewById(R.id.tv_filepath);

        VideoDetails vd =  FullScreenViewActivity.videoDataListNew.get(Postion);
        String path = FullScreenViewActivity.videoDataListNew.get(Postion).path;
        // Takes the text after the last "/", or the whole path when it has no slash, since
        // lastIndexOf gives -1 and -1 + 1 is 0.
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        // Date treats date1 as milliseconds since the epoch.
        CharSequence date_ = DateFormat.format("MMM dd,yyyy HH:mm:ss", new Date(vd.date1));

        File file = new File(path);
        long size = file.length();
        // Integer division truncates to whole KB, e.g. 1,500,000 bytes becomes 1464.
        size = size / 1024;
        int sizeInKb = Integer.parseInt(String.valueOf(size));
        tv_filesize.setText("Size: "+getFileSize(sizeInKb));
        tv_resolution.setText("Resolution: "+vd.width+"x"+vd.height);
        tv_filetype.setText("File Type: "+vd.mime_type);
        tv_filename.setText("FileName: "+fileName);
        tv_time.setText("Time: "+date_.toString());
        tv_filepath.setText("Path: "+path);
    }
    public String getFileSize(int size) {
        double file_size;
        // Example: 1464 KB gives 1.43, which is above 1, so the result is "1.43 MB". Exactly 1024
        // KB gives 1.0, which is not above 1, so the result is "1024.00 KB".
        file_size = size / (double) 1024;
        DecimalFormat precision = new DecimalFormat("0.00");
        return file_size > 1 ? precision.format(file_size).concat(" MB") : precision.format(size).concat(" KB");
    }
    public void setToolbarData(boolean data) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        CustomFontText tital = toolbar.findViewById(R.id.tv_tital);
        setSupportActionBar(toolbar);
        tital.setText(getResources().getString(R.string.information));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // onCreate always passes true, which enables the back button.
        if (data) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home; finish returns to the previous screen, and the
        // super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
