/*
 * Every static accessor goes through prefs(), which needs the instance stored in onCreate, so none
 * may be called before the Application has been created. Plain settings are single keys with
 * defaults. Excluded folders, recent items and favourites are JSON array strings that each change
 * reads, rebuilds and writes back whole with apply(). apply() updates the in-memory values at
 * once, so a read straight after a write, as in addRecentItem, already sees it.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.bramerel.gallery.gallerypro.model.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The Application: holds the screen size and every stored setting. Recent items and favourites
 * are kept as JSON arrays in the same SharedPreferences.
 */
public class AppController extends Application {

    private static AppController instance;
    /**
     * Both stay 0 until assigned; BitmapUtils treats 0 as unknown and falls back to fixed sizes.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences("gallery_settings", MODE_PRIVATE);
    }

    public static int dpToPx(int dp) {
        // Rounded to the nearest pixel: 16 dp at density 2.0 gives 32, and 3 dp at density 1.5
        // gives 4.5, rounded to 5.
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    /** "all", "photos" or "videos". */
    public static String getMediaFilter() {
        return prefs().getString("mediaFilter", "all");
    }

    public static void setMediaFilter(String filter) {
        prefs().edit().putString("mediaFilter", filter).apply();
    }

    /** "date" or "name". */
    public static String getSortBy() {
        return prefs().getString("sortBy", "date");
    }

    public static void setSortBy(String sortBy) {
        prefs().edit().putString("sortBy", sortBy).apply();
    }

    /** "asc" or "desc". */
    public static String getSortOrder() {
        return prefs().getString("sortOrder", "desc");
    }

    public static void setSortOrder(String sortOrder) {
        prefs().edit().putString("sortOrder", sortOrder).apply();
    }

    public static int getGridColumns() {
        return prefs().getInt("gridColumns", 4);
    }

    public static void setGridColumns(int columns) {
        prefs().edit().putInt("gridColumns", columns).apply();
    }

    /** Date headers in the photos grid, with the sticky header. */
    public static boolean isLabelingEnabled() {
        return prefs().getBoolean("labeling", true);
    }

    public static void setLabelingEnabled(boolean enabled) {
        prefs().edit().putBoolean("labeling", enabled).apply();
    }

