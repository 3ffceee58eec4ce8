// Stand-in for the PictureSelector library (not served by Maven Central): only the members this app calls; the picker is the system image chooser.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
