package com.mellalin.photos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellalin.photos.model.VideoDetails;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The app's SharedPreferences. Favorites, important and the trash bin are maps from file path to
 * VideoDetails, each kept as one JSON string under its own key.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "PhotosPreference";
    private static final String FAVORITE_KEY = "favoriteDataKey";
    private static final String IMPORTANT_KEY = "importantDataKey";
    private static final String TRASH_KEY = "trashDataKey";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Parses what getValue returned for "favoriteDataKey". Empty text gives an empty map.
     */
    public static HashMap<String, VideoDetails> getFavorite(String json) {
        return fromJson(json);
    }

    public static HashMap<String, VideoDetails> getImportant(String json) {
        return fromJson(json);
    }

    public static void saveFavorite(Context context, HashMap<String, VideoDetails> favoriteData) {
        saveMap(context, FAVORITE_KEY, favoriteData);
    }

    public static void saveImportant(Context context, HashMap<String, VideoDetails> importantData) {
        saveMap(context, IMPORTANT_KEY, importantData);
    }

    /**
     * Returns the stored trash bin, or an empty map when nothing is stored yet.
     */
    public static HashMap<String, VideoDetails> getTrashBin(Context context) {
        return fromJson(getValue(context, TRASH_KEY, ""));
    }

    public static void saveTrashBin(Context context, HashMap<String, VideoDetails> trashData) {
        saveMap(context, TRASH_KEY, trashData);
    }

    /**
     * Uses commit, not apply, so the map is on disk when the call returns. The delete and restore
     * tasks call this from background threads, where the wait does no harm.
     */
    private static void saveMap(Context context, String key, HashMap<String, VideoDetails> data) {
        String json = new Gson().toJson(data);
        getPreferences(context).edit().putString(key, json).commit();
    }

    private static HashMap<String, VideoDetails> fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new HashMap<>();
        }
        Type type = new TypeToken<HashMap<String, VideoDetails>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
