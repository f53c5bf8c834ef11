/*
 * Shows the device's photos on a map, grouped into clusters. A background task reads the EXIF GPS
 * tags of each photo entry in the shared FragmentImages.allImgList. It writes a "lat,lon" string
 * into each entry that has full coordinates and collects those entries in the static
 * newVideoDetails list. Only after that scan does the fragment ask for the map. onMapReady then
 * builds a cluster manager with a thumbnail renderer and adds one item per collected entry.
 * Tapping a cluster or a single marker opens LocationMediaActivity with the tapped media. A
 * successful return can trigger a full photo reload, which runs the scan and map setup again.
 */
package com.mellalin.photos.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mellalin.photos.R;
import com.mellalin.photos.activitys.LocationMediaActivity;
import com.mellalin.photos.adapters.AllImageListAdapter;
import com.mellalin.photos.model.LocationInfo;
import com.mellalin.photos.model.VideoDetails;
import com.mellalin.photos.util.GetAllPhotos;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is registered in onMapReady as all four cluster listeners, so every tap on a
 * marker or info window comes back to the methods below.
 */
public class FragmentMap extends Fragment implements OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<LocationInfo>,
        ClusterManager.OnClusterInfoWindowClickListener<LocationInfo>,
        ClusterManager.OnClusterItemClickListener<LocationInfo>,
        ClusterManager.OnClusterItemInfoWindowClickListener<LocationInfo> {
    /**
     * After Init this field points at FragmentImages.allImgList itself, so changes made elsewhere
     * to that list show up here.
     */
    public ArrayList<VideoDetails> allImgListMap = new ArrayList<>();
    View rootView;
    /**
     * Static and shared by every instance of this fragment. getLocation refills it and addItems
     * reads it, so it holds only entries whose four GPS tags were all present.
     */
    public static ArrayList<VideoDetails> newVideoDetails = new ArrayList<>();

    Context mContext;
    /**
     * Replaced on each cluster tap with the media of the tapped cluster.
     */
    public ArrayList<VideoDetails> groupArrayData = new ArrayList<>();
    /**
     * Created only in onActivityResult, and null until a result with code 111 and RESULT_OK
     * arrives.
     */
    public Handler handler;

    private GoogleMap mMap;
    /**
     * Both this and mMap stay null until onMapReady runs. ThumbnailRenderer reads them in its
     * constructor.
     */
    private ClusterManager<LocationInfo> mClusterManager;
    protected RelativeLayout relativeDistance;

    /**
     * The message argument is not stored, so the arguments bundle stays empty.
     */
    public static FragmentMap newInstance(String message) {
        FragmentMap f = new FragmentMap();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mContext = getActivity();
        // Starts each new view with an empty group list before Init begins the background scan.
        groupArrayData = new ArrayList<>();
        Init();
        return rootView;
    }

    /**
     * Runs on each view creation and again from the reload handler, so each run rescans GPS data
     * and requests the map anew.
     */
    private void Init() {
        allImgListMap = new ArrayList<>();
        allImgListMap = FragmentImages.allImgList;
        Log.e("TAG", "Init: " + allImgListMap.size());
        new LoadData().execute();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Markers drawn by an earlier cluster manager go before a reload draws the current ones.
        mMap.clear();
        // A new manager is made on each map callback. It must be assigned before the renderer is
        // built, because the ThumbnailRenderer constructor passes mMap and mClusterManager to its
        // superclass.
        mClusterManager = new ClusterManager<>(getActivity(), mMap);
        mClusterManager.setRenderer(new ThumbnailRenderer());

        // The map hands camera-idle, marker and info window events to the cluster manager. That is
        // how clusters are recomputed after zooming and how the click callbacks below get called.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Items are added before cluster() so the first render already includes them.
        addItems();
        mClusterManager.cluster();
    }

    /**
     * Runs on the AsyncTask worker thread. It rebuilds newVideoDetails from scratch and skips
     * entries with no path and entries whose viewType is not VIEW_TYPE_ITEM.
     */
    public static void getLocation() {
        newVideoDetails = new ArrayList<>();
        for (int i = 0; i < FragmentImages.allImgList.size(); i++) {
            String Latitude, Longitude;
            VideoDetails vd = FragmentImages.allImgList.get(i);
            try {
                if (vd.path != null && vd.viewType == AllImageListAdapter.VIEW_TYPE_ITEM) {
                    ExifInterface imageFile = new ExifInterface(vd.path);
                    imageFile.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String attrLATITUDE = imageFile.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String attrLATITUDE_REF = imageFile.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String attrLONGITUDE = imageFile.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String attrLONGITUDE_REF = imageFile.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                    // An entry missing any of the four tags is left out of the list, and its
                    // location field is left unchanged.
                    if ((attrLATITUDE != null)
                            && (attrLATITUDE_REF != null)
                            && (attrLONGITUDE != null)
                            && (attrLONGITUDE_REF != null)) {
                        // A hemisphere ref other than "N" or "E" negates the value. For example,
                        // latitude "12/1,30/1,0/1" with ref "S" becomes -12.5.
                        if (attrLATITUDE_REF.equals("N")) {
                            Latitude = convertToDegree(attrLATITUDE).toString();
                        } else {
                            Latitude = 0 - convertToDegree(attrLATITUDE) + "";
                        }
                        if (attrLONGITUDE_REF.equals("E")) {
                            Longitude = convertToDegree(attrLONGITUDE).toString();
                        } else {
                            Longitude = 0 - convertToDegree(attrLONGITUDE) + "";
                        }
                        // Stored as "lat,lon", the exact form that addItems splits on the comma.
                        vd.location = (Latitude + "," + Longitude);

                        newVideoDetails.add(vd);
                    }
                }
            } catch (IOException e) {
                // An unreadable file clears the entry's location and leaves it out of the list.
                // Any other exception, such as a malformed rational inside convertToDegree, drops
                // the entry as well.
                e.printStackTrace();
                vd.location = "";
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Moves the EXIF scan off the main thread. onPostExecute then continues on the main thread,
     * where fragment and map calls belong.
     */
    public class LoadData extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            getLocation();
            return "Done";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The map is requested only after getLocation finishes, so onMapReady and addItems see
            // the filled list. A fragment left meanwhile requests none; its next view scans again.
            if (!isAdded()) {
                return;
            }
            // The map lives as a child fragment with id map in the fragment_map layout, so it is
            // looked up through the child fragment manager.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            mapFragment.getMapAsync(FragmentMap.this);
        }
    }

    /**
     * Turns each collected entry into a cluster item. For example, location "-12.5,77.25" becomes
     * LatLng(-12.5, 77.25). An entry whose string cannot be split or parsed is silently skipped.
     */
    private void addItems() {
        for (int i = 0; i < newVideoDetails.size(); i++) {
            String Latitude, Longitude;
            LatLng latLng = null;
            String location = newVideoDetails.get(i).location;
            Log.e("TAG", "addItems:>> " + location);

            try {
                if (location != "") {
                    String[] Loc = location.split(",");
                    Latitude = Loc[0];
                    Longitude = Loc[1];
                    latLng = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
                    mClusterManager.addItem(new LocationInfo(latLng, newVideoDetails.get(i).path, newVideoDetails.get(i).video_id, newVideoDetails.get(i)));
                }

            } catch (Exception e) {
            }

        }

        // The camera always opens at this fixed center and zoom 4.5, whatever positions the items
        // have.
        LatLng defaultLocation = new LatLng(21.1702, 72.8311);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 4.5f));
    }

    @Override
    public boolean onClusterClick(Cluster<LocationInfo> cluster) {
        cluster.getItems().iterator().next().getLat();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Collects the media of every item in the tapped cluster. The ArrayList goes into the
        // intent as a Serializable, so each VideoDetails must be serializable for the intent to be
        // delivered.
        groupArrayData = new ArrayList<>();
        for (LocationInfo item : cluster.getItems()) {
            groupArrayData.add(item.getVideoDetails());
        }
        Intent intent = new Intent(getActivity(), LocationMediaActivity.class);
        intent.putExtra("locationData", groupArrayData);
        // Request code 111 is the one onActivityResult checks before any reload happens.
        startActivityForResult(intent, 111);

        // Returning false lets the default marker click handling go on after the activity is
        // started.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<LocationInfo> cluster) {
    }

    @Override
    public boolean onClusterItemClick(LocationInfo item) {
        // A single marker sends a one-element list under the same extra key and request code, so
        // LocationMediaActivity and onActivityResult treat it like a cluster tap.
        ArrayList<VideoDetails> list = new ArrayList<>();
        list.add(item.getVideoDetails());
        Intent intent = new Intent(getActivity(), LocationMediaActivity.class);
        intent.putExtra("locationData", list);
        startActivityForResult(intent, 111);
        // Returning true consumes the tap, so no default marker handling follows.
        return true;
    }


    @Override
    public void onClusterItemInfoWindowClick(LocationInfo item) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: ==  " + requestCode + " >> " + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // Message code 100 from GetAllPhotos makes Init run again, which rescans GPS data and
            // rebuilds the map. Other codes are ignored.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 100) {
                        Log.e("TAG", "handleMessage:");
                        Init();
                    }
                    return false;
                }
            });
            // A reload is started only when the static GetAllPhotos flags report a deletion or a
            // favorite change. Otherwise the current map stays as it is.
            if (GetAllPhotos.isDelete || GetAllPhotos.isChangeInFavorite) {
                new GetAllPhotos(getActivity(), handler).execute();
            }
        }
    }

    // Converts an EXIF "d/1,m/1,s/1" rational string to decimal degrees.
    public static Float convertToDegree(String stringDMS) {

        Float result = null;

        // Expects three comma-separated rationals. Fewer parts throw an index exception, which
        // getLocation's catch-all absorbs.
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);

        // Each part is numerator divided by denominator in double math. For example, "3045/100"
        // gives 30.45, and a zero denominator yields Infinity or NaN rather than an exception.
        Double D0 = Double.valueOf(Double.valueOf(stringD[0]).doubleValue()
                / Double.valueOf(stringD[1]).doubleValue());

        String[] stringM = DMS[1].split("/", 2);

        Double M0 = Double.valueOf(Double.valueOf(stringM[0]).doubleValue()
                / Double.valueOf(stringM[1]).doubleValue());

        String[] stringS = DMS[2].split("/", 2);

        Double S0 = Double.valueOf(Double.valueOf(stringS[0]).doubleValue()
                / Double.valueOf(stringS[1]).doubleValue());

        // Example: "40/1,26/1,46/1" gives 40 + 26/60 + 46/3600 = 40.44611, narrowed to float.
        result = Float.valueOf((float) (D0 + (M0 / 60) + (S0 / 3600)));


        return result;
    }

    /**
     * Draws media thumbnails inside markers (using IconGenerator). Markers are drawn through the
     * fragment's own activity, as drawing may go on after the fragment was left.
     */
    private class ThumbnailRenderer extends DefaultClusterRenderer<LocationInfo> {
        /**
         * Single items use a plain ImageView as the icon content. Clusters use the multi_profile
         * layout, whose image view and label are drawn by makeIcon.
         */
        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private final ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        public ThumbnailRenderer() {
            super(getActivity(), mMap, mClusterManager);

            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getActivity());
            // One square size is used both for single-item thumbnails and as the width and height
            // in cluster rendering.
            mDimension = (int) getResources().getDimension(R.dimen._50sdp);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen._2sdp);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(LocationInfo item, MarkerOptions markerOptions) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // item.id must be a numeric MediaStore id; otherwise Long.parseLong throws.
                    Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                            Long.parseLong(item.id),
                            MediaStore.Images.Thumbnails.MINI_KIND,
                            options);
                    mImageView.setImageBitmap(thumbnail);
                    Bitmap icon = mIconGenerator.makeIcon();
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                }
            });
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<LocationInfo> cluster, MarkerOptions markerOptions) {
            // Capacity is the smaller of 4 and the cluster size, which matches the loop's cap.
            List<Bitmap> thumbnails = new ArrayList<Bitmap>(Math.min(4, cluster.getSize()));
            int width = mDimension;
            int height = mDimension;

            for (LocationInfo item : cluster.getItems()) {
                // Draw 4 at most.
                if (thumbnails.size() == 4) break;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Unlike single items, cluster thumbnails are fetched on the calling thread. Only
                // the view update and icon making go to the UI thread.
                Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                        Long.parseLong(item.id),
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        options);

                thumbnails.add(thumbnail);
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first thumbnail is shown, with the cluster size as the label. A
                    // cluster of 7 shows its first item's thumbnail and the text "7".
                    mClusterImageView.setImageBitmap(thumbnails.get(0));
                    Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                }
            });
        }

        /**
         * Overrides the renderer's default size threshold, so even two nearby items merge into one
         * cluster marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }
    }


}
