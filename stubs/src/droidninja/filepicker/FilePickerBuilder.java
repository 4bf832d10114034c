// Stand-in for the droidninja file picker (not served).
// pickPhoto opens FilePickerActivity (the system picker), which answers request 233 with the
// chosen files' paths under "SELECTED_PHOTOS".
package droidninja.filepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;

public class FilePickerBuilder {
    public static final int REQUEST_CODE_PHOTO = 233;
    private int maxCount = 1;
    private boolean imagePicker = true;
    private boolean videoPicker;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * This setter and the others that just return this are ignored here, but the library applies
     * them to its picker.
     */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selected) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        videoPicker = enable;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        imagePicker = enable;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        String type = imagePicker && videoPicker ? "*/*" : videoPicker ? "video/*" : "image/*";
        Intent intent = new Intent(fragment.getContext(), FilePickerActivity.class);
        intent.putExtra("type", type);
        // The library caps selection at maxCount, but here the count only decides whether multiple
        // picks are allowed.
        intent.putExtra("multiple", maxCount > 1);
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
