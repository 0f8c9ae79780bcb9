// Stand-in for the UC game SDK's event bus: publish calls, on every live receiver, the methods
// annotated @Subscribe with that event, passing the data when the method takes a parameter.
package cn.gundam.sdk.shell.even;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventPublisher {

    private static final String TAG = "EventPublisher";
    private static final EventPublisher INSTANCE = new EventPublisher();

    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    private EventPublisher() {
    }

    public static EventPublisher instance() {
        return INSTANCE;
    }

    public void register(BaseReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    void unregister(BaseReceiver receiver) {
        receivers.remove(receiver);
    }

    public void publish(int event, Object data) {
        Log.i(TAG, "publish " + event + " " + data);
        for (BaseReceiver receiver : receivers) {
            // Receiver methods are often not public (e.g. in anonymous classes), so declared
            // methods are searched up the class chain; an overridden method is called once.
            Set<String> seen = new HashSet<>();
            for (Class<?> c = receiver.getClass(); c != BaseReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                    if (subscribe == null || subscribe.event() != event || !seen.add(signature)) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        if (method.getParameterCount() == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, data);
                        }
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "event " + event + " failed in " + method, e);
                    }
                }
            }
        }
    }
}
