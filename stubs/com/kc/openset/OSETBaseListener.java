// Stand-in for the ad SDK's listener type (the SDK is served by no registry here): called members only.
package com.kc.openset;

public interface OSETBaseListener {
    void onError(String code, String message);
}
