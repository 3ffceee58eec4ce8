/*
 * Bottom-anchored, full-width dialog that hosts a RecordAudioView and acts as its listener,
 * running the recording clock and showing elapsed time in a LineWaveVoiceView. startRecording
 * resets the clock, starts a one-second Timer whose ticks are posted to the UI thread, and returns
 * a fresh cache file path. stopRecording keeps recordings of at least two seconds and broadcasts
 * their path; shorter ones go through cancelRecording, which hides the wave and deletes the file.
 * Views, handler and source config are created in onCreate, so the recording callbacks depend on
 * the dialog having been shown first.
 */
package com.company.shequ.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.company.shequ.R;
import com.company.shequ.audio.AudioSource;
import com.company.shequ.audio.LineWaveVoiceView;
import com.company.shequ.audio.RecordAudioView;
import com.company.shequ.audio.TimeFormatter;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VoiceRecordDialog extends Dialog implements View.OnClickListener, RecordAudioView.RecordAudioListener
{

	private ShareListener shareListener;

	private Context context;
	private Handler handler;
	/**
	 * Order matters: checkPermissions reads index 0 as the audio permission and index 1 as the
	 * storage permission.
	 */
	String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private String filePath; //保存录音文件的路径。全路径
	private long maxDurationMillis = 60 * 1000L;
	/**
	 * Recordings shorter than this are discarded by stopRecording instead of being reported.
	 */
	private long minDurationMillis = 2000L;
	private RecordAudioView recordAudioView;
	private LineWaveVoiceView waveView;
	/**
	 * Advanced in 1000 ms steps on the handler thread, so it always holds a whole number of
	 * seconds.
	 */
	private long elapsedMillis;    //录音已进行时长
	private String hints[];
	private AudioSource recordConfig;
	private Timer timer;
	private TimerTask timerTask;

	public VoiceRecordDialog(Context context, Activity activity)
	{
		super(context, R.style.BottomDialogFullscreen);
		this.context = context;
	}

	@Override
	public boolean checkPermissions()
	{
		// Below API 23 permissions are granted at install time, so the method falls through to
		// true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int recordPermission = ContextCompat.checkSelfPermission(context, permissions[0]);
			int storagePermission = ContextCompat.checkSelfPermission(context, permissions[1]);
			if (recordPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED)
			{
				return true;
			} else
			{
				// The context is cast to Activity here, so the dialog must be built with an
				// Activity context; the result arrives at that activity with request code 103.
				ActivityCompat.requestPermissions((Activity) context, permissions, 103);
				return false;
			}
		}
		return true;
	}

	@Override
	public String startRecording()
	{
		elapsedMillis = 0; //清零
		// A cancelled java.util.Timer cannot schedule again, so every recording gets a new Timer
		// and task.
		initTimer();
		// The first tick runs with no delay, so elapsedMillis reaches 1000 at once and n ticks
		// give n*1000.
		timer.schedule(timerTask, 0, 1 * 1000);

		filePath = context.getExternalCacheDir() + File.separator + generateFileName();
		waveView.startRecord();
		return filePath;
	}

	@Override
	public boolean stopRecording()
	{
		// Two ticks (2000 ms) keep the file; a stop after one tick (1000 ms) cancels and deletes
		// it.
		if (elapsedMillis >= minDurationMillis)
		{
			timer.cancel();
			this.onBackPressed();

			waveView.stopRecord();
			switch (recordConfig.getSourceType())
			{
				case AUDIO_FEED:
					// initViews sets the source type to AUDIO_FEED, so this branch sends the saved
					// path under "AUDIO_FINISH".
					LocalBroadcastHelper.getInstance(context).send("AUDIO_FINISH", filePath);
					break;
				default:
					break;
			}
		} else
		{
			cancelRecording();
		}
		return false;
	}

	@Override
	public boolean cancelRecording()
	{
		// The timer is null if cancel happens before any recording started.
		if (timer != null)
		{
			timer.cancel();
		}
		hideAndReset();
		return false;
	}

	/**
	 * 波形图消失、状态恢复
	 */
	private void hideAndReset()
	{
		waveView.setVisibility(View.INVISIBLE);
		waveView.stopRecord();
		// Deleting the file means a discarded recording leaves nothing behind in the cache
		// directory.
		deleteRecordFile();
	}

	/**
	 * 删除录音文件
	 */
	private void deleteRecordFile()
	{
		if (filePath != null)
		{
			File temp = new File(filePath);
			if (temp.exists())
			{
				temp.delete();
			}
		}
	}

	/**
	 * 隐藏波形图
	 */
	@Override
	public void hideWave()
	{
		waveView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示波形图
	 */
	@Override
	public void showWave()
	{
		waveView.setVisibility(View.VISIBLE);
	}

	private void initTimer()
	{
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the Timer's own thread; posting to the handler keeps the
				// counter and view updates on the thread that created it.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						elapsedMillis += 1000;
						updateTimerText();
					}
				});

			}
		};
	}

	private void updateTimerText()
	{
		// After 60 ticks, elapsedMillis equals 60000 and the record view is told to stop instead
		// of the label being updated.
		if (elapsedMillis >= maxDurationMillis)
		{
			//达到最长时长，结束录音
			recordAudioView.forceStop();
		} else
		{
			final String formattedTime = String.format("%s", TimeFormatter.formatClock(elapsedMillis));
			waveView.setText(formattedTime);
		}
	}

	public String generateFileName()
	{
		long currentTime = System.currentTimeMillis();
		// A random UUID followed by the current millis makes names unique across recordings.
		String timeStamp = UUID.randomUUID().toString() + currentTime;
		String extStr;
		extStr = ".amr";
		String fileName = timeStamp + extStr;
		return fileName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_voice_record);
		setCanceledOnTouchOutside(true);

		initViews();

	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		recordAudioView = (RecordAudioView) findViewById(R.id.iv_recording);
		recordAudioView.setRecordAudioListener(this);
		waveView = (LineWaveVoiceView) findViewById(R.id.horvoiceview);

		hints = new String[2];
		hints[0] = context.getString(R.string.ar_feed_sound_press_record);
		hints[1] = context.getString(R.string.ar_feed_sound_slide_cancel);

		// Created during onCreate, so the Handler is bound to the UI thread that the timer posts
		// back to.
		handler = new Handler();
		recordConfig = new AudioSource();
		recordConfig.setSourceType(AudioSource.SourceType.AUDIO_FEED);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.share_img_qq:
				if (shareListener != null)
				{
					shareListener.onShareClick(this, R.id.share_img_qq);
				}
				break;
			case R.id.share_img_wb:
				if (shareListener != null)
				{
					shareListener.onShareClick(this, R.id.share_img_wb);
				}
				break;
			case R.id.share_img_wx:
				if (shareListener != null)
				{
					shareListener.onShareClick(this, R.id.share_img_wx);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void show()
	{
		// The window attributes are applied once the dialog is showing: full width, pinned to the
		// bottom, with the bottom slide animation.
		super.show();

		getWindow().setBackgroundDrawableResource(R.drawable.bg_white_zero);

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setAttributes(wl);
	}

	/**
	 * Receives this dialog and the id of the tapped share icon.
	 */
	public interface ShareListener
	{
		void onShareClick(Dialog dialog, int viewId);
	}

}
