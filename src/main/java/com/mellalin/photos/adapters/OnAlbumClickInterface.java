/*
 * Receives album click events as an int and the clicked View.
 */
package com.mellalin.photos.adapters;

import android.view.View;

public interface OnAlbumClickInterface {
    void onAlbumClickEvent(int i, View view);
}
