package com.mellalin.photos.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mellalin.photos.R;

/**
 * The dialog that back on the main screen shows while "isShowRating" is set.
 */
public class RatingDialog {

    /**
     * Rating clears "isShowRating" for good and opens the app's store page; the other button
     * finishes the activity, so back can still leave the app.
     */
    public static void displayRatingDialogue(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
        builder.setCancelable(true);

        builder.setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = activity.getApplicationContext();
                PreferenceHelper.setBooleanValue(context, "isShowRating", false);
                dialog.dismiss();
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    Log.e("TAG", "displayRatingDialogue: " + e.getMessage());
                }
            }
        });

        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        builder.show();
    }
}
