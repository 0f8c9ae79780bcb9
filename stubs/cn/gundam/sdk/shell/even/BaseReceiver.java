// Stand-in for the UC game SDK's event receiver base: hears events from EventPublisher.register
// until detach().
package cn.gundam.sdk.shell.even;

public abstract class BaseReceiver {

    public void detach() {
        EventPublisher.instance().unregister(this);
    }
}
