/*
 * Holds one album for the album list: a folder path and display name, a bucket id, the media items
 * it contains and their count. GetAllPhotos builds one per media folder and one each for Favorite,
 * Important and Trash, and sets id and bucket_id to the same value. The fields are public, so the
 * getters and setters are only one of two ways in.
 */
package com.mellalin.photos.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, but bitmap holds an android Bitmap, which is not Serializable, so an instance
 * only serializes while bitmap is null.
 */
public class AlbumDetails implements Serializable {
    public String id;
    public String folderPath;
    public String foldername;
    public String bucket_id;
    public Bitmap bitmap;
    /**
     * The getter returns this same list, not a copy, so editing it changes the album's contents,
     * while size stays as it was.
     */
    public ArrayList<VideoDetails> pathlist;
    /**
     * An item count kept as text, e.g. "3" for a folder of three items, written with
     * String.valueOf when the album is built.
     */
    public String size;
    public int isLastOpen = 0;
    /**
     * Package-private, so code outside the model package reaches it only through getType and
     * setType.
     */
    int type;

    public AlbumDetails() {
    }


    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsLastOpen() {
        return isLastOpen;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public ArrayList<VideoDetails> getPathlist() {
        return pathlist;
    }

    public void setPathlist(ArrayList<VideoDetails> pathlist) {
        this.pathlist = pathlist;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

}
