/*
 * A builder that mirrors the picker's fluent API but keeps only the calling activity and the
 * selection limit, then launches a screen with the caller's extras plus PICK_MAX. create and from
 * are the same factory, and forResult, forward and start all end in start. For reports,
 * PickActivity runs the real picker, hands the picked media and the original extras to
 * ReportActivity, and finishes, so ReportActivity's result goes back to the activity that called
 * start. Call create first, since start uses activity both as the Context of the intents and as
 * the launcher.
 */
package com.company.shequ.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.ReportActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

/**
 * Image picker for publishing: opens PublishDataActivity with the given bundle as extras and
 * PICK_MAX (the most pictures to pick); that screen opens the image chooser itself, so the
 * choice still arrives when the calling screen closes right away. A report (pageType 33) goes
 * through PickActivity to ReportActivity instead. Options it has no use for (crop, compress,
 * preview, camera, columns...) are accepted and unused.
 */
public class PictureSelectorHelper2 {

    private Activity activity;
    /**
     * Stays 9 unless maxSelectNum is called, and is sent as PICK_MAX.
     */
    private int maxSelectNum = 9;

    public static PictureSelectorHelper2 create(Activity activity) {
        PictureSelectorHelper2 helper = new PictureSelectorHelper2();
        helper.activity = activity;
        return helper;
    }

    public static PictureSelectorHelper2 from(Activity activity) {
        return create(activity);
    }

    /**
     * No range check: the value is passed through PICK_MAX, so maxSelectNum(3) lets PickActivity
     * accept at most 3 pictures.
     */
    public PictureSelectorHelper2 maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * These setters keep no value; calling them in any order, or not at all, leaves the launch
     * unchanged.
     */
    public PictureSelectorHelper2 openGallery(int mimeType) { return this; }
    public PictureSelectorHelper2 mimeType(int mimeType) { return this; }
    public PictureSelectorHelper2 minSelectNum(int num) { return this; }
    public PictureSelectorHelper2 selectionMode(int mode) { return this; }
    public PictureSelectorHelper2 imageSpanCount(int count) { return this; }
    public PictureSelectorHelper2 gridColumns(int count) { return this; }
    public PictureSelectorHelper2 previewImage(boolean enable) { return this; }
    public PictureSelectorHelper2 previewVideo(boolean enable) { return this; }
    public PictureSelectorHelper2 enablePreview(boolean enable) { return this; }
    public PictureSelectorHelper2 enablePreviewAudio(boolean enable) { return this; }
    public PictureSelectorHelper2 isCamera(boolean show) { return this; }
    public PictureSelectorHelper2 showCamera(boolean show) { return this; }
    public PictureSelectorHelper2 openCameraDirectly(boolean open) { return this; }
    public PictureSelectorHelper2 isZoomAnim(boolean enable) { return this; }
    public PictureSelectorHelper2 isGif(boolean enable) { return this; }
    public PictureSelectorHelper2 openClickSound(boolean enable) { return this; }
    public PictureSelectorHelper2 enableCrop(boolean enable) { return this; }
    public PictureSelectorHelper2 freeStyleCrop(boolean enable) { return this; }
    public PictureSelectorHelper2 freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelectorHelper2 showCropToolbar(boolean show) { return this; }
    public PictureSelectorHelper2 hideBottomControls(boolean hide) { return this; }
    public PictureSelectorHelper2 withAspectRatio(int x, int y) { return this; }
    public PictureSelectorHelper2 cropSize(int width, int height) { return this; }
    public PictureSelectorHelper2 cropWidth(int width) { return this; }
    public PictureSelectorHelper2 cropHeight(int height) { return this; }
    public PictureSelectorHelper2 glideOverride(int width, int height) { return this; }
    public PictureSelectorHelper2 compress(boolean enable) { return this; }
    public PictureSelectorHelper2 compressQuality(int quality) { return this; }
    public PictureSelectorHelper2 cropCompressQuality(int quality) { return this; }
    public PictureSelectorHelper2 minimumCompressSize(int kb) { return this; }
    public PictureSelectorHelper2 quality(int quality) { return this; }
    public PictureSelectorHelper2 selectionMedia(List<LocalMedia> selected) { return this; }
    public PictureSelectorHelper2 selectedList(List<LocalMedia> selected) { return this; }

    public void forResult(Bundle extras) {
        // Takes no request code from the caller; the code is fixed inside start.
        start(extras);
    }

    public void forward(Bundle extras) {
        start(extras);
    }

    /** Opens the publish screen; see the class comment. */
    public void start(Bundle extras) {
        // extras must not be null, since getInt is called on it; a bundle without pageType reads 0
        // and goes to PublishDataActivity.
        if (extras.getInt("pageType") == 33) {
            // the report's result comes back under 1008, on which OneClickReportActivity reloads its list
            activity.startActivityForResult(new Intent(activity, PickActivity.class).putExtras(extras).putExtra("PICK_MAX", maxSelectNum), 1008);
            return;
        }
        // A plain startActivity, so no result comes back to the caller on this path.
        activity.startActivity(new Intent(activity, PublishDataActivity.class).putExtras(extras).putExtra("PICK_MAX", maxSelectNum));
    }

    /** Picks the pictures of a report, then opens ReportActivity with them in images, handing it the result it owes. */
    public static class PickActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getIntExtra falls back to 0 only if PICK_MAX is missing; start always puts it, so
            // the limit is the builder's maxSelectNum.
            new PictureSelectorHelper().openGallery2(this, null, PictureConfig.CHOOSE_REQUEST, getIntent().getIntExtra("PICK_MAX", 0));
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Any other result, such as backing out of the picker, just finishes without
            // setResult, so the caller's request 1008 ends with RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                // putExtras copies the report extras, PICK_MAX included;
                // FLAG_ACTIVITY_FORWARD_RESULT makes ReportActivity's result go to the activity
                // that started this one under 1008, which needs this activity to finish right
                // after.
                startActivity(new Intent(this, ReportActivity.class).putExtras(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        .putExtra("images", (Serializable) PictureSelector.obtainMultipleResult(data)));
            }
            // Finishing right after the handover keeps this empty screen out of the back stack and
            // completes the result forwarding.
            finish();
        }
    }
}
