// Stands in for Huawei's install-referrer API (not served by any registry), which the Branch SDK is compiled against.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
