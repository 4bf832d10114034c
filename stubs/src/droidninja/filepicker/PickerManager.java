// Stand-in for the droidninja file picker (not served).
package droidninja.filepicker;

/**
 * Holds only the provider authority, unlike the library's many picker settings.
 */
public class PickerManager {
    private static final PickerManager instance = new PickerManager();
    private String providerAuthorities;

    public static PickerManager getInstance() {
        return instance;
    }

    public void setProviderAuthorities(String providerAuthorities) {
        this.providerAuthorities = providerAuthorities;
    }

    public String getProviderAuthorities() {
        return providerAuthorities;
    }
}
