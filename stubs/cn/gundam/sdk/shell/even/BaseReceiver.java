// Stand-in for the UC game SDK's event receiver base: registered with EventPublisher from its
// creation until detach().
package cn.gundam.sdk.shell.even;

public abstract class BaseReceiver {

    protected BaseReceiver() {
        EventPublisher.instance().register(this);
    }

    public void detach() {
        EventPublisher.instance().unregister(this);
    }
}
