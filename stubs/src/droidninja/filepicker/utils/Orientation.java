// Stand-in for the droidninja file picker (not served).
package droidninja.filepicker.utils;

public enum Orientation {
    UNSPECIFIED, PORTRAIT_ONLY, LANDSCAPE_ONLY
}
