/*
 * Holds one network type, Wi-Fi, mobile or none, set and read by callers; it starts as null.
 */
package com.evrinix.spokenstar.modules.util.network;

public class NetWorkState {
    public enum NETWORK_STATE{
        WIFI,MOBILE,NULL;
    }

    private  NETWORK_STATE mNetState;

    public NETWORK_STATE getNetworkState() {
        return mNetState;
    }

    public void setNetworkState(NETWORK_STATE netState) {
        this.mNetState = netState;
    }
}
