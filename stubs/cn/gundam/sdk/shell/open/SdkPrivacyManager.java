// Stand-in for the UC game SDK's custom privacy manager type that a game may hand to the shell.
package cn.gundam.sdk.shell.open;

public interface SdkPrivacyManager {
}
