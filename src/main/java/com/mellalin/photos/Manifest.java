/*
 * Declares one constant, the permission name string for receiving map data.
 */
package com.mellalin.photos;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.google.maps.android.utils.permission.MAPS_RECEIVE";
    }
}
