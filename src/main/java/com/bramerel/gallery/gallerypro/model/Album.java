/*
 * Plain data holder for one album, of the kind returned by MediaFileUtils.loadAlbums and listed by
 * the album grid. bucketId is the value AlbumsFragment passes on as a string to open the album's
 * images.
 */
package com.bramerel.gallery.gallerypro.model;

public class Album {

    private String name;
    private String path;
    private String coverPath;
    private long bucketId;
    /**
     * Number of items in the album, as set by whoever builds it. No range is enforced here.
     */
    private int count;
    private boolean selected;
    private String dateTaken;
    private boolean video;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getBucketId() {
        return this.bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
