// Stand-in for the ad SDK's request modes (the SDK is served by no registry here).
package com.kc.openset.ad;

public enum AdRequestMode {
    BIDDING, FP, NORMAL, BIDDING_WITH_NORMAL
}
