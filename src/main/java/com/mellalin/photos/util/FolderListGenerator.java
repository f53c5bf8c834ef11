package com.mellalin.photos.util;

import com.mellalin.photos.model.VideoDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups scanned media by the folder each file lies in.
 */
public class FolderListGenerator {

    /**
     * Adds every item of list to map under the path of its folder, e.g. "/storage/emulated/0/DCIM/a.jpg"
     * goes under "/storage/emulated/0/DCIM". Each folder's list keeps the scan order, so its first
     * item is the newest. Returns the same map.
     */
    public static HashMap<String, List<VideoDetails>> generateFolderHashMap(ArrayList<VideoDetails> list, HashMap<String, List<VideoDetails>> map) {
        for (int i = 0; i < list.size(); i++) {
            VideoDetails videoDetails = list.get(i);
            String folderPath = new File(videoDetails.path).getParent();
            if (folderPath == null) {
                folderPath = "";
            }
            List<VideoDetails> folderList = map.get(folderPath);
            if (folderList == null) {
                folderList = new ArrayList<>();
                map.put(folderPath, folderList);
            }
            folderList.add(videoDetails);
        }
        return map;
    }
}
