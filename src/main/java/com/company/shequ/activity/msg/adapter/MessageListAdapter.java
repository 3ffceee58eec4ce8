/*
 * Binds each MessageListBean to a chat-bubble row, choosing a side first and then a content view
 * from the bean's objectName. The side depends on lastFromUserId, a field set whenever the row at
 * layout position 0 is bound. Each later row whose sender matches it goes on the right; the others
 * go on the left with the headImage avatar. Text rows show contentView, image rows show a picture
 * or a privacy notice, and voice rows first pass through loadVoice. loadVoice decodes the Base64
 * content into an .amr file, and getAmrDuration measures that file. updateVoiceAnim sizes and
 * animates the voice bubble, and a click plays the file through AudioPlayManager.
 */
package com.company.shequ.activity.msg.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.MessageListBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;

import io.rong.common.RLog;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.widget.AsyncImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> {
    /**
     * Sender of the row at position 0, the reference for left/right placement; it stays "" until
     * that row is bound.
     */
    private String lastFromUserId = "";
    /**
     * Signed-in user id as text, "0" when none is stored; it decides who may see images.
     */
    private String currentUserId = "";
    //对方的头像地址
    private String headImage;

    public MessageListAdapter(@Nullable List<MessageListBean> data, Context context, String headImage) {
        super(R.layout.item_message_list_layout, data);
        this.currentUserId = String.valueOf(SpUtils.getLong(context, "userId", 0L));
        this.headImage = headImage;
    }


    @Override
    protected void convert(final BaseViewHolder holder, final MessageListBean bean) {
        LinearLayout linearLayout = holder.getView(R.id.linearLayout);
        // With the library's setGone(id, visible), a right-side row hides imageView and shows
        // imageView1; a left-side row does the reverse and loads the avatar into imageView.
        if (holder.getLayoutPosition() == 0) {
            lastFromUserId = bean.getFromUserId();
            holder.setBackgroundRes(R.id.contentView, R.drawable.rc_ic_bubble_right);
            linearLayout.setGravity(Gravity.RIGHT);
            holder.setGone(R.id.imageView, false);
            holder.setGone(R.id.imageView1, true);
        } else {
            // Rows bound before position 0 has been bound compare against "" and go to the left.
            if (bean.getFromUserId().equals(lastFromUserId)) {
                holder.setBackgroundRes(R.id.contentView, R.drawable.rc_ic_bubble_right);
                linearLayout.setGravity(Gravity.RIGHT);
                holder.setGone(R.id.imageView, false);
                holder.setGone(R.id.imageView1, true);
            } else {
                ImageLoaderUtil.displayImageScaled(mContext, false, headImage, (ImageView) holder.getView(R.id.imageView));
                holder.setBackgroundRes(R.id.contentView, R.drawable.rc_ic_bubble_left);
                linearLayout.setGravity(Gravity.LEFT);
                holder.setGone(R.id.imageView, true);
                holder.setGone(R.id.imageView1, false);
            }
        }

        // Each content branch sets all three views (contentView, fragment_content,
        // messageFrameLayout), so a recycled row keeps nothing from its last use. A row with an
        // empty or unknown objectName changes none of them.
        if (!TextUtils.isEmpty(bean.getObjectName()) && bean.getObjectName().equals("RC:TxtMsg")) {
            holder.setGone(R.id.contentView, true);
            holder.setGone(R.id.fragment_content, false);
            holder.setGone(R.id.messageFrameLayout, false);

            holder.setText(R.id.contentView, bean.getContent());
        } else if (!TextUtils.isEmpty(bean.getObjectName()) && bean.getObjectName().equals("RC:ImgMsg")) {
            // The image frame's bubble side follows the same sender test as the row alignment
            // above.
            holder.setGone(R.id.fragment_content, false);

            if (bean.getFromUserId().equals(lastFromUserId)) {
                holder.setBackgroundRes(R.id.messageFrameLayout, R.drawable.rc_ic_bubble_no_right);
            } else {
                holder.setBackgroundRes(R.id.messageFrameLayout, R.drawable.rc_ic_bubble_no_left);
            }

            // The picture is shown only when the signed-in user sent it or is the reference sender
            // of row 0; otherwise the text view shows a fixed notice instead.
            if (lastFromUserId.equals(currentUserId) || currentUserId.equals(bean.getFromUserId())) {
                AsyncImageView imageView = holder.getView(R.id.rc_imgview);
                ImageLoaderUtil.displayImageScaled(mContext, true, bean.getContent(), imageView);
                holder.setGone(R.id.messageFrameLayout, true);
                holder.setGone(R.id.contentView, false);
            } else {
                holder.setGone(R.id.contentView, true);
                holder.setGone(R.id.messageFrameLayout, false);
                holder.setText(R.id.contentView, "图片涉及隐私,无法查看");
            }



        } else if (!TextUtils.isEmpty(bean.getObjectName()) && bean.getObjectName().equals("RC:VcMsg")) {
            // Voice rows show only fragment_content, which holds the bubble image and the duration
            // labels.
            holder.setGone(R.id.contentView, false);
            holder.setGone(R.id.messageFrameLayout, false);

            holder.setGone(R.id.fragment_content, true);
            // The voice file is decoded and written again on each bind, and this sets the bean's
            // timeLength and uri before the bubble is sized.
            loadVoice(bean);
            updateVoiceAnim(holder, false, bean.getFromUserId().equals(lastFromUserId), bean);

            //播放语音
            holder.getView(R.id.fragment_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callbacks capture this holder and bean, so they redraw the row these
                    // were bound to when playback starts, stops or completes.
                    AudioPlayManager.getInstance().startPlay(mContext, bean.getUri(), new IAudioPlayListener() {

                        @Override
                        public void onStart(Uri uri) {
                            // 开始播放的 Url
                            updateVoiceAnim(holder, true, bean.getFromUserId().equals(lastFromUserId), bean);
                        }

                        @Override
                        public void onStop(Uri uri) {
                            updateVoiceAnim(holder, false, bean.getFromUserId().equals(lastFromUserId), bean);
                            // 停止播放的 Url
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            // 播放完成的 Url
                            updateVoiceAnim(holder, false, bean.getFromUserId().equals(lastFromUserId), bean);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the bubble width in proportion to timeLength, writes the seconds label, and shows
     * either a running animation or a still icon. Sent and received rows differ in the label side,
     * scale type and drawables they use.
     */
    public void updateVoiceAnim(final BaseViewHolder holder, boolean isPlaying, boolean isSentMessage, MessageListBean bean) {
        final float density = mContext.getResources().getDisplayMetrics().density;
        // Dips are turned into pixels, rounded to the nearest pixel.
        final int WIDTH_MIN = (int) (70 * density + 0.5f);
        final int WIDTH_MAX = (int) (204 * density + 0.5f);

        final int voiceDuration = AudioRecordManager.getInstance().getMaxVoiceDuration();

        View view = holder.getView(R.id.rc_img);
        // The step per second is an integer division made before the product. At density 2, min is
        // 140 and max is 408; with a maximum duration of 60 the step is 268 / 60 = 4, so 10
        // seconds gives 140 + 40 = 180 px.
        view.getLayoutParams().width = WIDTH_MIN + ((WIDTH_MAX - WIDTH_MIN) / voiceDuration) * bean.getTimeLength();
        AnimationDrawable voiceAnimation;

        final ImageView imageView = (ImageView) holder.getView(R.id.rc_img);
        if (isSentMessage) {
            // Both labels are made visible, but only this side's label gets text here.
            holder.setText(R.id.rc_left, String.format("%s\"", bean.getTimeLength()));
            holder.setGone(R.id.rc_left, true);
            holder.setGone(R.id.rc_right, true);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            // A fresh drawable is fetched on each call; stop() is called on it when the row is not
            // playing.
            voiceAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.rc_an_voice_sent);
            if (isPlaying) {
                imageView.setImageDrawable(voiceAnimation);
                if (voiceAnimation != null) {
                    voiceAnimation.start();
                }
            } else {
                imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.rc_ic_voice_sent));
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }
        } else {
            holder.setText(R.id.rc_right, String.format("%s\"", bean.getTimeLength()));
            holder.setGone(R.id.rc_right, true);
            holder.setGone(R.id.rc_left, true);
            imageView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            voiceAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.rc_an_voice_receive);
            if (isPlaying) {
                imageView.setImageDrawable(voiceAnimation);
                if (voiceAnimation != null) {
                    voiceAnimation.start();
                }
            } else {
                imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.rc_ic_voice_receive));
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }
            // The scale type for received rows is set after the drawable, where sent rows set it
            // first.
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }


    private void loadVoice(MessageListBean bean) {

        Uri uri = Uri.parse(mContext.getFilesDir().getAbsolutePath() + File.separator);
        File file = null;
        try {
            // The file is named after the message id, so a rebind overwrites the same file.
            String filename = bean.getId() + ".amr";
            byte[] data = decodeBase64(bean.getContent());
            // The path is the app files directory followed by "voice" and must end in a separator,
            // because saveFile joins it to the name.
            file = saveFile(data, uri.toString() + "/voice/", filename);
        } catch (IllegalArgumentException e) {
            RLog.e("VoiceMessageHandler", "beforeEncodeMessage Not Base64 Content!");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file != null && file.exists()) {
            try {
                // The length in milliseconds is cut to whole seconds: 3500 ms becomes 3.
                bean.setTimeLength((int) (getAmrDuration(file) / 1000));
            } catch (IOException e) {
                e.printStackTrace();
            }
            bean.setUri(Uri.fromFile(file));
        }

    }

    /**
     * Returns the length of an AMR file in milliseconds by walking its frames. The code counts 20
     * ms for each frame found after the 6-byte file header.
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            // The scan starts right after the 6-byte AMR header.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;

            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // Reading at the end of the file ends the loop and sets a base of (length - 6) /
                // 650. A walk that steps past the end instead leaves the base at -1.
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the frame header give the frame type, which indexes the payload
                // size in bytes; the step adds 1 for the header byte itself.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // 帧数*20
            duration += frameCount * 20;

        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * decoding a string using Base64
     *
     * @param input the string to be decoded
     * @return byte[] Decode to make bytes
     */
    private static byte[] decodeBase64(String input) {
        // Bad input makes Base64.decode throw IllegalArgumentException, which loadVoice catches.
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * Creates the directory if it is missing and replaces any existing file with the same name,
     * then returns the written file.
     */
    private static File saveFile(byte[] data, String path, String filename) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File pathFile = new File(path + filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pathFile));
        bos.write(data);
        bos.flush();
        bos.close();
        return pathFile;
    }

}
