package com.fenrelia.voice.model;

/**
 * What a finished recording left behind: the file and the type the stop was asked with.
 */
public class StopRecordModel {

    private int channel = 0; //0:默认,1:“讯飞”
    private String text;
    private String type;
    private long fileSize;
    private String filePath;
    private String fileName;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
