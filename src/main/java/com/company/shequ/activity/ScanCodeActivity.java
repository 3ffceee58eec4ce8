/*
 * Runs a portrait camera scanner for QR, Data Matrix and common one-dimensional barcodes, then
 * acts on the decoded text according to the SCAN_TYPE extra the screen was started with. Once the
 * preview surface exists, initCamera opens the camera, scales the on-screen crop box into camera
 * pixels and creates CaptureActivityHandler. That handler starts DecodeThread and asks
 * CameraManager for a preview frame. Frames reach DecodeHandler on the decode thread, where decode
 * rotates them, runs the shared MultiFormatReader and posts success or failure back to the
 * main-thread handler. A failure requests another frame, and a success pauses scanning and calls
 * handleResult, which images picked from the gallery also reach. handleResult opens another
 * screen, posts to the sign endpoint, or starts request 68, whose reply arrives in onDataUpdate;
 * onPause stops the decode thread and closes the camera.
 */
package com.company.shequ.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.shequ.R;
import com.company.shequ.activity.history.Main2Activity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommAddress;
import com.company.shequ.model.Item;
import com.company.shequ.model.QrCode;
import com.company.shequ.g.CameraManager;
import com.company.shequ.scan.PreviewLuminanceSource;
import com.company.shequ.g.b.BarcodeDecoder;
import com.company.shequ.g.b.BeepManager;
import com.company.shequ.g.a.InactivityTimer;
import com.company.shequ.server.ApiClient;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

    private final int requestCode = 101;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Created in onCreate, told of every handled result, and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;

    /**
     * The pixel sizes of this container and of cropLayout are the ratio initCamera uses to convert
     * the crop box into camera-resolution units.
     */
    private RelativeLayout containerLayout3 = null;

    private RelativeLayout cropLayout = null;

    /**
     * Crop size in camera-resolution pixels; the setters also copy it into CameraManager's static
     * framing fields.
     */
    private int cropWidth = 0;

    private int cropHeight = 0;

    /**
     * Its text and alpha follow flashlightOff, which toggleFlashlight flips.
     */
    private TextView lightToggle;

    /**
     * Read from the SCAN_TYPE extra. Values 1 to 5 are accepted; anything else, including a
     * missing extra (0), makes initViews finish the screen. It selects both the labels and the
     * handling branch in handleResult.
     */
    private int scanType;

    private LinearLayout bookShareLayout;

    /**
     * Manual ISBN entry is wired only for type 2; the other supported types hide it.
     */
    private TextView isbnInputView;

    TextView hintText;

    /**
     * Order matters: the reader must have its hints before any frame reaches decode, and
     * CameraManager.init must run before onResume calls CameraManager.getInstance(). If initViews
     * calls finish() for an unsupported type, the rest of onCreate still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner_code);
        onActivityAttached(this);
        initDecodeHints();
        initViews();
        startScanAnimation();
        // 初始化 CameraManager
        CameraManager.init(context);
        // The surface has not been created yet, so the first onResume registers a callback instead
        // of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        setRightText("相册");
        // The right-hand title text opens a single-image gallery picker with forced cropping. The
        // result returns with request code 188, and onActivityResult decodes the cropped file.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册选择图片
                PictureSelector.create(ScanCodeActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 只显示图片
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(false)// 是否可预览视频
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .imageFormat(".png")// 拍照保存图片格式后缀
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)// 同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .withAspectRatio(1, 1)// 裁剪比例
                        .hideBottomControls(true)
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框
                        .showCropGrid(true)// 是否显示裁剪矩形网格
                        .cropCompressQuality(70)// 裁剪压缩质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .isDragFrame(false)// 是否可拖动裁剪框(固定)
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(188);// 结果回调onActivityResult requestCode
            }
        });
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * CameraManager.framingWidth is static, so each initCamera call overwrites the framing width
     * that CameraManager uses.
     */
    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
        CameraManager.framingWidth = this.cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
        CameraManager.framingHeight = this.cropHeight;
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        // The flashlight button toggles the light. The ISBN button replaces this screen with
        // manual entry, forwarding the menu id (0 when absent), target id and conversation type
        // from the launching intent. Exceptions are only printed.
        try {
            if (v.getId() == R.id.tv_open_light) {
                toggleFlashlight();
            } else if (v.getId() == R.id.tv_input_isbn) {
                Intent intent = new Intent(this, InputIsbnActivity.class);
                intent.putExtra("M_MENU_ID", getIntent().getLongExtra("M_MENU_ID", 0L));
                intent.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
                intent.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a request id to a GET call, appending the scanned text directly to the query string. Id
     * 55 is volunteer sign-in and returns Object; id 68 is the community lookup started from
     * handleResult and returns CommAddress. Any other id returns null.
     */
    @Override
    public Object requestData(int requestId, String query) throws Exception {
        if (requestId == 55) {
            return ApiClient.getInstance(this).get("api/Volunteer/signIn?infoCode=" + query, "", Object.class);
        } else if (requestId == 68) {
            return ApiClient.getInstance(this).get("api/user/returnCommInfo?commCode=" + query, "", CommAddress.class);
        }
        return null;
    }

    /**
     * Constructed inside DecodeThread.run, so its messages run on the decode thread. A decode
     * message carries the frame bytes in obj and the frame width and height in arg1 and arg2.
     */
    @SuppressLint("HandlerLeak")
    final class DecodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            } else if (msg.what == R.id.quit) {
                // myLooper() here is the decode thread's looper, so quitting it ends Looper.loop()
                // and lets the thread finish.
                Looper.myLooper().quit();
            }
        }

    }

    /**
     * The latch makes getHandler wait until run has created the handler. Without it, a caller on
     * the main thread could read the field before it is set.
     */
    final class DecodeThread extends Thread {
        private Handler handler;

        private final CountDownLatch handlerLatch = new CountDownLatch(1);

        Handler getHandler() {
            try {
                handlerLatch.await();
            } catch (InterruptedException ie) {
            }
            return handler;
        }

        @Override
        public void run() {
            // prepare() must come before the Handler is constructed, because the handler binds to
            // the looper of the thread that creates it.
            Looper.prepare();
            handler = new DecodeHandler();
            // Released only after handler is assigned, so waiters in getHandler see the finished
            // field.
            handlerLatch.countDown();
            // Blocks here, processing decode messages, until the quit message arrives.
            Looper.loop();
        }

    }

    /**
     * Casts data to ResultJson and treats code 200 as success. For 55, success toasts and
     * finishes, while failure toasts the server message and leaves the screen open. For 68,
     * success opens FamilyInviteToStayActivity with CHECK_IN_TYPE 1, the mobile, code and password
     * extras from the launching intent, and the returned community address; failure toasts and
     * finishes. Any exception, such as a failed cast, is shown through ToastUtil.showError.
     */
    @Override
    public void onDataUpdate(int requestId, Object data) {
        try {
            if (requestId == 55) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(this);
                    ToastUtil.showToast(this, "签到成功");
                    finish();
                } else {
                    LoadingDialog.dismissLoading(this);
                    ToastUtil.showToast(this, resultJson.getMessage());
                }
            } else if (requestId == 68) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(this);
                    Intent intent = new Intent(ScanCodeActivity.this, FamilyInviteToStayActivity.class);
                    intent.putExtra("CHECK_IN_TYPE", 1);
                    intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                    intent.putExtra("code", getIntent().getStringExtra("code"));
                    intent.putExtra("password", getIntent().getStringExtra("password"));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("COMM_ADDRESS", (Serializable) resultJson.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(this);
                    ToastUtil.showToast(this, resultJson.getMessage());
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showError(this, ex);
        }
    }

    /**
     * With the surface already alive the camera opens immediately. Otherwise a callback waits for
     * it, and its !hasSurface check makes only the first of any repeatedly registered callbacks
     * open the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // surface 已存在，直接初始化相机
            initCamera(surfaceHolder);
        } else {
            // 等待 surface 创建后再初始化相机
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (!hasSurface) {
                        hasSurface = true;
                        initCamera(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // surface 销毁，hasSurface 置 false
                    hasSurface = false;
                }
            });
            // Needed for camera preview on very old Android releases; later releases set this type
            // automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * quit2 ends the decode thread and stops the preview before the camera driver is closed.
     * Nulling captureHandler makes late decode results be dropped and lets initCamera build a new
     * handler on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quit2();
            captureHandler.removeCallbacksAndMessages(null);
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * PREVIEW means a frame was requested and decoding is active; SUCCESS means a result was
     * delivered and scanning is paused; DONE means the handler was shut down.
     */
    private enum DecodeState {
        PREVIEW, SUCCESS, DONE
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Non-null from a successful initCamera until onPause. It is created on the main thread, so
     * handleResult runs there.
     */
    private CaptureActivityHandler captureHandler;

    private boolean beepEnabled = true;

    private boolean flashlightOff = true;

    /**
     * Configured once by initDecodeHints, used only on the decode thread, and reset after every
     * attempt.
     */
    private MultiFormatReader reader;

    /**
     * Limits decoding to ten formats through POSSIBLE_FORMATS: four UPC/EAN formats, four further
     * one-dimensional formats, QR Code and Data Matrix.
     */
    private void initDecodeHints() {
        reader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            Vector<BarcodeFormat> oneDFormats = new Vector<BarcodeFormat>(5);
            oneDFormats.add(BarcodeFormat.UPC_A);
            oneDFormats.add(BarcodeFormat.UPC_E);
            oneDFormats.add(BarcodeFormat.EAN_13);
            oneDFormats.add(BarcodeFormat.EAN_8);
            // Capacity 4 + 4 = 8, for the four UPC/EAN entries plus the four added below.
            Vector<BarcodeFormat> oneD = new Vector<BarcodeFormat>(oneDFormats.size() + 4);
            oneD.addAll(oneDFormats);
            oneD.add(BarcodeFormat.CODE_39);
            oneD.add(BarcodeFormat.CODE_93);
            oneD.add(BarcodeFormat.CODE_128);
            oneD.add(BarcodeFormat.ITF);

            Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
            QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
            Vector<BarcodeFormat> DATAMATRIX_FORMATS = new Vector<BarcodeFormat>(1);
            DATAMATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);

            decodeFormats.addAll(oneD);
            decodeFormats.addAll(QR_CODE_FORMATS);
            decodeFormats.addAll(DATAMATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        reader.setHints(hints);
    }

    /**
     * State machine on the main thread. A decode failure sets PREVIEW and requests the next frame,
     * so frames are decoded one at a time. A success sets SUCCESS and requests nothing more, so
     * scanning stays paused until restart_preview or isFastClick. Auto-focus repeats only while
     * the state is PREVIEW.
     */
    @SuppressLint("HandlerLeak")
    final class CaptureActivityHandler extends Handler {

        DecodeThread decodeThread = null;

        private DecodeState state;

        CaptureActivityHandler() {
            decodeThread = new DecodeThread();
            decodeThread.start();
            // SUCCESS is set first so that the guard in restartPreviewAndDecode lets the first
            // frame request through.
            state = DecodeState.SUCCESS;
            // 启动拍摄
            CameraManager.getInstance().startPreview();
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.auto_focus) {
                // 自动聚焦
                if (state == DecodeState.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
                }
            } else if (message.what == R.id.restart_preview) {
                restartPreviewAndDecode();
            } else if (message.what == R.id.decode_succeeded) {
                state = DecodeState.SUCCESS;
                handleResult((Result) message.obj);
            } else if (message.what == R.id.decode_failed) {
                state = DecodeState.PREVIEW;
                // getHandler may block briefly until the decode thread has created its handler.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }

        /**
         * DONE stops the auto-focus cycle and blocks restarts. The quit message ends the decode
         * thread's loop, and removing pending result messages keeps handleResult from running
         * after pause.
         */
        public void quit2() {
            state = DecodeState.DONE;
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            // 停止拍摄
            CameraManager.getInstance().stopPreview();
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
            removeMessages(R.id.decode);
            removeMessages(R.id.auto_focus);
        }

        /**
         * Acts only from SUCCESS, so repeated calls, or calls while PREVIEW or DONE, never queue a
         * second frame request.
         */
        private void restartPreviewAndDecode() {
            if (state == DecodeState.SUCCESS) {
                state = DecodeState.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
            }
        }
    }

    /**
     * Sets the title, hint and listeners for each type: 1 community check-in registration, 2 book
     * ISBN scan, 3 volunteer sign-in, 4 joining a group, 5 claiming. Any other value toasts and
     * finishes.
     */
    private void initViews() {
        scanType = getIntent().getIntExtra("SCAN_TYPE", 0);
        lightToggle = (TextView) findViewById(R.id.tv_open_light);
        containerLayout3 = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        bookShareLayout = (LinearLayout) findViewById(R.id.ll_book_share);
        isbnInputView = (TextView) findViewById(R.id.tv_input_isbn);
        hintText = (TextView) findViewById(R.id.tv_hint);
        if (scanType == 1) {
            setTitleText("扫码入住");
            bookShareLayout.setVisibility(View.VISIBLE);
            isbnInputView.setVisibility(View.GONE);
            lightToggle.setOnClickListener(this);
            hintText.setText("扫描相应社群二维码，即可填写信息注册");
        } else if (scanType == 2) {
            setTitleText("扫一扫");
            bookShareLayout.setVisibility(View.VISIBLE);
            hintText.setText("请对准书籍封底的ISBN条码");
            isbnInputView.setOnClickListener(this);
            lightToggle.setOnClickListener(this);
        } else if (scanType == 3) {
            setTitleText("扫码签到");
            bookShareLayout.setVisibility(View.VISIBLE);
            isbnInputView.setVisibility(View.GONE);
            hintText.setText("扫描二维码即可完成志愿签到");
            lightToggle.setOnClickListener(this);
        } else if (scanType == 4) {
            setTitleText("扫一扫");
            bookShareLayout.setVisibility(View.VISIBLE);
            isbnInputView.setVisibility(View.GONE);
            lightToggle.setOnClickListener(this);
            hintText.setText("扫描相应群组二维码，即可加入");
        } else if (scanType == 5) {
            setTitleText("扫码领取");
            bookShareLayout.setVisibility(View.VISIBLE);
            isbnInputView.setVisibility(View.GONE);
            hintText.setText("扫描二维码即可完成领取");
            lightToggle.setOnClickListener(this);
        } else {
            ToastUtil.showToast(ScanCodeActivity.this, "不支持的类型");
            finish();
        }
    }

    /**
     * After a failed request, such as the type 1 community lookup, decoding restarts so the user
     * can scan again.
     */
    @Override
    public void onRequestFailed(int requestCode, int errorCode, Object data) {
        super.onRequestFailed(requestCode, errorCode, data);
        isFastClick();
    }

    private void startScanAnimation() {
        // 移动扫描线
        ImageView light = (ImageView) findViewById(R.id.capture_scan_line);
        ScaleUpDowm(light);
    }

    /**
     * 扫描线的动画效果
     *
     * @param iv_light 扫描线
     */
    public static void ScaleUpDowm(View iv_light) {
        // X stays at 1 while Y scales from 0 to 1 around the default top-left pivot, so the scan
        // line grows downward over each 1200 ms cycle. RESTART makes it snap back to the top.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(ScaleAnimation.INFINITE);//重复播放
        animation.setRepeatMode(Animation.RESTART);
        //修改插入器  让移动动画没有停顿效果
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        iv_light.startAnimation(animation);//启动动画
    }

    /**
     * Handles only code 188. data is null when the picker is cancelled, so nothing happens then.
     * The first selection's cropped file is loaded as a Bitmap and decoded, and a success goes
     * through the same handleResult as camera results; an IOException is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:// 图片选择
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(media.getCutPath())));
                        BarcodeDecoder.decode(bitmap, new BarcodeDecoder.DecodeListener() {
                            @Override
                            public void onSuccess(Result result) {
                                handleResult(result);
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(ScanCodeActivity.this, "未解析到二维码数据", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Receives results from both the camera and the gallery. It marks activity, beeps, and
     * finishes with a toast on empty text, then branches on scanType. A type 2 scan without a
     * non-zero M_MENU_ID shows a popup and stays. Types 3 and 4 parse the text as QrCode: codeType
     * 0 opens a personal home and 2 opens group data. Any other code posts to the sign endpoint.
     * Type 5 posts the parsed code with the order id.
     */
    public void handleResult(Result obj) {
        inactivityTimer.onActivity();
        // 播放“哔—”的一声
        BeepManager.playBeepAndVibrate(this, beepEnabled);
        String resultString = obj.getText();
        Log.v("二维码/条形码 扫描结果", resultString);
        try {
            if (TextUtils.isEmpty(resultString)) {
                ToastUtil.showToast(this, "未解析到二维码数据");
                finish();
                return;
            }
            if (scanType == 1) {
                LoadingDialog.showLoading(ScanCodeActivity.this);
                startRequestById(resultString, 68);
            } else if (scanType == 2) {
                if (getIntent().getLongExtra("M_MENU_ID", 0L) == 0) {
                    showPopupDialog(null).setContent("不存在图书的分类，请联系后台管理员添加！").setBackgroundRes(R.mipmap.background_pop).show();
                    return;
                }
                Intent intent = new Intent(ScanCodeActivity.this, BookPublishScanCodeActivity.class);
                intent.putExtra("M_MENU_ID", getIntent().getLongExtra("M_MENU_ID", 0L));
                intent.putExtra("M_ISBN", resultString);
                intent.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
                intent.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
                startActivity(intent);
                finish();
            } else if (scanType == 3 || scanType == 4) {
                QrCode qrCode = JsonUtils.fromJson(resultString, QrCode.class);
                if (qrCode != null) {
                    if (qrCode.getCodeType() == 0) {
                        Intent intent = new Intent(ScanCodeActivity.this, PersonalHomeActivity.class);
                        intent.putExtra("M_ID", qrCode.getId());
                        startActivity(intent);
                        finish();
                    } else if (qrCode.getCodeType() == 2) {
                        Intent intent = new Intent(ScanCodeActivity.this, GroupDataActivity.class);
                        intent.putExtra("M_ID", qrCode.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        // The scanned text is sent unchanged as the JSON body; only a successful
                        // reply shows the alert whose confirmation finishes the screen.
                        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/qrcode/sign")
                                .upJson(resultString).execute(new JsonResponseCallback<ResultJson<Object>>(ScanCodeActivity.this) {
                            @Override
                            public void handleSuccess(ResultJson<Object> objectResultJson) {
                                showAlertWithCallback("签到成功", new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog, boolean confirm) {
                                        finish();
                                    }
                                });
                            }
                        });

                    }
                } else {
                    ToastUtil.showToast(ScanCodeActivity.this, "未识别到有效数据");
                }
            } else if (scanType == 5) {
                QrCode qrCode = JsonUtils.fromJson(resultString, QrCode.class);
                if (qrCode == null) {
                    ToastUtil.showToast(ScanCodeActivity.this, "未识别到有效数据");
                    return;
                }
                // Adds the orderId extra from the launching intent, then re-serialises the whole
                // object with Gson as the request body.
                qrCode.setOrderId(getIntent().getStringExtra("orderId"));
                OkGo.<ResultJson<Item>>post("https://api.community.example/newapi/api/qrcode/sign")
                        .upJson(new Gson().toJson(qrCode)).execute(new JsonResponseCallback<ResultJson<Item>>(ScanCodeActivity.this) {
                    @Override
                    public void handleSuccess(ResultJson<Item> resultJson) {
                        // The same three local broadcasts are sent on success and on error, so
                        // listeners refresh either way.
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("appGoods");
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("getOngoing");
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("MerchantsOfCivilizationFragment");
                        Intent intent = new Intent(ScanCodeActivity.this, Main2Activity.class).putExtra("bean", resultJson.getData());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<ResultJson<Item>> response) {
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("appGoods");
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("getOngoing");
                        LocalBroadcastHelper.getInstance(ScanCodeActivity.this).sendBroadcast("MerchantsOfCivilizationFragment");
                        super.onError(response);
                    }
                });
            } else {
                ToastUtil.showToast(ScanCodeActivity.this, "不支持的扫码类型");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String str) {
        // The dialog cannot be cancelled, so its only button must be pressed, and pressing it
        // dismisses the dialog and finishes the screen. A null message shows the default text
        // instead.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(str == null ? "未知错误" : str)
                .setCancelable(false)
                .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        ScanCodeActivity.this.finish();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * 重新开始预览和解码
     */
    public void isFastClick() {
        // Despite its name, this restarts scanning. It does nothing while paused (no handler) or
        // when the state is not SUCCESS.
        if (captureHandler != null)
            captureHandler.restartPreviewAndDecode();
    }

    private void toggleFlashlight() {
        // Alpha 1 marks the light as on and 0.5 as off; the label names the next action.
        if (flashlightOff) {
            flashlightOff = false;
            // 状态切换显示
            lightToggle.setAlpha(1f);
            lightToggle.setText("关闭手电筒");
            // 开启闪光灯
            CameraManager.getInstance().turnOnFlash();
        } else {
            flashlightOff = true;
            // 状态切换显示
            lightToggle.setAlpha(0.5f);
            lightToggle.setText("打开手电筒");
            // 关闭闪光灯
            CameraManager.getInstance().turnOffFlash();
        }
    }

    /**
     * Width and height are swapped to match the 90-degree rotation applied in decode. For example,
     * a 1920x1080 resolution gives width 1080 and height 1920. A 600x600 crop box inside a
     * 1080x1800 container then becomes 600*1080/1080 = 600 by 600*1920/1800 = 640. Multiplying
     * before dividing keeps integer precision.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            Point point = CameraManager.getInstance().getCameraResolution();
            AtomicInteger width = new AtomicInteger(point.y);
            AtomicInteger height = new AtomicInteger(point.x);
            int cropWidth = cropLayout.getWidth() * width.get() / containerLayout3.getWidth();
            int cropHeight = cropLayout.getHeight() * height.get() / containerLayout3.getHeight();
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler();
        }
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();

        // 将预览帧旋转 90 度
        byte[] rotatedData = new byte[data.length];
        // Rotates the frame 90 degrees clockwise: pixel (x, y) of the width-by-height frame moves
        // to x*height + height-1-y. With width 4 and height 2, (0,0) goes to index 1 and (3,1) to
        // index 6. Only the first width*height bytes are copied; the rest of rotatedData stays
        // zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }

        if (isFinishing()) {
            return;
        }

        // Height and width are passed swapped because the rotated image is height pixels wide and
        // width pixels tall.
        PreviewLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);

        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            // Any exception means nothing was found in this frame. The finally block resets the
            // reader so no state carries over to the next frame.
            rawResult = reader.decodeWithState(bitmap1);
            Log.d("ContentValues", "Found barcode (" + (System.currentTimeMillis() - start) + " ms):\n" + rawResult.toString());
        } catch (Exception ex) {

        } finally {
            reader.reset();
        }

        // The outcome goes to the main-thread handler, which either requests the next frame or
        // handles the result. When captureHandler is null after pause, the outcome is dropped.
        if (rawResult != null) {
            if (captureHandler != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                bundle.putParcelable("barcode_bitmap", source.getBitmap());
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (captureHandler != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_failed);
                message.sendToTarget();
            }
        }

    }
}
