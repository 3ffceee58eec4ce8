package com.company.shequ.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.company.shequ.activity.PublishDataActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image picker for publishing: once images are chosen it opens PublishDataActivity with the given
 * bundle as extras and the choice as an ArrayList&lt;LocalMedia&gt; under
 * PictureConfig.EXTRA_RESULT_SELECTION (PictureSelector.obtainMultipleResult(getIntent()) reads
 * it). The picker is the system chooser, run from a view-less fragment added to the activity;
 * options it has no use for (crop, compress, preview, camera, columns...) are accepted and unused.
 */
public class PictureSelectorHelper2 extends Fragment {

    private FragmentActivity activity;
    private int maxSelectNum = 9;
    private Bundle extras;

    public static PictureSelectorHelper2 create(Activity activity) {
        PictureSelectorHelper2 helper = new PictureSelectorHelper2();
        helper.activity = (FragmentActivity) activity;
        return helper;
    }

    public static PictureSelectorHelper2 from(Activity activity) {
        return create(activity);
    }

    public PictureSelectorHelper2 maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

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
        start(extras);
    }

    public void forward(Bundle extras) {
        start(extras);
    }

    /** Opens the chooser; see the class comment for where the choice goes. */
    public void start(Bundle extras) {
        this.extras = extras;
        activity.getSupportFragmentManager().beginTransaction().add(this, "PictureSelectorHelper2").commitNow();
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1), PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < maxSelectNum; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath(toPath(uris.get(i)));
            medias.add(media);
        }
        activity.startActivity(new Intent(activity, PublishDataActivity.class).putExtras(extras)
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, medias));
    }

    /** A file path for the picture; content is copied into the cache folder first. */
    private String toPath(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return file.getPath();
    }
}
