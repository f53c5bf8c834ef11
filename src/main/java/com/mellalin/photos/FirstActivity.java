/*
 * Hosts the main screen: a toolbar, a three-page pager (photos, albums, maps) and a three-item
 * bottom menu that switches the page and the toolbar title. On creation it builds the pager, wires
 * the menu, then checks storage, camera and fine-location permissions. Once they are held, or
 * granted on the first result, fn_imagespath starts a GetAllPhotos task with a handler. A message
 * with what 100 on that handler re-attaches the adapter so the pages rebuild, and asks for
 * location settings while the isFirstTime preference is true. Back press shows a rating dialog
 * until isShowRating is false.
 */
package com.mellalin.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellalin.photos.adapters.FragmentListPagerAdapter;
import com.mellalin.photos.fragments.FragmentAlbum;
import com.mellalin.photos.fragments.FragmentImages;
import com.mellalin.photos.fragments.FragmentMap;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.AdManager;
import com.mellalin.photos.util.GetAllPhotos;
import com.mellalin.photos.util.PreferenceHelper;
import com.mellalin.photos.util.RatingDialog;
import com.mellalin.photos.widgets.CustomFontText;
import com.mellalin.photos.widgets.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstActivity extends AppCompatActivity {
    public Handler handler;

    private HashMap<String, List<VideoDetails>> mFolderListHashMapBackUp;
    /**
     * Public and static so other classes read them without an activity reference; displayWidth
     * starts at 700, displayHeigth at 0 unless assigned elsewhere.
     */
    public static int displayWidth = 700, displayHeigth;
    ImageView image_menu1, image_menu2, image_menu3;
    CustomFontText text_menu1, text_menu2, text_menu3;
    LinearLayout layout_menu1, layout_menu2, layout_menu3;
    /**
     * Static handles to this activity's toolbar views, reassigned on every onCreate.
     */
    public static CustomFontText tv_main_tital;
    public static ImageView iv_back;
    Context mContext;
    private NonSwipeableViewPager viewPager;

    /**
     * Static and replaced on each onCreate; the handler in fn_imagespath re-attaches this same
     * instance.
     */
    public static FragmentListPagerAdapter viewpagerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        View rootLayout = findViewById(R.id.lin_root);
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            if (rootLayout != null) {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mContext = FirstActivity.this;
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        tv_main_tital = toolbar.findViewById(R.id.tv_main_tital);
        iv_back = toolbar.findViewById(R.id.iv_back);

        // The pager and its adapter must exist before Init, because Init may call fn_imagespath,
        // whose handler re-attaches viewpagerAdapter.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        Init();
        AdManager.getInstance().createAd(FirstActivity.this);
        AdManager.getInstance().LoadFullScreenAdd(0);
    }


    /**
     * Page order 0 photos, 1 album, 2 maps must match the setCurrentItem indexes used by the three
     * menu listeners.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewpagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        viewpagerAdapter.addFrag(new FragmentImages(), "Photos");
        viewpagerAdapter.addFrag(new FragmentAlbum(), "Album");
        viewpagerAdapter.addFrag(new FragmentMap(), "Maps");
        viewPager.setAdapter(viewpagerAdapter);
    }

    /**
     * Delegates to the shared static adapter, so it reflects the adapter built by the latest
     * onCreate.
     */
    public Fragment getFragment(int position) {
        return viewpagerAdapter.getItem(position);
    }

    private void Init() {

        layout_menu1 = findViewById(R.id.layout_menu1);
        layout_menu2 = findViewById(R.id.layout_menu2);
        layout_menu3 = findViewById(R.id.layout_menu3);

        image_menu1 = findViewById(R.id.image_menu1);
        image_menu2 = findViewById(R.id.image_menu2);
        image_menu3 = findViewById(R.id.image_menu3);

        text_menu1 = findViewById(R.id.text_menu1);
        text_menu2 = findViewById(R.id.text_menu2);
        text_menu3 = findViewById(R.id.text_menu3);

        // Starts with the first item highlighted to match pager page 0.
        setMenuUnselect();
        text_menu1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_menu));
        image_menu1.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.selected_menu), PorterDuff.Mode.SRC_IN);

        // Starts photo loading here when all three permissions are already held; otherwise a
        // request is made and loading waits for onRequestPermissionsResult.
        isCheckStoragePermissionGranted();


        layout_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuUnselect();
                // Title follows the photos list mode: 0 day, 1 month, 2 year; any other value
                // keeps the previous title. The back icon shows only on this page.
                if (FragmentImages.recyclerViewType == 0) {
                    tv_main_tital.setText(getResources().getString(R.string.tital_day));
                } else if (FragmentImages.recyclerViewType == 1) {
                    tv_main_tital.setText(getResources().getString(R.string.tital_month));
                } else if (FragmentImages.recyclerViewType == 2) {
                    tv_main_tital.setText(getResources().getString(R.string.tital_year));
                }
                iv_back.setVisibility(View.VISIBLE);
                text_menu1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_menu));
                image_menu1.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.selected_menu), PorterDuff.Mode.SRC_IN);
                viewPager.setCurrentItem(0);

            }
        });
        layout_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuUnselect();
                tv_main_tital.setText(getResources().getString(R.string.tital_collection));
                iv_back.setVisibility(View.GONE);
                text_menu2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_menu));
                image_menu2.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.selected_menu), PorterDuff.Mode.SRC_IN);
                viewPager.setCurrentItem(1);

            }
        });
        layout_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuUnselect();
                tv_main_tital.setText(getResources().getString(R.string.tital_places));
                iv_back.setVisibility(View.GONE);
                text_menu3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_menu));
                image_menu3.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.selected_menu), PorterDuff.Mode.SRC_IN);
                viewPager.setCurrentItem(2);

            }
        });

    }

    public ArrayList<VideoDetails> fn_imagespath() {
        // Each call replaces the previous handler. Built without a looper, it uses the calling
        // thread's looper, which is the main thread for every call here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    // Setting the same adapter again and notifying makes the pager rebuild its
                    // pages with the newly loaded data.
                    viewPager.setAdapter(viewpagerAdapter);
                    viewpagerAdapter.notifyDataSetChanged();
                    if(PreferenceHelper.getBooleanValue(FirstActivity.this.getApplicationContext(), "isFirstTime", true)){
                        showSettingsAlert();
                    }

                }
                // Returning false lets Handler's own handleMessage run as well.
                return false;
            }
        });
        new GetAllPhotos(FirstActivity.this, handler).execute();
        // Always returns a new empty list; loaded media reaches the UI only through the handler
        // message.
        return new ArrayList<>();
    }


    /**
     * Resets all three items to unselected; callers then recolor the one they select.
     */
    public void setMenuUnselect() {
        text_menu1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.unselected_menu));
        text_menu2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.unselected_menu));
        text_menu3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.unselected_menu));

        image_menu1.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.unselected_menu), PorterDuff.Mode.SRC_IN);
        image_menu2.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.unselected_menu), PorterDuff.Mode.SRC_IN);
        image_menu3.setColorFilter(ContextCompat.getColor(FirstActivity.this, R.color.unselected_menu), PorterDuff.Mode.SRC_IN);
    }


    /**
     * Returns whether loading was started. Below API 23 permissions are granted at install, so
     * loading starts at once.
     */
    public boolean isCheckStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fn_imagespath();
                return true;
            } else {
                GetStoragePermission();
                return false;
            }
        } else {
            fn_imagespath();
            return true;
        }
    }

    /**
     * Collects every missing permission and requests them together with request code 1; if none
     * are missing nothing is requested. Either branch issues the same single request.
     */
    private void GetStoragePermission() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // permissionsNeeded is only checked for its size; its labels are never shown.
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Location");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList
                                .size()]), 1);
                    }
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
            return;
        }
    }

    /**
     * Adds the permission to the list when not granted. Returns false when it is denied and no
     * rationale should be shown (before the first ask, or after the user blocked further asks),
     * true otherwise, including below API 23.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // Only the first result decides and the request code is not checked. Example: with storage
        // already granted and camera and location missing, the list is [CAMERA,
        // ACCESS_FINE_LOCATION], so granting camera alone starts loading. An empty result, as on a
        // cancelled request, does nothing.
        if (permissions.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fn_imagespath();
            }

        }

    }


    public void showSettingsAlert() {
        // Uses mContext, set in onCreate, so this must not run before onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Please turn on location permission of camera app");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The flag is cleared only by OK; closing the dialog otherwise keeps it true, so
                // the alert appears again on the next load message.
                PreferenceHelper.setBooleanValue(FirstActivity.this.getApplicationContext(),"isFirstTime",false);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                FirstActivity.this.mContext.startActivity(intent);
            }
        });

        builder.show();
    }


    @Override
    public void onBackPressed() {
        // The preference defaults to true, so the rating dialog shows until something stores
        // false.
        if (PreferenceHelper.getBooleanValue(FirstActivity.this.getApplicationContext(), "isShowRating", true)) {
            RatingDialog.displayRatingDialogue(this);
        } else {
            finish();
        }
    }

}
