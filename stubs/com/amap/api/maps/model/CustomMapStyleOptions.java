// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the custom style files' bytes for a map.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private byte[] styleData;
    private byte[] styleExtraData;

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] styleExtraData) {
        this.styleExtraData = styleExtraData;
        return this;
    }
}
