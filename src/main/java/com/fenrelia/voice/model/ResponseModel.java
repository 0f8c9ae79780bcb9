package com.fenrelia.voice.model;

import java.util.Map;

/**
 * Result of a voice operation: ok with its result, or failed with a message and, in ext, the
 * details of the failure.
 */
public class ResponseModel<T> {

    private boolean succeed;
    private String msg;
    private Object ext;
    private T result;

    public boolean isSucceed() {
        return succeed;
    }

    public String getMsg() {
        return msg;
    }

    public Object getExt() {
        return ext;
    }

    public T getResult() {
        return result;
    }

    public static <T> ResponseModel<T> buildOk(T result) {
        ResponseModel<T> model = new ResponseModel<>();
        model.succeed = true;
        model.msg = "ok";
        model.result = result;
        return model;
    }

    private static <T> ResponseModel<T> buildError(String msg, Object ext) {
        ResponseModel<T> model = new ResponseModel<>();
        model.succeed = false;
        model.msg = msg;
        model.ext = ext;
        return model;
    }

    public static <T> ResponseModel<T> buildNotFileError(String path) {
        return buildError("file not found: " + path, path);
    }

    /**
     * @param map the player and the what/extra codes from MediaPlayer's error
     */
    public static <T> ResponseModel<T> buildPlayVoiceError(Map<String, Object> map) {
        return buildError("play voice error", map);
    }

    public static <T> ResponseModel<T> buildStartRecordError(Exception e) {
        return buildError("start record error", e);
    }

    public static <T> ResponseModel<T> buildStopRecordError(Exception e) {
        return buildError("stop record error", e);
    }

    /**
     * Stop was asked while nothing was recording.
     */
    public static <T> ResponseModel<T> buildStopVoiceError() {
        return buildError("no recording to stop", null);
    }
}
