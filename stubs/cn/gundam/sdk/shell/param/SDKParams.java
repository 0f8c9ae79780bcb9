// Stand-in for the UC game SDK's call parameters: a map of named values plus the name of the
// function that the SDK is asked to run.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {

    private static final String FUNCTION = "function";

    public SDKParams(SDKParams params) {
        if (params != null) {
            putAll(params);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }

    public void setFunction(String function) {
        put(FUNCTION, function);
    }

    public String getFunction() {
        return get(FUNCTION, "");
    }
}
