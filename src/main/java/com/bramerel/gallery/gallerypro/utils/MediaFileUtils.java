/*
 * Reads images and videos from the external MediaStore into MediaItem and Album objects, filtered
 * by the settings AppController supplies (media filter, excluded folder ids, sort field and
 * direction, labeling). Media loading runs up to two queries, one for images and one for videos,
 * turns each row into a MediaItem and sorts the merged list; album loading groups rows by bucket
 * per media type, merges the two lists, drops video albums whose bucket already has an image
 * album, and sorts by name. The photo, video and album counts are static, so every instance sees
 * the values left by the most recent load. Helpers then turn a loaded list into day headers or day
 * groups and format sizes, durations and dates for display.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.bramerel.gallery.gallerypro.model.Album;
import com.bramerel.gallery.gallerypro.model.MediaItem;

import java.io.File;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public class MediaFileUtils {
    /**
     * Static, so shared by all instances; written only by loadBucketMedia when fetchCountsNeeded
     * is true and the image cursor exists, and zero until then.
     */
    private static int photoCount = 0;
    /**
     * Static like photoCount; written only by loadBucketMedia when fetchCountsNeeded is true and
     * the video cursor exists.
     */
    private static int videoCount = 0;
    /**
     * Static; overwritten with the merged album total on each loadAlbums call.
     */
    private static int albumCount = 0;

    /**
     * Reads the shared static value, so it reports the last counting load made by any instance,
     * not by this one.
     */
    public int getPhotoCount() {
        return photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    /**
     * Supplies the ContentResolver for every instance query; the static getAlbumInfo takes its own
     * Context instead.
     */
    private final Context context;

    public MediaFileUtils(Context context) {
        this.context = context;
    }

    /**
     * A null bucketId queries nothing and returns an empty list. An empty string loads all
     * external media. Any other value restricts both queries to that bucket id.
     */
    public ArrayList<MediaItem> loadBucketMedia(String bucketId, boolean fetchCountsNeeded) {
        // Image items are appended first and video items after them; the mixed list is only put
        // into its final order by the sort near the end.
        ArrayList<MediaItem> media = new ArrayList<>();
        System.out.println(">>>> bucket id for album::::" + bucketId);

        String selection;
        String[] selectionArgs;
        Cursor imageCursor = null, videoCursor = null;
        // A null projection makes ContentResolver.query return every column, which the
        // getColumnIndexOrThrow lookups below rely on.
        String projectionImage[] = null;
        String projectionVideo[] = null;
        long start_time = 0, end_time = 0;

        // Only sets the order rows come out of the cursor; the returned order is always decided by
        // sortMediaByDate or sortMediaByPath below.
        String SORT_ORDER = "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC";

        try {
            start_time = System.currentTimeMillis();
            Log.d("FileUtils", "StartTime : " + FileUtils.formatTime(start_time));
            // With a null id both cursors stay null, so the method falls through to sorting and
            // returns an empty list.
            if (bucketId == null) {
                // without a bucket id nothing is queried
            } else if (bucketId.equalsIgnoreCase("")) {

                // Images are skipped only when counting is requested and the filter is neither
                // "all" nor "photos". For example, filter "videos" with fetchCountsNeeded false
                // still loads images, while the same filter with true does not.
                if (!AppController.getMediaFilter().equals("all") && !AppController.getMediaFilter().equals("photos")
                        && fetchCountsNeeded) {
                    // images are not part of the current view type
                } else {
                    imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionImage, null,
                            null, SORT_ORDER);
                }
                // Unlike the image branch, the video query depends only on the filter: it runs for
                // "all" or "videos", whatever fetchCountsNeeded is.
                if (AppController.getMediaFilter().equals("all")
                        || AppController.getMediaFilter().equals("videos")) {
                    videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projectionVideo, null,
                            null, SORT_ORDER);
                }

            } else {
                // The same "bucket_id = ?" selection and argument are reused for both the image
                // and the video query; the id is bound as a parameter rather than spliced into the
                // SQL.
                selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
                selectionArgs = new String[]{bucketId};

                // Same rule as the unrestricted branch: images are left out only when counting is
                // requested and the filter excludes photos.
                if (!AppController.getMediaFilter().equals("all") && !AppController.getMediaFilter().equals("photos")
                        && fetchCountsNeeded) {
                    // images are not part of the current view type
                } else {
                    imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionImage, selection,
                            selectionArgs, SORT_ORDER);
                }
                if (AppController.getMediaFilter().equals("all")
                        || AppController.getMediaFilter().equals("videos")) {
                    videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projectionVideo, selection,
                            selectionArgs, SORT_ORDER);
                }
            }
        } catch (Exception e) {
            // a failed query leaves the remaining cursors unset
        }
        // A cursor that was not created leaves its counter unchanged. For example, with filter
        // "videos" and counting on, photoCount keeps the value from an earlier load.
        if (fetchCountsNeeded) {
            if (imageCursor != null)
                photoCount = imageCursor.getCount();
            if (videoCursor != null)
                videoCount = videoCursor.getCount();
        }

        ArrayList<String> hiddenAlbumIds;

        // Excluded ids are stored as strings, so bucket ids are compared as text below.
        hiddenAlbumIds = AppController.getExcludedFolders();

        if (imageCursor != null) {
            // moveToFirst returns false on an empty cursor, so the do-while body only runs when at
            // least one row exists.
            if (imageCursor.moveToFirst()) {
                do {
                    String image_path = "";
                    String file_name = "";
                    long file_size = 0;
                    long file_date_modified_long = 0;
                    String file_resolution = "";
                    String file_ext = "";
                    String bucket_id = "";
                    String bucket_name = "";

                    try {
                        // A missing path column skips the row; inside a do-while, continue jumps
                        // to the moveToNext condition, so the loop still advances.
                        image_path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        continue;
                    }

                    int file_display_name = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    file_name = imageCursor.getString(file_display_name);

                    int file_size_column = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    file_size = imageCursor.getLong(file_size_column);

                    int file_date_modified = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
                    // MediaStore stores this timestamp in seconds and Date expects milliseconds,
                    // so 1,500,000,000 becomes 1,500,000,000,000.
                    file_date_modified_long = imageCursor.getLong(file_date_modified) * 1000;

                    int file_width = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH);
                    String width = imageCursor.getString(file_width);
                    int file_height = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT);
                    String height = imageCursor.getString(file_height);
                    // Produces text such as "1920 * 1080"; a null width or height is concatenated
                    // as the word "null".
                    file_resolution = width + " * " + height;

                    int file_mimeType = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                    String mimeType = imageCursor.getString(file_mimeType);
                    file_ext = mimeType;

                    // getColumnIndex returns -1 instead of throwing when the column is absent,
                    // unlike the OrThrow lookups above.
                    int file_bucket_id = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    bucket_id = imageCursor.getString(file_bucket_id);

                    int file_bucket_name = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    bucket_name = imageCursor.getString(file_bucket_name);

                    if (image_path != null) {

                        // Excluded albums are filtered out only when counting is requested; a
                        // plain load returns their images too.
                        if (fetchCountsNeeded && hiddenAlbumIds.contains("" + bucket_id)) {
                            // hidden albums are skipped
                        } else {
                            Log.d("FileUtils", "Image Name : " + file_name + " size : " + file_size + " modifiedDate : " + file_date_modified_long +
                                    " Resolution : " + file_resolution + " Ext : " + file_ext + " BucketID : " + bucket_id + " BucketName : " + bucket_name);
                            MediaItem mediaItem = new MediaItem();
                            // The item name comes from the last path segment, not DISPLAY_NAME;
                            // file_name is only used in the log line.
                            mediaItem.setName(new File(image_path).getName());

                            mediaItem.setPath(image_path);
                            mediaItem.setDateAdded(new Date(file_date_modified_long));
                            mediaItem.setSize(file_size);
                            mediaItem.setResolution(file_resolution);
                            mediaItem.setMimeType(file_ext);
                            mediaItem.setBucketId(bucket_id);
                            mediaItem.setBucketName(bucket_name);
                            media.add(mediaItem);
                        }
                    }

                } while (imageCursor.moveToNext());
            }
            // Closed only after every row has been read; the items keep plain copies of the
            // values, not the cursor.
            imageCursor.close();

        }
        if (videoCursor != null) {
            if (videoCursor.moveToFirst()) {
                do {
                    String video_path = "";
                    String file_name = "";
                    long file_size = 0;
                    long file_date_modified_long = 0;
                    String file_resolution = "";
                    String file_ext = "";
                    String bucket_id = "";
                    String bucket_name = "";
                    String duration = "";

                    // This lookup has no catch around it, so a missing path column throws
                    // IllegalArgumentException out of the method instead of skipping the row as
                    // the image loop does.
                    int file_path = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    video_path = videoCursor.getString(file_path);

                    int file_display_name = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    file_name = videoCursor.getString(file_display_name);

                    int file_size_column = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    file_size = videoCursor.getLong(file_size_column);

                    int file_date_modified = videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
                    file_date_modified_long = videoCursor.getLong(file_date_modified) * 1000;

                    int file_width = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
                    String width = videoCursor.getString(file_width);
                    int file_height = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
                    String height = videoCursor.getString(file_height);
                    file_resolution = width + " * " + height;

                    int file_mimeType = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                    String mimeType = videoCursor.getString(file_mimeType);
                    file_ext = mimeType;

                    int file_duration = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    // Kept as the raw millisecond text; formatDuration turns it into minutes and
                    // seconds for display.
                    duration = videoCursor.getString(file_duration);

                    int file_bucket_id = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                    bucket_id = videoCursor.getString(file_bucket_id);

                    int file_bucket_name = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                    bucket_name = videoCursor.getString(file_bucket_name);


                    Log.d("FileUtils", "Video Name : " + file_name + " size : " + file_size + " modifiedDate : " + file_date_modified_long +
                            " Resolution : " + file_resolution + " Ext : " + file_ext + " BucketID : " + bucket_id + " BucketName : " + bucket_name);

                    // Video rows are not checked against hiddenAlbumIds, so they are added
                    // whatever fetchCountsNeeded is.
                    if (video_path != null) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setName(new File(video_path).getName());

                        mediaItem.setPath(video_path);
                        mediaItem.setDateAdded(new Date(file_date_modified_long));
                        mediaItem.setSize(file_size);
                        mediaItem.setResolution(file_resolution);
                        mediaItem.setMimeType(file_ext);
                        mediaItem.setDuration(duration);
                        mediaItem.setBucketId(bucket_id);
                        mediaItem.setBucketName(bucket_name);
                        media.add(mediaItem);
                    }

                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }

        // Any sort-by value other than "date" falls back to path order; a sort order of "desc", in
        // any case, reverses the ascending result.
        if (AppController.getSortBy().equals("date")) {
            media = sortMediaByDate(media, AppController.getSortOrder().equalsIgnoreCase("desc"));
        } else {
            media = sortMediaByPath(media, AppController.getSortOrder().equalsIgnoreCase("desc"));
        }

        end_time = System.currentTimeMillis();
        Log.d("FileUtils", "EndTime : " + FileUtils.formatTime(end_time));
        // Whole seconds only, since elapsedSeconds uses integer division.
        Log.d("FileUtils", "Elapsed Time : " + elapsedSeconds(start_time, end_time) + " seconds");
        Log.d("FileUtils", "Photos : " + photoCount + " | Video : " + videoCount);

        return media;
    }

    /**
     * Returns the first row of the modified-date ordering when the filter is "all" or "photos", or
     * null when the filter excludes photos or there are no images.
     */
    public MediaItem getLatestImage() {
        Cursor imageCursor = null;
        String SORT_ORDER = "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC";

        if (AppController.getMediaFilter().equals("all")
                || AppController.getMediaFilter().equals("photos")) {
            imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null,
                    null, SORT_ORDER);

            MediaItem mediaItem = null;
            // Only the first row is read; an empty result leaves mediaItem null, and the cursor is
            // still closed before returning.
            if (imageCursor.moveToFirst()) {

                String image_path = "";
                String file_name = "";
                long file_size = 0;
                long file_date_modified_long = 0;
                String file_resolution = "";
                String file_ext = "";
                String bucket_id = "";
                String bucket_name = "";

                image_path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                int file_display_name = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                file_name = imageCursor.getString(file_display_name);

                int file_size_column = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                file_size = imageCursor.getLong(file_size_column);

                int file_date_modified = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
                // Converts seconds to milliseconds for Date, as in loadBucketMedia.
                file_date_modified_long = imageCursor.getLong(file_date_modified) * 1000;

                int file_width = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH);
                String width = imageCursor.getString(file_width);
                int file_height = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT);
                String height = imageCursor.getString(file_height);
                file_resolution = width + " * " + height;

                int file_mimeType = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                String mimeType = imageCursor.getString(file_mimeType);
                file_ext = mimeType;
                int file_bucket_id = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                bucket_id = imageCursor.getString(file_bucket_id);

                int file_bucket_name = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                bucket_name = imageCursor.getString(file_bucket_name);

                Log.d("FileUtils", "Image Name : " + file_name + " size : " + file_size + " modifiedDate : " + file_date_modified_long +
                        " Resolution : " + file_resolution + " Ext : " + file_ext + " BucketID : " + bucket_id + " BucketName : " + bucket_name);
                mediaItem = new MediaItem();
                mediaItem.setName(new File(image_path).getName());

                mediaItem.setPath(image_path);
                mediaItem.setDateAdded(new Date(file_date_modified_long));
                mediaItem.setSize(file_size);
                mediaItem.setResolution(file_resolution);
                mediaItem.setMimeType(file_ext);
                mediaItem.setBucketId(bucket_id);
                mediaItem.setBucketName(bucket_name);

            }
            imageCursor.close();
            return mediaItem;
        }
        return null;
    }

    /*
     * Loads image and video albums, merged and sorted.
     */
    public ArrayList<Album> loadAlbums() {
        // Image albums go in first, so when both media types share a bucket the image album is the
        // one kept.
        ArrayList<Album> allAlbums = new ArrayList<>();

        ArrayList<Album> imagesAlbums = loadImageAlbums();
        allAlbums.addAll(imagesAlbums);

        // Each video album's count covers videos only, while image albums count images and videos
        // together.
        ArrayList<Album> videoAlbums = loadVideoAlbums();

        /* Remove video albums already present among the image albums */
        removeDuplicateAlbums(allAlbums, videoAlbums);

        // Appended after duplicates were removed, so each bucket id appears at most once as long
        // as the two queries returned no repeated ids.
        allAlbums.addAll(videoAlbums);

        // Ascending and case-insensitive, so "beach" sorts before "Camera".
        allAlbums = sortAlbumsByName(allAlbums, false);
        // Counts only the albums that passed the hidden-folder and empty-name filters and survived
        // deduplication.
        albumCount = allAlbums.size();
        System.out.println(">>>> album size ::::" + allAlbums.size());
        return allAlbums;
    }

    /**
     * Removes from videoAlbums, in place, every album whose bucket id also appears in
     * imagesAlbums. Walking j from the end means remove(j) only shifts entries already visited.
     * For example, image ids {5, 7} and video ids {7, 9} leave the video list as {9}.
     */
    private void removeDuplicateAlbums(ArrayList<Album> imagesAlbums, ArrayList<Album> videoAlbums) {
        for (int j = videoAlbums.size() - 1; j >= 0; j--) {
            for (int i = 0; i < imagesAlbums.size(); i++) {
                // Compared with ==, and on a match the inner loop stops at once because the video
                // entry at j is gone.
                if (imagesAlbums.get(i).getBucketId() == videoAlbums.get(j).getBucketId()) {
                    videoAlbums.remove(j);
                    break;
                }
            }
        }
    }

    public ArrayList<Album> loadImageAlbums() {
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA
        };
        // The selection is placed inside the provider's WHERE parentheses, giving "(1) GROUP BY
        // 1,(2)", which collapses the rows to one per first projected column, the bucket id. The
        // sort then puts the buckets with the most recent photo first.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "1) GROUP BY 1,(2",
                null, "MAX(datetaken) DESC");
        ArrayList<Album> fullAlbumsDetails = new ArrayList<>();

        ArrayList<String> hiddenAlbumIds;

        // Read once per call and checked for every bucket row below.
        hiddenAlbumIds = AppController.getExcludedFolders();

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // Indices are looked up once before the loop; getColumnIndex gives -1 for an
                // absent column.
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketDateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int coverImageColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIDColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                do {
                    String bucketName = cursor.getString(bucketNameColumn);
                    String bucketDate = cursor.getString(bucketDateColumn);
                    String coverImage = cursor.getString(coverImageColumn);
                    // Hidden ids are compared as strings, so the id is turned into text before
                    // lookup, as in "" + bucketId.
                    long bucketId = cursor.getInt(bucketIDColumn);

                    // Skips an excluded bucket; continue moves on through the moveToNext condition
                    // of the do-while.
                    if (hiddenAlbumIds.contains("" + bucketId)) continue;

                    // Buckets with a null or empty display name are dropped and never become
                    // albums.
                    if (bucketName != null && bucketName.length() > 0) {
                        Album album = new Album();
                        album.setBucketId(bucketId);
                        album.setName(bucketName);
                        album.setDateTaken(bucketDate);
                        album.setCoverPath(coverImage);
                        album.setVideo(false);
                        // The total covers both media types and costs two extra queries per album.
                        // For example, 12 images and 3 videos in the bucket give 15.
                        album.setCount(countImagesInBucket("" + bucketId) + countVideosInBucket("" + bucketId));
                        fullAlbumsDetails.add(album);

                        Log.v("ListingImages", " bucket=" + bucketName
                                + "  date_taken=" + bucketDate + "  _data=" + coverImage + " bucket_id=" + bucketId);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return fullAlbumsDetails;
    }

    /**
     * Gets the count by running a full query on the bucket and reading the row count; it returns 0
     * for an empty bucket and for any exception, which includes a null cursor failing at getCount.
     */
    private int countImagesInBucket(String bucketId) {
        Cursor cursor = null;
        try {
            String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucketId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Works like countImagesInBucket against the video table; both return paths give the row count
     * or 0.
     */
    private int countVideosInBucket(String bucketId) {
        Cursor cursor = null;
        int counter = 0;
        try {
            final String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
            cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucketId}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cursor.getCount() > 0) {
                counter = cursor.getCount();
                cursor.close();
                return counter;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the same GROUP BY selection as loadImageAlbums on the video table, but reads the
     * excluded ids only when the query returns rows; an empty or null cursor gives an empty list.
     */
    public ArrayList<Album> loadVideoAlbums() {
        String[] projection = new String[]{
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA
        };
        final Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "1) GROUP BY 1,(2",
                null, "MAX(datetaken) DESC");
        ArrayList<Album> videoAlbums = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            Log.v("ListingImages", " query count=" + cursor.getCount());

            ArrayList<String> hiddenAlbumIds;

            hiddenAlbumIds = AppController.getExcludedFolders();

            if (cursor.moveToFirst()) {
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketDateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int coverImageColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int bucketIDColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                do {
                    String bucketName = cursor.getString(bucketNameColumn);
                    String bucketDate = cursor.getString(bucketDateColumn);
                    String coverImage = cursor.getString(coverImageColumn);
                    long bucketId = cursor.getInt(bucketIDColumn);

                    // Excluded video buckets are skipped here whether or not the same bucket also
                    // has images.
                    if (hiddenAlbumIds.contains("" + bucketId)) continue;

                    if (bucketName != null && bucketName.length() > 0) {
                        Album album = new Album();
                        album.setBucketId(bucketId);
                        album.setName(bucketName);
                        album.setDateTaken(bucketDate);
                        album.setCoverPath(coverImage);
                        album.setVideo(true);
                        // Counts videos only; when the bucket also has images, this album is later
                        // dropped by removeDuplicateAlbums in favor of the image album.
                        album.setCount(countVideosInBucket("" + bucketId));
                        videoAlbums.add(album);

                        Log.v("ListingImages", " bucket=" + bucketName
                                + "  date_taken=" + bucketDate + "  _data=" + coverImage + " bucket_id=" + bucketId);
                    }
                } while (cursor.moveToNext());

            }

            cursor.close();

        }
        return videoAlbums;
    }

    /**
     * Uses integer division, so start 1000 and end 3500 give 2 seconds. When end is not after
     * start, the current time replaces it.
     */
    public long elapsedSeconds(long start_time, long end_time) {
        long time_elapsed;
        if (end_time > start_time) {
            time_elapsed = (end_time - start_time) / 1000;
        } else {
            time_elapsed = (System.currentTimeMillis() - start_time) / 1000;
        }

        return time_elapsed;
    }

    /**
     * Turns a millisecond string into "minutes:seconds" with a trailing space; minutes are not
     * capped at 60. For example, "125000" gives 2 minutes and 125 - 120 = 5 seconds, so "2:05 ",
     * and "3725000" gives "62:05 ". A null or non-numeric value, or one outside int range, makes
     * parseInt throw and leaves "0:00", which has no trailing space.
     */
    public static String formatDuration(Context context, String duration) {
        String strDuration = "0:00";
        try {

            strDuration = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(duration)), formatTwoDigits(
                    TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(duration)))));

        } catch (Exception e) {
            // unparsable durations keep the default
        }


        return strDuration;
    }

    /**
     * Pads with one leading zero only when the text is a single character: 5 gives "05" and 42
     * stays "42".
     */
    public static String formatTwoDigits(long seconds) {
        String text = String.valueOf(seconds);
        if (text.length() < 2) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * Sorts the given list in place and returns that same list. Collections.sort is stable, so
     * items with equal dates keep their input order when ascending and come out reversed when
     * descending.
     */
    public ArrayList<MediaItem> sortMediaByDate(ArrayList<MediaItem> mediaList, boolean descending) {

        Collections.sort(mediaList, (item1, item2) -> {
            return compareDates(item1, item2);
        });
        if (descending) {
            //descending order
            Collections.reverse(mediaList);
        }
        return mediaList;
    }

    /**
     * When either date is null the pair counts as equal, leaving such items wherever the stable
     * sort puts them.
     */
    private static int compareDates(MediaItem item1, MediaItem item2) {
        if (item1.getDateAdded() != null && item2.getDateAdded() != null) {
            return item1.getDateAdded().compareTo(item2.getDateAdded());
        } else
            return 0;
    }

    /**
     * Same in-place sort-then-reverse pattern as sortMediaByDate, keyed on the full path.
     */
    public ArrayList<MediaItem> sortMediaByPath(ArrayList<MediaItem> mediaList, boolean descending) {

        Collections.sort(mediaList, (item1, item2) -> {
            return comparePaths(item1, item2);
        });
        if (descending) {
            //descending order
            Collections.reverse(mediaList);
        }
        return mediaList;
    }

    /**
     * String.compareTo is case-sensitive, so "/B.jpg" sorts before "/a.jpg" because uppercase
     * letters have lower character codes.
     */
    private static int comparePaths(MediaItem item1, MediaItem item2) {
        if (item1.getPath() != null && item2.getPath() != null) {
            return item1.getPath().compareTo(item2.getPath());
        } else
            return 0;
    }

    /**
     * Sorts in place and returns the same list; descending is a reverse of the ascending order.
     */
    public ArrayList<Album> sortAlbumsByName(ArrayList<Album> mediaList, boolean descending) {

        Collections.sort(mediaList, (item1, item2) -> {
            return compareAlbumNames(item1, item2);
        });
        if (descending) {
            //descending order
            Collections.reverse(mediaList);
        }
        return mediaList;
    }

    /**
     * compareToIgnoreCase puts "beach" before "Camera"; a null name counts as equal to anything.
     */
    private static int compareAlbumNames(Album item1, Album item2) {
        if (item1.getName() != null && item2.getName() != null) {
            return item1.getName().compareToIgnoreCase(item2.getName());
        } else
            return 0;
    }

    /**
     * A new SimpleDateFormat is built on each call and uses the default locale, giving text such
     * as the full weekday, short month, two-digit day and year; two items share a label exactly
     * when they fall on the same calendar day.
     */
    public static String formatHeaderDate(Date dateToConvert) {
        return new SimpleDateFormat("EEEE, MMM dd yyyy").format(dateToConvert);
    }

    /**
     * Inserts header MediaItems into the list, in place, wherever the day label changes from the
     * previous item and tags each other item with its day. For example, A and B on day 1 and C on
     * day 2 become [H1, A, B, H2, C]. Headers appear only at changes, so the list should already
     * be ordered by date. It returns the input unchanged when it is null, empty or labeling is
     * off.
     */
    public ArrayList<MediaItem> insertDateHeaders(ArrayList<MediaItem> mediaFilesList) {

        if (mediaFilesList == null || mediaFilesList.size() == 0 || !AppController.isLabelingEnabled()) {
            return mediaFilesList;
        }
        // The first item must have a non-null date, because its day becomes the label of the
        // header added at index 0.
        String previousHeaderDateString = formatHeaderDate(mediaFilesList.get(0).getDateAdded());
        MediaItem newItem = new MediaItem();
        newItem.setHeader(true);
        newItem.setHeaderName(previousHeaderDateString);
        mediaFilesList.add(0, newItem);

        // The size is re-read on each pass, so the loop also reaches items shifted right by the
        // headers it inserts.
        for (int i = 0; i < mediaFilesList.size(); i++) {
            // Headers and items without a date are skipped: they get no header and no header name.
            if (!mediaFilesList.get(i).isHeader() && mediaFilesList.get(i).getDateAdded() != null) {
                String headerDateString = formatHeaderDate(mediaFilesList.get(i).getDateAdded());
                if (!previousHeaderDateString.equalsIgnoreCase(headerDateString)) {
                    newItem = new MediaItem();
                    newItem.setHeader(true);
                    newItem.setHeaderName(headerDateString);
                    // Inserting at i pushes the current item to i + 1, which the next pass visits;
                    // its label then matches the previous one, so it only gets its header name
                    // set.
                    mediaFilesList.add(i, newItem);
                    previousHeaderDateString = headerDateString;
                } else {
                    mediaFilesList.get(i).setHeaderName(previousHeaderDateString);
                }
            }
        }
        return mediaFilesList;
    }

    /**
     * Groups by getLastModified(), not getDateAdded(). Keys keep first-seen order. Each group's items are
     * added at index 0, so they end up in reverse input order. For example, a, b, c on one day
     * give [c, b, a]. Same-day items must be contiguous, because a day seen again replaces its
     * earlier list.
     */
    public LinkedHashMap<String, ArrayList<MediaItem>> groupByDate(ArrayList<MediaItem> mediaFilesList) {

        LinkedHashMap<String, ArrayList<MediaItem>> groupedItems = new LinkedHashMap<>();
        if (mediaFilesList == null || mediaFilesList.size() == 0) {
            return groupedItems;
        }

        // The first item's day gets its list before the loop, so item 0 finds a matching key and
        // goes through the else branch like the others.
        String previousHeaderDateString = formatHeaderDate(new Date(mediaFilesList.get(0).getLastModified()));
        ArrayList<MediaItem> newList = new ArrayList<>();
        groupedItems.put(previousHeaderDateString, newList);

        for (int i = 0; i < mediaFilesList.size(); i++) {

            String headerDateString = formatHeaderDate(new Date(mediaFilesList.get(i).getLastModified()));
            if (!previousHeaderDateString.equalsIgnoreCase(headerDateString)) {
                newList = new ArrayList<>();
                newList.add(mediaFilesList.get(i));
                groupedItems.put(headerDateString, newList);
                previousHeaderDateString = headerDateString;
            } else {
                // Always adds to the list stored for the current day, at the front, which gives
                // the reversed order within each group.
                groupedItems.get(previousHeaderDateString).add(0, mediaFilesList.get(i));
            }
        }
        return groupedItems;
    }

    /**
     * Decides only from the file name's extension through the JDK's name-to-type table; an unknown
     * extension gives null and so false.
     */
    public static boolean isVideoFile(String videoFilePath) {
        try {
            String contentType = URLConnection.guessContentTypeFromName(videoFilePath);
            if (contentType == null)
                return false;
            else if (contentType.startsWith("video"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * digitGroups is the whole part of log base 1024 of the size, choosing the unit. For example,
     * 1536 gives about 1.06, so 1 and "1.5 KB"; 1,234,567 gives 2, and 1,234,567 / 1,048,576 =
     * 1.177 prints as "1.18 MB" with at most two decimals and grouping separators.
     */
    public static String formatFileSize(long size) {
        String hrSize = "0 B";

        // Zero and negative sizes stop here, which also keeps log10 from getting a non-positive
        // argument.
        if (size <= 0)
            return hrSize;

        DecimalFormat dec = new DecimalFormat("#,##0.##");

        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));


        return dec.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns "path" (parent directory of a file in the bucket), "name" and "bid" taken from the
     * first image row in modified-date order, or, when there is no image, from the first video
     * row. The map stays empty for a null id or a bucket with no media.
     */
    public static HashMap<String, String> getAlbumInfo(Context context, String strBucketId) {

        HashMap<String, String> albumInfo = new HashMap<>();

        if (strBucketId == null) {
            System.out.println(">>>>getAlbumNameAndPathFromBucketId null bucket id::: ");
            return albumInfo;
        }

        System.out.println(">>>>getAlbumNameAndPathFromBucketId ::: " + strBucketId);
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[]{strBucketId};
        String SORT_ORDER = "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC";

        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, selection,
                selectionArgs, SORT_ORDER);

        if (imageCursor != null) {
            if (imageCursor.moveToFirst()) {
                String file_path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int file_bucket_id = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                String bucket_id = imageCursor.getString(file_bucket_id);

                int file_bucket_name = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                String bucket_name = imageCursor.getString(file_bucket_name);

                File file = new File(file_path);
                // getParent gives the folder holding the file, used as the album's path.
                albumInfo.put("path", file.getParent());
                albumInfo.put("name", bucket_name);
                albumInfo.put("bid", bucket_id);
            }
            imageCursor.close();
        }

        // The video query runs only when the image lookup filled nothing, so an image in the
        // bucket always wins.
        if (albumInfo.size() == 0) {
            String selectionVideo = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            String[] selectionArgsVideo = new String[]{strBucketId};
            String SORT_ORDER_VIDEO = "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC";


            Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, selectionVideo,
                    selectionArgsVideo, SORT_ORDER_VIDEO);
            if (videoCursor != null) {
                if (videoCursor.moveToFirst()) {

                    String file_path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    int file_bucket_id = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                    String bucket_id = videoCursor.getString(file_bucket_id);

                    int file_bucket_name = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                    String bucket_name = videoCursor.getString(file_bucket_name);

                    File file = new File(file_path);
                    albumInfo.put("path", file.getParent());
                    albumInfo.put("name", bucket_name);
                    albumInfo.put("bid", bucket_id);
                }
                videoCursor.close();
            }
        }

        // Either empty or holding all three keys, since each branch puts them together.
        return albumInfo;
    }
}
