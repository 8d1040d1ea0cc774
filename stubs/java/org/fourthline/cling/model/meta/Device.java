// Stand-in for Cling (not served here), written from this project's callers.
// A UPnP device as the DLNA screens show it; no device search runs here, so none are found.
package org.fourthline.cling.model.meta;

public class Device<DI, D extends Device, S> {
    private final DeviceDetails details;
    private final String type;

    public Device(String friendlyName, String type) {
        this.details = new DeviceDetails(friendlyName);
        this.type = type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The device type URN, e.g. "urn:schemas-upnp-org:device:MediaRenderer:1". */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Device{" + details.getFriendlyName() + ", " + type + '}';
    }
}
