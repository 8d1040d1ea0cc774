// Stand-in for Cling (not served here), written from this project's callers.
// AVTransport state of a renderer.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING
}
