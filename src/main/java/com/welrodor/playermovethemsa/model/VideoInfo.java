/*
 * Holds one video's metadata as strings, all set once through the constructor and read through
 * getters for name, path, duration, size and the containing folder.
 */
package com.welrodor.playermovethemsa.model;

public class VideoInfo {

    String id;
    String name;
    String path;
    String duration;
    String thumbnail;
    String size;
    String dateAdded;
    String resolution;



    public VideoInfo(String id, String name, String path, String duration, String video_thumbnail, String size, String dateAdded, String resolution) {

        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.thumbnail = video_thumbnail;
        this.size = size;
        this.dateAdded = dateAdded;
        this.resolution = resolution;


    }

    public String getName() {
        return name;
    }

    public String getPath(){
        return path;
    }

    public String getDuration(){
        return duration;
    }


    public String getSize() {
        return size;
    }

    /**
     * Name of the parent directory: "/sdcard/Movies/a.mp4" gives "Movies"; a path with no parent
     * makes getParentFile return null, so this call throws.
     */
    public String getFolderName() {
        return new java.io.File(path).getParentFile().getName();
    }

}
