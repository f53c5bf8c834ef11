/*
 * Describes one image or video from the media store or, when its viewType marks it as a header, a
 * date heading placed between items in the photo lists. GetAllPhotos fills it from a cursor row
 * and shares each instance across its day, month and year lists. The millisecond timestamp date1
 * is the source of both the date text and getDateTime.
 */
package com.mellalin.photos.model;

import java.io.Serializable;
import java.util.Date;

public class VideoDetails implements Serializable {

    public String path;
    public String title;
    public int duration;
    public String bucket_name;
    public String bucket_id;
    public int No_of_Video;
    public String video_thumnail;
    public String video_id;
    public String location;
    /**
     * Set once from date1 as dd/MM/yyyy text; changing date1 later leaves it unchanged.
     */
    public  String date ;
    public long date1 ;
    public int height;
    public int width;
    public String mime_type;
    public String folderpath;
    public String frameatTime;

    public VideoDetails() {
    }


    private Date dateTime;
    /**
     * Starts at 1; GetAllPhotos overwrites it on each item and header it lists.
     */
    public int viewType=1;


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The date given to setDateTime; until one is given, a new Date from date1 on every call, e.g.
     * date1 = 0 gives the epoch.
     */
    public Date getDateTime() {
        return dateTime != null ? dateTime : new Date(date1);
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }


    /**
     * Falls back to Object identity, so two instances built from the same media row are unequal,
     * and list lookups or removals need the very same object.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Lists each public field except viewType; the private dateTime is left out too.
        return "VideoDetails{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", bucket_name='" + bucket_name + '\'' +
                ", bucket_id='" + bucket_id + '\'' +
                ", No_of_Video=" + No_of_Video +
                ", video_thumnail='" + video_thumnail + '\'' +
                ", video_id='" + video_id + '\'' +
                ", location='" + location + '\'' +
                ", date='" + date + '\'' +
                ", date1=" + date1 +
                ", height=" + height +
                ", width=" + width +
                ", mime_type='" + mime_type + '\'' +
                ", folderpath='" + folderpath + '\'' +
                ", frameatTime='" + frameatTime + '\'' +
                '}';
    }
}
