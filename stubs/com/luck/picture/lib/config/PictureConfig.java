// Stand-in for the PictureSelector library (not served by Maven Central): only the members this app calls; the picker is the system image chooser.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    /** Intent extra holding the chosen media as an ArrayList<LocalMedia> of Parcelables. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
