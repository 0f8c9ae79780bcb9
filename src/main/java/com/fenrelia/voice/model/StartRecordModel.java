/*
 * Payload of a record-start response, holding a channel code; isXunFei is true only for code 1.
 */
package com.fenrelia.voice.model;

public class StartRecordModel {

    private int channel = 0; //0:默认,1:“讯飞”

    public boolean isXunFei() {
        return 1 == channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