    /** Bucket ids of the folders left out of the albums and the photos grid. */
    public static ArrayList<String> getExcludedFolders() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            // A missing key reads as an empty array. On bad JSON the error is logged and the ids
            // read so far are returned.
            JSONArray array = new JSONArray(prefs().getString("excludedFolders", "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static void addExcludedFolder(String bucketId) {
        ArrayList<String> ids = getExcludedFolders();
        // No duplicates are stored; the list is written back even when unchanged.
        if (!ids.contains(bucketId)) {
            ids.add(bucketId);
        }
        prefs().edit().putString("excludedFolders", new JSONArray(ids).toString()).apply();
    }

    public static void removeExcludedFolder(String bucketId) {
        ArrayList<String> ids = getExcludedFolders();
        // Removes the first match; an id not present leaves the list as it was.
        ids.remove(bucketId);
        prefs().edit().putString("excludedFolders", new JSONArray(ids).toString()).apply();
    }

    /** The folder grant (a tree URI) that writes outside the app's reach go through. */
    public static String getPendingUri() {
        // null when no grant is stored, in which case FileUtil.getGrantedDocument finds nothing.
        return prefs().getString("pendingUri", null);
    }

    public static void setPendingUri(String uri) {
        prefs().edit().putString("pendingUri", uri).apply();
    }

    public static boolean isRated() {
        return prefs().getBoolean("rated", false);
    }

    public static void setRated(boolean rated) {
        prefs().edit().putBoolean("rated", rated).apply();
    }

    public static boolean isLockEnabled() {
        // The lock has no flag of its own: it is on exactly when a PIN is stored.
        return prefs().getString("lockPin", null) != null;
    }

    public static String getLockPin() {
        return prefs().getString("lockPin", null);
    }

    /** A null PIN turns the lock off. */
    public static void setLockPin(String pin) {
        // SharedPreferences treats a null string as removal of the key.
        prefs().edit().putString("lockPin", pin).apply();
    }

    /** Viewed items, oldest first; each one's lastModified is the time it was viewed. */
    public static ArrayList<MediaItem> getRecentItems() throws JSONException {
        return readItems("recentItems");
    }

    /** Records a view: an earlier record of the same path is dropped and this one appended. */
    public static void addRecentItem(MediaItem item) throws JSONException {
        // Dropping the earlier entry first keeps one entry per path, with the latest view last:
        // viewing A in [A, B] gives [B, A].
        removeRecentItem(item.getPath());
        JSONArray array = new JSONArray(prefs().getString("recentItems", "[]"));
        // The view time goes in "time", which readItems puts into lastModified.
        array.put(toJson(item).put("time", System.currentTimeMillis()));
        prefs().edit().putString("recentItems", array.toString()).apply();
    }

    public static void clearRecentItems() {
        prefs().edit().remove("recentItems").apply();
    }

    /**
     * Unlike getRecentItems, JSON errors here are logged and give an empty list.
     */
    public static ArrayList<MediaItem> getFavorites() {
        try {
            return readItems("favorites");
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static boolean isFavorite(String path) {
        // Parses the whole stored array on every call.
        for (MediaItem item : getFavorites()) {
            if (item.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the item to the favourites, or takes it out when it is there already. */
    public static void toggleFavorite(MediaItem item) throws JSONException {
        if (isFavorite(item.getPath())) {
            removeFavorite(item.getPath());
        } else {
            JSONArray array = new JSONArray(prefs().getString("favorites", "[]"));
            // Stored in the same shape as recent items, with the time the item was added.
            array.put(toJson(item).put("time", System.currentTimeMillis()));
            prefs().edit().putString("favorites", array.toString()).apply();
        }
    }

    public static void clearFavorites() {
        prefs().edit().remove("favorites").apply();
    }

    /** Drops the path from the recent items. */
    public static void removeRecentItem(String path) throws JSONException {
        removePath("recentItems", path);
    }

    /** Drops the path from the favourites. */
    public static void removeFavorite(String path) throws JSONException {
        removePath("favorites", path);
    }

    private static void removePath(String key, String path) throws JSONException {
        JSONArray array = new JSONArray(prefs().getString(key, "[]"));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            // Matches by path only and drops every entry with that path; an entry with no "path"
            // throws.
            if (!array.getJSONObject(i).getString("path").equals(path)) {
                kept.put(array.getJSONObject(i));
            }
        }
        prefs().edit().putString(key, kept.toString()).apply();
    }

    private static JSONObject toJson(MediaItem item) throws JSONException {
        // The item's own lastModified is not stored. A null value, such as a missing mimeType,
        // leaves its key out, and readItems reads it back as null.
        return new JSONObject().put("path", item.getPath()).put("name", item.getName())
                .put("size", item.getSize()).put("mimeType", item.getMimeType())
                .put("bucketName", item.getBucketName()).put("duration", item.getDuration());
    }

    private static ArrayList<MediaItem> readItems(String key) throws JSONException {
        ArrayList<MediaItem> items = new ArrayList<>();
        JSONArray array = new JSONArray(prefs().getString(key, "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MediaItem item = new MediaItem();
            // Only "path" is required. The rest fall back to "" for name, 0 for size and time, and
            // null for the others.
            item.setPath(o.getString("path"));
            item.setName(o.optString("name"));
            item.setSize(o.optLong("size"));
            item.setMimeType(o.optString("mimeType", null));
            item.setBucketName(o.optString("bucketName", null));
            item.setDuration(o.optString("duration", null));
            item.setLastModified(o.optLong("time"));
            items.add(item);
        }
        return items;
    }
}
