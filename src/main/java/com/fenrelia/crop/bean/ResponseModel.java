package com.fenrelia.crop.bean;

/**
 * Result of a file operation: ok with its result, or failed with a message.
 */
public class ResponseModel<T> {

    private boolean succeed;
    private String msg;
    private T result;

    public boolean isSucceed() {
        return succeed;
    }

    public String getMsg() {
        return msg;
    }

    public static <T> ResponseModel<T> buildOk(T result) {
        ResponseModel<T> model = new ResponseModel<>();
        model.succeed = true;
        model.msg = "ok";
        model.result = result;
        return model;
    }

    private static <T> ResponseModel<T> buildError(String msg) {
        ResponseModel<T> model = new ResponseModel<>();
        model.succeed = false;
        model.msg = msg;
        return model;
    }

    /**
     * @param name the parameter that was null or empty
     */
    public static <T> ResponseModel<T> buildNullObjectError(String name) {
        return buildError(name + " is null");
    }

    /**
     * The message is kept as given.
     */
    public static <T> ResponseModel<T> buildNotFileError(String msg) {
        return buildError(msg);
    }

    public static <T> ResponseModel<T> buildUnZipError(Exception e) {
        return buildError("unzip error: " + e);
    }
}
