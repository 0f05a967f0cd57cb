/*
 * Describes one media file, or a header entry, and can be passed between Android components as a
 * Parcelable. Fields are public and are also reachable through getters and setters. writeToParcel
 * and the Parcel constructor must stay in step, because the constructor reads each value back in
 * exactly the order it was written. CREATOR is what Android uses to rebuild single instances and
 * arrays from a Parcel.
 */
package com.bramerel.gallery.gallerypro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MediaItem implements Parcelable {

    public String path;
    public String name;
    public long size;
    public Date dateAdded;
    public String mimeType;
    public String resolution;
    public String bucketName;
    public String thumbnailPath;
    public String title;
    public long lastModified;
    public String headerName;
    public boolean header;
    public boolean selected;
    /**
     * This bucketId is a String, unlike the long bucketId in Album.
     */
    public String bucketId;
    public String duration;

    public MediaItem() {
    }

    /**
     * The order here must match writeToParcel: path, name, size, mimeType, resolution, bucketName,
     * thumbnailPath, title, lastModified, headerName, header, selected. Adding, removing or
     * reordering a field on one side only would shift every later read onto the wrong data.
     */
    protected MediaItem(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        mimeType = in.readString();
        resolution = in.readString();
        bucketName = in.readString();
        thumbnailPath = in.readString();
        title = in.readString();
        lastModified = in.readLong();
        headerName = in.readString();
        // Booleans travel as one byte each, written as 1 for true and 0 for false. Any nonzero
        // byte reads back as true.
        header = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public String getHeaderName() {
        return this.headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public boolean isHeader() {
        return this.header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getResolution() {
        return this.resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returning 0 means the flattened data holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeString(this.resolution);
        dest.writeString(this.bucketName);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.title);
        dest.writeLong(this.lastModified);
        dest.writeString(this.headerName);
        dest.writeByte((byte) (this.header ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Static field required by Parcelable. Android calls createFromParcel to rebuild each item and
     * newArray to allocate arrays of the given size.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
