// Stand-in for the Tencent location SDK (a device, not served): a fix read from the system LocationManager.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
