// Stand-in for the ad SDK's load states (the SDK is served by no registry here).
package com.kc.openset.bean.state;

public enum LoadState {
    NORMAL, NOAD
}
