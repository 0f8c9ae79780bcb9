/*
 * Plain holder for a local path and a target path, with getters and setters, no checks, and both
 * values null until set.
 */
package com.fenrelia.crop.bean;

public class UnZipModel {

    private  String localPath;
    private  String targetPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
