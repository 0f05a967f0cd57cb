/*
 * Stand-in for the device's MediaStore (the host's part, built with the tests): a ContentProvider
 * for the authority "media" backed by SQLite. It answers queries on the images and video tables
 * and on the files table, wrapping a selection in parentheses as the real provider does; it takes
 * inserts, updates and deletes; and it is filled by scanning real files, a video's duration and
 * frame size read from the file itself.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {

    private static final int IMAGE = 1;
    private static final int VIDEO = 3;
    private SQLiteDatabase db;

    /** Registers a new, empty stand-in as the provider of "media". */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER, datetaken INTEGER,"
                + " width INTEGER, height INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " duration INTEGER, media_type INTEGER)");
        return true;
    }

    /** Adds every picture and video below the folder, as the device's scanner would. */
    public void scanFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    scanFolder(child);
                } else {
                    scanFile(getContext(), child);
                }
            }
        }
    }

    /** Adds one file through the content resolver; returns its row's URI, or null when not media. */
    public static Uri scanFile(Context context, File file) {
        int type = mediaType(file.getName());
        if (type == 0) {
            return null;
        }
        Uri table = type == IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return context.getContentResolver().insert(table, values);
    }

    private static int mediaType(String name) {
        String mime = URLConnection.guessContentTypeFromName(name);
        if (mime == null && name.toLowerCase().endsWith(".mp4")) {
            mime = "video/mp4";
        }
        return mime == null ? 0 : mime.startsWith("image/") ? IMAGE : mime.startsWith("video/") ? VIDEO : 0;
    }

    /** The table's media type: 1 images, 3 video, 0 the files table (every row). */
    private static int tableType(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/") ? IMAGE : path.contains("/video/") ? VIDEO : 0;
    }

    private static String where(Uri uri, String selection) {
        int type = tableType(uri);
        String where = type == 0 ? "1" : "media_type = " + type;
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String columns = projection == null ? "*" : android.text.TextUtils.join(", ", projection);
        String sql = "SELECT " + columns + " FROM files WHERE " + where(uri, selection)
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, selectionArgs);
    }

    /** Values missing from the insert are read from the file, as the device's scanner does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        File folder = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("date_added", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
        row.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
        row.put("bucket_display_name", folder.getName());
        int type = tableType(uri) != 0 ? tableType(uri) : mediaType(file.getName());
        row.put("media_type", type);
        if (type == IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
        } else if (type == VIDEO) {
            row.put("mime_type", "video/" + file.getName().replaceFirst(".*\\.", "").toLowerCase());
            readVideo(file, row);
        }
        row.putAll(values);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * The video's duration (movie header: duration / time scale, in milliseconds) and frame size,
     * read from the MP4 file itself as the device's scanner does. A file that can't be parsed
     * keeps what the retriever knows of it.
     */
    private static void readVideo(File file, ContentValues row) {
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(file);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            row.put("duration", movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE));
            row.put("width", video.getInt(Mp4VideoDirectory.TAG_WIDTH));
            row.put("height", video.getInt(Mp4VideoDirectory.TAG_HEIGHT));
            return;
        } catch (Exception unparsed) {
            // not an MP4 this reader knows: ask the retriever
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            row.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            row.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            row.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException unreadable) {
            // the row keeps no duration
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
