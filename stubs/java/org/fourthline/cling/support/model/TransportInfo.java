// Stand-in for Cling (not served here), written from this project's callers.
// AVTransport status of a renderer.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    @Override
    public String toString() {
        return "TransportInfo{" + currentTransportState + '}';
    }
}
