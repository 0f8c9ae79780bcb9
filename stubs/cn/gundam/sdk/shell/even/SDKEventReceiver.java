// Stand-in for the UC game SDK's receiver that games extend to hear SDK events.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver extends BaseReceiver {
}
