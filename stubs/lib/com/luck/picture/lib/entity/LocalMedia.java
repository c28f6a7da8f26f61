/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib; the artifact is not served whole): the
 * members the app calls, written from its callers.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * A picked picture or video: where it is, its content type, and the paths of its compressed and
 * cut copies when the picker made them (else the picked file's own path).
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private String pictureType;
    private long duration;
    private boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The content type, e.g. image/jpeg or video/mp4. */
    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    /** A video's length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
