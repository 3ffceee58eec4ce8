/*
 * Three entry points narrow down to one PictureSelector call: openGallery4 fixes the limit at 9,
 * openGallery3 fixes the request code, and openGallery2 starts the image-only picker with
 * compression. Each level only fills in one argument, so behaviour changes belong in openGallery2.
 */
package com.company.shequ.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the image picker on an activity; the choice comes back to its onActivityResult (read it
 * with PictureSelector.obtainMultipleResult). The picker cannot show what was picked before, so
 * the selected lists are not passed on.
 */
public class PictureSelectorHelper {

    public void openGallery2(Activity activity, List<LocalMedia> selected, int requestCode, int maxSelectNum) {
        // forResult starts the picker from activity, so requestCode is the code that activity's
        // onActivityResult receives; images only, at most maxSelectNum, compressed before they are
        // returned.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(maxSelectNum).compress(true).forResult(requestCode);
    }

    /** Up to maxSelectNum images, result under PictureConfig.CHOOSE_REQUEST. */
    public void openGallery3(Activity activity, List<LocalMedia> selected, int maxSelectNum) {
        openGallery2(activity, selected, PictureConfig.CHOOSE_REQUEST, maxSelectNum);
    }

    /** Up to 9 images, result under PictureConfig.CHOOSE_REQUEST. */
    public void openGallery4(Activity activity, List<LocalMedia> selected) {
        openGallery3(activity, selected, 9);
    }
}
