/*
 * Controls how the map clustering library draws markers for MapsActivity.StringClusterItem points.
 * A lone item gets a tinted default pin with its title as the info-window snippet. A group of
 * items is drawn as a bitmap of a circle shape with the member count in white text. The library
 * calls both hooks before each marker is added to the map.
 */
package com.mellalin.photos.newsample;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.mellalin.photos.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class CustomClusterRenderer extends DefaultClusterRenderer<MapsActivity.StringClusterItem> {
    private final Context mContext;
    private final IconGenerator mClusterIconGenerator;

    public CustomClusterRenderer(Context context, GoogleMap map,
                                 ClusterManager<MapsActivity.StringClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        // Built once on the application context and reused for every cluster icon.
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());


    }

    @Override
    protected void onBeforeClusterItemRendered(MapsActivity.StringClusterItem item, MarkerOptions markerOptions) {
        // Single items get a default marker tinted with hue 30
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(30));


        // Set custom snippet (second line of info window)
        markerOptions.snippet(item.title);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MapsActivity.StringClusterItem> cluster, MarkerOptions markerOptions) {
        // Draw a simple marker with number inside it:
        mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_shape));
        // Background and text style are applied again on each call, before makeIcon draws the
        // count.
        mClusterIconGenerator.setTextAppearance(R.style.AppTheme_WhiteTextAppearance);
        // A cluster of 12 items yields a circle labelled "12".
        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        // And set it for a marker:
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }


}
