/*
 * Records a voice clip in a full-width bottom dialog, turns it into text with a recognition
 * request, uploads the audio, and hands the text, the audio URL and the entry chosen from the tabs
 * to a VoiceSubmitListener. On creation it fetches the list of entries on a background thread and
 * builds one tab per entry. RecordAudioView drives recording through the listener callbacks here.
 * startRecording starts a one-second tick timer. stopRecording either discards a too-short take or
 * passes the file to showSound, which chains recognize and then uploadVoice, each on its own
 * thread. Every background result is posted back through handler onto the main thread, and
 * showState switches the layout between four stages.
 */
package com.company.shequ.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.AudioPlayer;
import com.company.shequ.audio.AudioSource;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.audio.LineWaveVoiceView;
import com.company.shequ.audio.RecordAudioView;
import com.company.shequ.audio.TimeFormatter;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.QuickAppointment;
import com.company.shequ.server.ApiClient;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceRecordDialog2 extends Dialog implements View.OnClickListener, RecordAudioView.RecordAudioListener {
    private LineWaveVoiceView waveView;
    private Button abandonButton;
    private CommonSoundItemView soundItemView;
    private LinearLayout haveVoiceLayout;
    private EditText contentEdit;
    private TextView timeView;
    private Button finishButton;
    private LinearLayout startRecordLayout;
    private LinearLayout recordingLayout;
    private LinearLayout recognizeLayout;
    private GifImageView recognizeGif;
    private GifDrawable recognizeDrawable;
    private LinearLayout voiceContentLayout;
    private LinearLayout voiceSoundLayout;
    private Button checkButton;
    /**
     * Both permissions are checked together in checkPermissions, and either one missing triggers a
     * single request for the pair.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Created in initViews on the main thread, so every Runnable posted to it runs there. The
     * timer, the list fetch, recognition and upload all depend on it.
     */
    private  Handler handler;
    /**
     * Advanced by 1000 on each timer tick rather than measured, so it counts ticks, not real
     * elapsed time.
     */
    private long elapsedMillis;
    private Timer timer;
    private TimerTask timerTask;
    private Button sendButton;
    private TabLayout tabLayout;
    private VoiceSubmitListener listener;
    private QuickAppointment selectedAppointment;
    /**
     * Set only after a successful upload, and sending is refused while it is empty.
     */
    String voiceUrl;
    private String[] hintTexts;
    /**
     * Both limits are compared against elapsedMillis. A stop below 2000 discards the take, and
     * reaching 60000 makes updateTimer stop the recording through recordView.
     */
    private long minDurationMillis = 2000;
    private long maxDurationMillis = 60000;
    private RecordAudioView recordView;
    private String recordPath;
    private AudioSource audioSource;
    /**
     * Filled by the recognition thread, and copied into contentEdit only after the upload
     * succeeds.
     */
    private String recognizedText;
    /**
     * Used for resources, toasts, permission checks and the cache directory. activity is kept
     * separately because permission requests and the Application passed to the uploader go through
     * it.
     */
    private Context appContext;
    private Activity activity;

    public VoiceRecordDialog2(Context context, Activity activity, VoiceSubmitListener listener) {
        super(context, R.style.BottomDialogFullscreen);
        this.appContext = context;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public boolean checkPermissions() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int audioPermission = ContextCompat.checkSelfPermission(appContext, permissions[0]);
            int storagePermission = ContextCompat.checkSelfPermission(appContext,permissions[1]);
            if(audioPermission!= PackageManager.PERMISSION_GRANTED || storagePermission!=PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(activity,permissions,103);
                return false;
            }
        }
        return true;
    }
    @Override
    public String startRecording() {
        elapsedMillis = 0l;
        startTimer();
        timer.schedule(timerTask, 0, 1000);
        recordPath = appContext.getExternalCacheDir() + File.separator + newRecordFileName();
        waveView.startRecord();
        showState(2);
        return recordPath;
    }

    @Override
    public boolean stopRecording() {
        if (elapsedMillis < minDurationMillis) {
            cancelRecording();
        } else {
            timer.cancel();
            waveView.stopRecord();
            switch (audioSource.getSourceType()) {
                case AUDIO_FEED:
                    showSound(recordPath);
                    break;
                default:
            }
        }
        return false;
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts to handler. The counter and
     * the clock label therefore change only on the main thread.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedMillis += 1000;
                        updateTimer();
                    }
                });
            }
        };
    }

    private void updateTimer() {
        // On the sixtieth tick elapsedMillis equals maxDurationMillis. The take is then stopped
        // through recordView instead of the label being updated, so the clock is never set for
        // 60000.
        if (elapsedMillis >= maxDurationMillis) {
            recordView.stopRecord();
        } else {
            String timeStr = String.format("%s", TimeFormatter.formatClock(elapsedMillis));
            timeView.setText(timeStr);
        }
    }

    @Override
    public boolean cancelRecording() {
        if (timer != null) {
            timer.cancel();
        }
        discardRecording();
        return false;
    }

    private void discardRecording() {
        waveView.setVisibility(View.INVISIBLE);
        waveView.stopRecord();
        deleteRecordFile();
    }

    private void deleteRecordFile() {
        if (recordPath != null) {
            File file = new File(recordPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void hideWave() {
        waveView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showWave() {
        waveView.setVisibility(View.VISIBLE);
    }

    /**
     * A random UUID string followed by the current millisecond count and the .amr extension keeps
     * each take's file name unique.
     */
    public String newRecordFileName() {
        long timestamp = System.currentTimeMillis();
        String name = UUID.randomUUID().toString() + timestamp + ".amr";
        return name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_yueba);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        recordView=findViewById(R.id.iv_recording);
        recordView.setRecordAudioListener(this);
        waveView = (LineWaveVoiceView) findViewById(R.id.horvoiceview);
        abandonButton = findViewById(R.id.btn_iv_abandon_sound);
        soundItemView = findViewById(R.id.pp_sound_item_view);
        haveVoiceLayout = findViewById(R.id.ll_have_voice);
        contentEdit = findViewById(R.id.tv_voice);
        timeView = findViewById(R.id.tv_voice_time);
        finishButton = findViewById(R.id.btn_finish);
        startRecordLayout = findViewById(R.id.ll_start_record);
        recordingLayout = findViewById(R.id.ll_recording);
        recognizeLayout = findViewById(R.id.ll_voice_recognize);
        voiceContentLayout = findViewById(R.id.ll_voice_content);
        voiceSoundLayout = findViewById(R.id.ll_voice_sound);
        recognizeGif = findViewById(R.id.gifView);
        // A failed GIF load is only logged.
        try {
            recognizeDrawable = new GifDrawable(appContext.getResources(), R.mipmap.gif_recognize_b);
            recognizeGif.setImageDrawable(recognizeDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        checkButton = findViewById(R.id.btn_check_com);
        checkButton.setTextColor(Color.parseColor("#999999"));
        // The selected state of checkButton is the nearby choice read at send time. Gray text with
        // the gray box marks it off; white text with the green box marks it on.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkButton.isSelected()) {
                    checkButton.setSelected(false);
                    checkButton.setTextColor(Color.parseColor("#999999"));
                    checkButton.setBackgroundResource(R.mipmap.box_gray);
                } else {
                    checkButton.setSelected(true);
                    checkButton.setTextColor(Color.parseColor("#FFFFFF"));
                    checkButton.setBackgroundResource(R.mipmap.box_green);
                }
            }
        });
        soundItemView.setVisibility(View.INVISIBLE);
        haveVoiceLayout.setVisibility(View.GONE);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.two_menu_tab);
        hintTexts = new String[]{appContext.getString(R.string.ar_feed_sound_press_record), appContext.getString(R.string.ar_feed_sound_slide_cancel)};
        // Must be created before loadAppointments, whose background thread posts its result to it.
        handler = new Handler();
        // stopRecording switches on this source type to decide whether the finished take is shown
        // and processed.
        AudioSource source = new AudioSource();
        source.setSourceType(AudioSource.SourceType.AUDIO_FEED);
        audioSource = source;
        loadAppointments();

        abandonButton.setOnClickListener(this);
        // The dialog opens in stage 1, the ready-to-record layout.
        showState(1);
        finishButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Abandon returns to stage 1, and finish delegates to recordView.finishRecord.
        switch (v.getId()) {
            case R.id.btn_iv_abandon_sound:
                resetRecording();
                break;
            case R.id.btn_finish:
                recordView.finishRecord();
                break;
            case R.id.btn_send:
                // Send checks, in order, the uploaded audio URL, a chosen entry and non-empty
                // text, and stops with a toast at the first failure. Nothing happens when no
                // listener was given.
                if (listener != null) {
                    if(TextUtils.isEmpty(voiceUrl)){
                        ToastUtil.showToast(appContext, "没有找到快速约吧语音");
                        return;
                    }
                    if(selectedAppointment == null){
                        ToastUtil.showToast(appContext, "请选择类型");
                        return;
                    }
                    if(contentEdit == null || TextUtils.isEmpty(contentEdit.getText().toString())){
                        ToastUtil.showToast(appContext, "语音内容不能为空");
                        return;
                    }
                    // The title is one of two fixed prefixes, chosen by checkButton's selected
                    // state, followed by "-" and the entry's alias name. The same selected state
                    // goes out as nearby and the send button id as viewId. This dialog does not
                    // close itself here.
                    String title=(checkButton.isSelected()?"周边小区":"本小区")+"-"+selectedAppointment.getAliasName();
                    listener.onVoiceSubmit(this, contentEdit.getText().toString(), voiceUrl, title,selectedAppointment.getAliasName(), checkButton.isSelected(),selectedAppointment.getMenuId(), R.id.btn_send);
                }
                break;
        }
    }

    /**
     * Null until onCreate has run on the first show().
     */
    public RecordAudioView getRecordView() {
        return recordView;
    }

    public interface VoiceSubmitListener {
        void onVoiceSubmit(Dialog dialog, String content, String voiceUrl,String title, String sysName, boolean nearby,Long menuId, int viewId);
    }

    //显示底部dialog
    @Override
    public void show() {
        // The window attributes are changed after super.show(), once the window exists with its
        // content. They pin the dialog to the bottom at full screen width with the bottom
        // animation.
        super.show();
        //修改Dialog背景颜色
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_zero);
        //修改显示位置
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setAttributes(params);
    }

    private void loadAppointments() {
        // The loading dialog shown here is closed in showAppointments on success, or in the
        // failure branches below.
        LoadingDialog.showLoading(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the main thread. Its result and any error are
                    // posted through handler, so toasts and tab building happen on the main
                    // thread.
                    ResultListJson<QuickAppointment> result = ApiClient.getInstance(getContext()).getList("api/yueba/quickAppointmentNoPage", "", QuickAppointment.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 200 counts as success. Any other code shows the server's
                            // message and leaves the tab row empty.
                            if (result.getCode() == 200) {
                                showAppointments(result.getData());
                            } else {
                                LoadingDialog.dismissLoading(getContext());
                                ToastUtil.showToast(getContext(), result.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading(getContext());
                            ToastUtil.showToast(getContext(), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Tabs are added in list order, so a tab's position indexes the same appointments list in
     * onTabSelected. The first tab starts at full opacity with the highlight color, and the rest
     * start at half opacity with the gray text color.
     */
    private void showAppointments(final List<QuickAppointment> appointments) {
        LoadingDialog.dismissLoading(appContext);
        if (appointments != null && appointments.size() > 0) {
            for (int i = 0; i < appointments.size(); i++) {
                Tab tab = tabLayout.newTab();
                View tabView = LayoutInflater.from(appContext).inflate(R.layout.item_tab, null);
                ImageView iv = ((ImageView) tabView.findViewById(R.id.tab_iv));
                TextView tv = ((TextView) tabView.findViewById(R.id.tab_tv));
                ImageLoaderUtil.displayImageScaled(getContext(), false, appointments.get(i).getSelectedUrl(), iv);
                tv.setText(appointments.get(i).getAliasName());
                tab.setTag(appointments.get(i));
                tab.setCustomView(tabView);
                tabLayout.addTab(tab);
                if (i == 0) {
                    iv.setAlpha(1f);
                } else {
                    iv.setAlpha(0.5f);
                }
                if (i == 0) {
                    tv.setTextColor(appContext.getResources().getColor(R.color.color_integral));
                } else {
                    tv.setTextColor(appContext.getResources().getColor(R.color.text_color_gray_black));
                }
            }
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    selectedAppointment = appointments.get(tab.getPosition());
                    Log.d("选中", tab.getPosition() + "");
                    View tabView = tab.getCustomView();
                    ImageView iv = (ImageView) tabView.findViewById(R.id.tab_iv);
                    TextView tv = ((TextView) tabView.findViewById(R.id.tab_tv));
                    iv.setAlpha(1f);
                    tv.setTextColor(appContext.getResources().getColor(R.color.color_integral));
                }

                @Override
                public void onTabUnselected(Tab tab) {
                    Log.d("未选中", tab.getPosition() + "");
                    View tabView = tab.getCustomView();
                    ImageView iv = (ImageView) tabView.findViewById(R.id.tab_iv);
                    TextView tv = ((TextView) tabView.findViewById(R.id.tab_tv));
                    iv.setAlpha(0.5f);
                    tv.setTextColor(appContext.getResources().getColor(R.color.text_color_gray_black));
                }

                @Override
                public void onTabReselected(Tab tab) {

                }
            });
            // TabLayout selects the first tab as soon as it is added, before the listener above
            // exists, so onTabSelected never fires for it and its entry is set here directly. With
            // an empty list selectedAppointment stays null, and send then asks for a type.
            selectedAppointment = appointments.get(0);
        }
    }

    /**
     * Returns to stage 1. Playback stops, recordPath and recognizedText are cleared, the clock
     * shows its placeholder text and the text box is emptied.
     */
    private void resetRecording() {
        try {
            soundItemView.stopPlay();
            recordPath = null;
            soundItemView.setVisibility(View.INVISIBLE);
            haveVoiceLayout.setVisibility(View.GONE);
            recognizedText = null;
            timeView.setText("准备中");
            contentEdit.setText("");
            contentEdit.clearFocus();
            showState(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty path does nothing. A non-positive duration from AudioPlayer is treated as an
     * unusable take: the user gets a toast, the file is deleted and the stage is left unchanged.
     */
    private void showSound(final String soundPath) {
        Log.e("------", "------setVoice =" + soundPath);
        if(!TextUtils.isEmpty(soundPath)){
            AudioEntity entity = new AudioEntity();
            entity.setUrl(soundPath);
            int duration = AudioPlayer.getDuration(soundPath);
            if (duration <= 0) {
                Log.d("PUBLISH", "duration <= 0");
                ToastUtil.showToast(appContext, "无权限");
                File file = new File(soundPath);
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
            // Integer division by 1000, so a duration of 4500 is stored as 4.
            entity.setDuration(duration / 1000);
            soundItemView.setSoundData(entity);
            showState(3);
            recognize(soundPath);
            Log.d("soundPath", "soundPath:" + soundPath);
        }

    }

    /**
     * Runs the recognition request on a new thread. A non-200 code, empty text or an exception
     * each post a reset to stage 1 with a toast. Only non-empty text moves on to uploadVoice,
     * which is posted to the main thread.
     */
    private void recognize(final String path) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResultJson<String> result = ApiClient.getInstance(appContext).recognize(path);
                        if (result.getCode() == 200) {
                            String text = result.getData();
                            if(!TextUtils.isEmpty(text)) {
                                // One trailing full-width comma is removed, so a result of just
                                // "，" becomes "" and is then treated as no speech below.
                                if (text.endsWith("，")) {
                                    recognizedText = text.substring(0, text.length() - 1);
                                } else {
                                    recognizedText = text;
                                }
                            }
                            if (TextUtils.isEmpty(recognizedText)) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismissLoading(appContext);
                                        resetRecording();
                                        ToastUtil.showToast(appContext, "未识别到有效语音数据，请重新录入");
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadVoice(path);
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissLoading(appContext);
                                    resetRecording();
                                    ToastUtil.showToast(appContext, "未识别到有效语音数据，请重新录入");
                                }
                            });
                        }
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismissLoading(appContext);
                                resetRecording();
                                ToastUtil.showError(appContext, e);
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            LoadingDialog.dismissLoading(appContext);
            e.printStackTrace();
            ToastUtil.showError(appContext, e);
        }
    }

    /**
     * Uploads the file with OssUploader under the amr extension on a new thread. On code 200 the
     * returned data becomes voiceUrl, the recognized text fills contentEdit with the cursor at its
     * end, and stage 4 shows the playback row. Any other code or an exception resets to stage 1
     * with a toast.
     */
    private void uploadVoice(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultJson json = OssUploader.uploadFile((CommApplication) activity.getApplication(), path, "amr");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json.getCode() == 200) {
                                voiceUrl = (String) json.getData();
                                LoadingDialog.dismissLoading(appContext);
                                showState(4);
                                contentEdit.setText(recognizedText);
                                contentEdit.setSelection(contentEdit.getText().length());

                                soundItemView.setVisibility(View.VISIBLE);
                                haveVoiceLayout.setVisibility(View.VISIBLE);

                            } else {
                                LoadingDialog.dismissLoading(appContext);
                                resetRecording();
                                ToastUtil.showToast(appContext, json.getMessage());
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading(appContext);
                            resetRecording();
                            ToastUtil.showError(appContext, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stage 1 is set on creation and reset, stage 2 by startRecording, stage 3 by showSound, and
     * stage 4 after a successful upload. Any value other than 1 to 3 gets the stage 4 layout. Only
     * stage 3 runs the recognition GIF, and the check button is hidden during stages 2 and 3.
     */
    private void showState(int state) {
        if (state == 1) {
            startRecordLayout.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            recognizeLayout.setVisibility(View.GONE);
            haveVoiceLayout.setVisibility(View.GONE);
            voiceContentLayout.setVisibility(View.GONE);
            voiceSoundLayout.setVisibility(View.VISIBLE);
            setRecognizeAnimation(false);
        } else if (state == 2) {
            startRecordLayout.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            recognizeLayout.setVisibility(View.GONE);
            haveVoiceLayout.setVisibility(View.GONE);
            voiceContentLayout.setVisibility(View.GONE);
            voiceSoundLayout.setVisibility(View.GONE);
            setRecognizeAnimation(false);
        } else if (state == 3) {
            startRecordLayout.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.GONE);
            recognizeLayout.setVisibility(View.VISIBLE);
            haveVoiceLayout.setVisibility(View.GONE);
            voiceContentLayout.setVisibility(View.GONE);
            voiceSoundLayout.setVisibility(View.GONE);
            setRecognizeAnimation(true);
        } else {
            startRecordLayout.setVisibility(View.GONE);
            checkButton.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            recognizeLayout.setVisibility(View.GONE);
            haveVoiceLayout.setVisibility(View.VISIBLE);
            voiceContentLayout.setVisibility(View.VISIBLE);
            voiceSoundLayout.setVisibility(View.VISIBLE);
            setRecognizeAnimation(false);
        }
    }

    private void setRecognizeAnimation(boolean start) {
        if (start) {
            // Resetting before starting makes the GIF play from its first frame each time
            // recognition begins.
            recognizeDrawable.reset();
            recognizeDrawable.start();
        } else {
            recognizeDrawable.stop();
        }
    }
}
