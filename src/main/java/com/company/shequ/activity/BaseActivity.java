/*
 * Base for the app's screens: it inflates a shared layout holding a toolbar and a ViewFlipper, and
 * each subclass's own layout is then added into that flipper through the overridden
 * setContentView. A subclass is expected to call super.onCreate first (which reads hasTitleBar and
 * getTitleBackground) and only then setContentView, because the container and toolbar views are
 * looked up in onCreate. As the RequestCallback, the activity maps integer request codes to API
 * calls in requestData; startRequest hands a code to RequestHelper, and failures come back through
 * onRequestFailed, which shows toasts. Touches go through dispatchTouchEvent, which hides the
 * keyboard when a tap lands outside the focused EditText and drops ACTION_DOWN events that arrive
 * too close together. Helpers for date pickers, the camera, image display and chat launching share
 * the context field set in onCreate.
 */
package com.company.shequ.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.BaseActivityImageAdapter;
import com.company.shequ.base.LoadingView;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.SophixStubApplication;
import com.company.shequ.callback.Logger;
import com.company.shequ.model.BannerBean;
import com.company.shequ.model.CanBorrow;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.Community;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.LCommAndStreet;
import com.company.shequ.model.Menu;
import com.company.shequ.model.ShareBorrow;
import com.company.shequ.model.User;
import com.company.shequ.model.paramter.MenuParam;
import com.company.shequ.server.ApiClient;
import com.company.shequ.server.http.request.RequestCallback;
import com.company.shequ.server.http.request.RequestHelper;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.immersive.ImmersiveHelper;
import com.company.shequ.view.AutoWidthImageView;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.taobao.sophix.SophixManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 控制layout_base 显示
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingView, RequestCallback {


    /**
     * Container in the base layout for extra toolbar items; shown or hidden through
     * setMoreLayoutVisibility.
     */
    protected LinearLayout moreLayout;

    /**
     * Set to this activity in onCreate; the picker builders, the image helpers and onRequestFailed
     * use it, so they must not run before onCreate.
     */
    protected Context context;
    private Toolbar toolbar;
    /**
     * 布局
     */
    private ViewFlipper containerLayout;
    /**
     * 左文字
     */
    protected TextView leftText;
    /**
     * 右文字
     */
    protected TextView rightText;
    /**
     * 左图标
     */
    protected ImageView leftImage;
    /**
     * 标题
     */
    protected TextView titleText;
    /**
     * 右按钮
     */
    protected Button rightButton;

    /**
     * 请求
     */
    public RequestHelper requestHelper;

    /**
     * Application-wide ApiClient used by requestData; onDestroy cancels the requests tagged with
     * this activity on the same instance.
     */
    protected ApiClient httpClient;

    /**
     * Output Uri set by openCamera so the result handler for request code 2 can find the captured
     * image; it is cleared in onCreate and in onDestroy.
     */
    protected Uri photoUri;

    /**
     * 上次点击时间
     */
    private long lastTouchTime = 0;

    /**
     * Only the most recent ConfirmDialog built by showPopupDialog is kept, so an older one still
     * on screen can be dismissed before a new one replaces it.
     */
    private com.company.shequ.view.ConfirmDialog popupDialog;


    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Order matters: the base layout must be set through super.setContentView before any
     * findViewById, because the overridden setContentView adds into containerLayout and would fail
     * while it is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); //沉浸式状态栏
        // Registered here and removed in onDestroy, so ActivityStack holds only activities that
        // have not been destroyed yet.
        ActivityStack.addActivity(this, getClass());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      //禁止横屏显示
        // The base layout goes through super because this class's own setContentView adds views
        // into the flipper instead of replacing the window content.
        super.setContentView(R.layout.layout_base);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);   //将音量键与此关联，按音量键时调节媒体音量
        context = this;
        photoUri = null;


        this.containerLayout = (ViewFlipper) super.findViewById(R.id.layout_container);
        this.rightText = (TextView) this.findViewById(R.id.text_right);
        this.leftText = (TextView) this.findViewById(R.id.text_left);
        this.leftImage = (ImageView) super.findViewById(R.id.img_left);
        this.rightButton = (Button) super.findViewById(R.id.btn_right);
        this.titleText = (TextView) super.findViewById(R.id.tv_title);
        this.toolbar = (Toolbar) super.findViewById(R.id.toolbar);
        this.moreLayout = (LinearLayout) super.findViewById(R.id.ll_more);

        //是否显示标题栏
        if (hasTitleBar()) {
            toolbar.setVisibility(View.VISIBLE);
            // getTitleBackground is a hook that subclasses override; it is read here during
            // onCreate, so an override must not rely on fields the subclass sets later.
            toolbar.setBackgroundResource(getTitleBackground());
            // From KITKAT on, the toolbar is padded by the status bar height so that its content
            // sits below the translucent status bar set up by QMUIStatusBarHelper.translucent(this).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
            }else{
                toolbar.setPadding(0,0,0,0);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        // Both clients are taken from the application context, so the singletons do not keep this
        // activity alive after it is destroyed.
        httpClient = ApiClient.getInstance(getApplicationContext());

        requestHelper = RequestHelper.getInstance(getApplicationContext());
    }

    /**
     * 绑定布局
     */
    @Override
    public void setContentView(View view) {
        // The layout inflated with a null root loses its own root layout params, so the content is
        // forced to fill the container here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        containerLayout.addView(view, params);
    }

    /**
     * 绑定布局
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means attributes like layout_width on the root of
        // layoutResID are ignored; the view is then sized by the overload above.
        this.setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }


    /**
     * 显示重启应用提示
     */
    protected void showRestartDialog() {
        // The dialog shows only when the static code from the stub application equals 12; for any
        // other value this method does nothing.
        if (SophixStubApplication.sopHixStubCode == 12) {
            new QMUIDialog.MessageDialogBuilder(this).setTitle("提示")
                    .setMessage("部分问题已修复,重启可生效哦!")
                    .addAction(0, "重新打开", 2,
                            new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // Pressing the action closes the dialog and ends the process
                                    // through SophixManager, so the app starts fresh on the next
                                    // launch.
                                    SophixManager.getInstance().killProcessSafely();
                                }
                            })
                    .create(R.style.QMUI_Dialog)
                    .show();
        }


    }

    public void setLeftButtonVisibility(int visibility) {
        // The left button is looked up on every call instead of being cached in a field.
        this.findViewById(R.id.btn_left).setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);

    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);

    }

    public void setMoreLayoutVisibility(int visibility) {
        moreLayout.setVisibility(visibility);

    }

    @Override
    public void setTitle(int resourceId) {
        // Routed through setTitleText so that the colour and back-icon rules apply to resource
        // titles as well.
        setTitleText(getString(resourceId));
    }

    public void setTitleText(String text) {
        // The text is set even when the title bar is hidden; only the colours are skipped in that
        // case.
        titleText.setText(text);
        if (hasTitleBar()) {
            // Only the exact white title background gets black text and the black back icon; every
            // other background resource, including custom ones, gets white text and the white
            // icon.
            if (getTitleBackground() == R.color.bg_title_white) {
                titleText.setTextColor(getResources().getColor(R.color.toolbar_title_black));
                leftImage.setImageResource(R.mipmap.btn_return_black);
            } else {
                titleText.setTextColor(getResources().getColor(R.color.toolbar_title_white));
                leftImage.setImageResource(R.mipmap.btn_return_white);
            }
        }
    }

    public void onHeadLeftButtonClick(View v) {
        //返回
        onBackPressed();
    }

    public void onHeadRightButtonClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 实现这个方法 点击空白处自动隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_UP that reaches the activity while a view holds focus is consumed, and
        // the return value is whether the keyboard was actually hidden; all other events go to the
        // default handling.
        if (this.getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            } else {

                return super.onTouchEvent(event);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Default is the white bar; subclasses return another colour resource to get the white-text
     * styling from setTitleText.
     */
    protected int getTitleBackground() {
        return R.color.bg_title_white;
    }

    protected boolean hasTitleBar() {
        return true;
    }


    /**
     * Hook called by dispatchTouchEvent after the keyboard is hidden because of a tap outside the
     * focused EditText.
     */
    protected void onTouchOutside() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoUri = null;
        // The loading dialog is dismissed here so that a request still running does not leave it
        // attached to a destroyed window.
        LoadingDialog.dismissLoading(context);
        Log.v(this.getLocalClassName(), "onDestroy...");
        ActivityStack.removeActivity(this);
        // Pending HTTP requests tagged with this activity are cancelled so their callbacks do not
        // reach a finished screen.
        ApiClient.getInstance(context).cancelRequests(this);

    }

    @Override
    public void onDataUpdate(int what, Object data) {

    }

    protected void onActivityAttached(Activity act) {
    }


    public void setRightText(String text) {
        rightText.setText(text);
    }


    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its on-screen
     * rectangle. For example, an EditText at (40,300) sized 200x50: a touch at (100,320) returns
     * false and keeps the cursor, while a touch at (100,400) returns true and hides it. A point
     * exactly on an edge counts as outside because the comparisons are strict. A null or
     * non-EditText view returns false.
     */
    public boolean handleEditTextTouch(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int leftEdge = location[0];
            int topEdge = location[1];
            int bottomEdge = topEdge + v.getHeight();
            int rightEdge = leftEdge + v.getWidth();

            if (event.getX() > leftEdge && event.getX() < rightEdge
                    && event.getY() > topEdge && event.getY() < bottomEdge) {
                // 点击的是输入框区域，保留点击EditText的事件,
                ((EditText) v).setCursorVisible(true);
                return false;
            } else {
                // 失去焦点
                ((EditText) v).setCursorVisible(false);
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // handleEditTextTouch returns true only for an EditText, so v is non-null inside this
            // branch.
            if (handleEditTextTouch(v, ev)) {

                // 关闭键盘或者其他，隐藏view的操作
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                onTouchOutside();
            }

            // The throttle applies only to ACTION_DOWN; when it fires, the down event is consumed
            // here, so views never start that gesture, and the later move and up events reach them
            // without a matching down.
            if (isFastClick()) {
                //点击太频繁
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        // Non-down events go straight to the window and then to onTouchEvent, the same path the
        // default Activity dispatch takes.
        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;
        }
        return onTouchEvent(ev);


    }

    /**
     * Year-month-day dialog picker. A null startTime defaults to 1 January 1900 (Calendar month 0
     * is January); endTime and currentTime are passed through unchanged. The boolean array follows
     * the library's year, month, day, hour, minute, second order, so only the first three wheels
     * show, and the labels line up with that order.
     */
    public com.bigkoo.pickerview.view.TimePickerView buildYearMonthDayPicker(Calendar currentTime, Calendar startTime, Calendar endTime, com.bigkoo.pickerview.listener.OnTimeSelectListener listener) {
        if (startTime == null) {
            startTime = Calendar.getInstance();
            startTime.set(1900, 0, 1);
        }

        // 年月日选择器
        com.bigkoo.pickerview.view.TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubCalSize(17)
                .setTitleSize(18)
                .setDividerColor(Color.parseColor("#97979b"))
                .setLineSpacingMultiplier(2.0F)
                .setRangDate(startTime, endTime)
                .setTitleText("选择日期")
                .setDate(currentTime)
                .isCyclic(true)
                .isCenterLabel(true)
                .setLabel("年", "月", "日", "", "", "")
                .build();

        // When the picker runs as a dialog, its container is stretched to full width and anchored
        // at the bottom, and the window gets the slide animation so it opens from the bottom edge.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;

            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                window.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

            }
        }
        return pvTime;
    }


    /**
     * Same dialog setup as buildYearMonthDayPicker, but the type array turns on month, day, hour
     * and minute, so the year is hidden and only month and day carry labels.
     */
    public com.bigkoo.pickerview.view.TimePickerView buildMonthDayHourMinutePicker(Calendar currentTime, Calendar startTime, Calendar endTime, com.bigkoo.pickerview.listener.OnTimeSelectListener listener) {
        if (startTime == null) {
            startTime = Calendar.getInstance();
            startTime.set(1900, 0, 1);
        }

        // 月日时分选择器
        com.bigkoo.pickerview.view.TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
                .setType(new boolean[]{false, true, true, true, true, false})
                .isDialog(true)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubCalSize(17)
                .setTitleSize(18)
                .setDividerColor(Color.parseColor("#97979b"))
                .setLineSpacingMultiplier(2.0F)
                .setRangDate(startTime, endTime)
                .setTitleText("选择日期")
                .setDate(currentTime)
                .isCyclic(true)
                .isCenterLabel(true)
                .setLabel("", "月", "日", "", "", "")
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;

            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                window.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

            }
        }
        return pvTime;
    }

    /**
     * 文件转uri
     */
    public Uri fileToUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.company.shequ.FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    protected void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to image.jpg in the external storage root, so each capture
            // overwrites the last one; photoUri is kept so the result handler can read it.
            photoUri = fileToUri(context, new File(Environment.getExternalStorageDirectory(), "image.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Both openCamera and openImagePicker use request code 2, so a result handler keyed on
            // 2 receives both and has to tell them apart by the returned data or by photoUri.
            startActivityForResult(intent, 2); // 采用ForResult打开
        } catch (Exception e) {
            // Any failure, for example no camera app or a FileProvider error, is only printed;
            // photoUri may already be set even though no activity started.
            e.printStackTrace();
        }
    }

    protected void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }


    /**
     * 判断是否快速点击
     */

    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastTouchTime;
        if (timeInterval >= 300) {
            lastTouchTime = currentTime;
        }
        return timeInterval <= 300;
    }


    /**
     * Any popup still showing is dismissed first so only one is on screen. The new dialog is
     * returned without being shown; the caller has to call show(), as showPopupMessage does.
     */
    public ConfirmDialog showPopupDialog(ConfirmDialog.ConfirmListener listener) {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        popupDialog = new ConfirmDialog(this, listener);
        popupDialog.setTitleVisible(false);
        popupDialog.setCanceledOnTouchOutside(true);
        return popupDialog;
    }


    @Override
    public Object requestData(int method, String params) throws Exception {
        Logger.log("-------requestCode = " + method + "--------->>>" + params);

        switch (method) {



            case 1:
            case 2:
                // Codes 1 and 2 share one endpoint; params is JSON that becomes a MenuParam, whose
                // queryId and menuType fill the query string.
                MenuParam menuParam = JsonUtils.fromJson(params, MenuParam.class);
                return httpClient.requestList("api/menu/getMenuList?queryId=" + menuParam.getQueryId() + "&menuType=" + menuParam.getMenuType(), "", Menu.class);




            //轮播图列表
            case 17:
                return httpClient.requestList("api/menu/listBanner?bannerType=" + params, "", BannerBean.class);



            //添加活动浏览记录
            case 16:
                return httpClient.requestObject("api/browse/saveBrowse?infomationPushId=" + params, "", Integer.class);

            //点赞或取消点赞
            case 24:
            case 25:
                // Code 24 sends type=true and code 25 sends type=false. For example, method 25
                // with params "15" requests api/praise/praiseOrCancel?informationId=15&type=false.
                return httpClient.requestObject("api/praise/praiseOrCancel?informationId=" + params + "&type=" + (method == 24), "", Integer.class);



            case 29:
                // Codes 29 and 12 both hand params to OssUploader and differ only in the extension
                // tag passed along, "png" here and "amr" for code 12.
                return OssUploader.uploadFile((CommApplication) getApplication(), params, "png");

            case 62:
                return httpClient.requestObject("api/taskJoin/attendTaskJoin?infomationPushId=" + params, "", Object.class);



            case 56:
                // Code 56 passes params straight to ApiClient.request, so the caller supplies the
                // whole request string.
                return httpClient.request(params);

            case 12:
                return OssUploader.uploadFile((CommApplication) getApplication(), params, "amr");

            case 64:
                return httpClient.requestObject("api/community/getCNameAndSName", "", LCommAndStreet.class);


            case 28:
                return httpClient.requestObject("api/user/selectUserById?userId=" + params, "", User.class);

            case 72:
                return httpClient.requestObject("api/shareBorrow/canBorrow?infomationPushId=" + params, "", CanBorrow.class);

            case 63:
                return httpClient.requestObject("api/shareBorrow/borrow?infomationPushId=" + params, "", ShareBorrow.class);

            case 87:
                return httpClient.requestObject("api/shareBorrow/borrowByDeposit?infomationPushId=" + params, "", ShareBorrow.class);

            case 73:
                // Codes 73, 74 and 75 hit the same return endpoint for borrowId and differ only in
                // the state value, 1, 2 and 3.
                return httpClient.requestObject("api/shareBorrow/userReturn?borrowId=" + params + "&state=1", "", Object.class);

            case 74:
                return httpClient.requestObject("api/shareBorrow/userReturn?borrowId=" + params + "&state=2", "", Object.class);

            case 75:
                return httpClient.requestObject("api/shareBorrow/userReturn?borrowId=" + params + "&state=3", "", Object.class);

                //查询信息
            case 80:
            case 81:
            case 82:
            case 86:
                // Codes 80, 81, 82 and 86 all fetch the same community info, so several screens
                // can tell their responses apart by code.
                return httpClient.requestObject("api/community/getCommunityInfo", "", Community.class);

        }
        return null;
    }

    @Override
    public void onRequestFailed(int what, int code, Object data) {
        // The loading dialog is closed before anything else so that every failure path ends the
        // spinner.
        LoadingDialog.dismissLoading(context);
        // With the network down, every failure shows the connect-fail toast whatever the code.
        // With it up, only -200, -300 and -999 show a toast, and 200 or any other code stays
        // silent.
        if (AppUtils.isNetworkConnected(context)) {
            switch (code) {
                case 200:

                    break;
                case -200:
                    ToastUtil.showToast(context, getString(R.string.connect_fail));
                    break;
                case -300:
                    ToastUtil.showToast(context, getString(R.string.connect_overtime));
                    break;
                case -999:
                    ToastUtil.showToast(context, "请求失败");
                    break;
            }
        } else {
            ToastUtil.showToast(context, getString(R.string.connect_fail));
        }
    }


    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            LoadingDialog.showLoading(this);
        }

    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading(this);
    }

    @Override
    public void showError(String error) {
        // A null message is replaced with the unknown-error text; the dialog can't be cancelled
        // with back or an outside tap, so the single button is the only way to close it.
        String errorMsg = error == null ? "未知错误" : error;
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(errorMsg)
                .setCancelable(false)
                .addAction(0, "确定", 2, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();

    }

    public void showAlertWithCallback(String error, final ConfirmDialog.ConfirmListener listener) {
        String errorMsg = error == null ? "未知错误" : error;
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(errorMsg)
                .setCancelable(false)
                .addAction(0, "确定", 2, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        if (listener != null) {
                            // The listener is told the user confirmed, with null for the first
                            // argument, only after the dialog has been dismissed.
                            listener.onConfirm(null, true);
                        }

                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    public void showPopupMessage(String info, boolean cancelable, com.company.shequ.view.ConfirmDialog.ConfirmListener listener) {
        String errorMsg = info == null ? "未知错误" : info;
        // cancelable decides whether the popup shows two buttons; the dialog comes from
        // showPopupDialog, so any earlier popup is dismissed first.
        showPopupDialog(listener).setContent(errorMsg).setTwoButtons(cancelable).setBackgroundRes(R.mipmap.background_pop).show();
    }

    /**
     * 返回区域 是否  审核通过
     */
    public boolean isDistrictAudited() {
        // CommApplication.code caches the audit flag in a static field, with -1 meaning it has not
        // been read yet; it is loaded once from preferences (default 0), so later preference
        // changes are not seen until the field is reset to -1. Only the value 1 counts as audited.
        if (CommApplication.code == -1) {
            CommApplication.code = SpUtils.getInt(this, "districtAudit", 0);
        }
        return CommApplication.code == 1;
    }


    /**
     * 按请求码发起请求
     */
    public void startRequest(int what) {
        // requestHelper is set in onCreate, so a call made before that is dropped silently; this
        // activity is the callback that receives requestData, onDataUpdate and onRequestFailed.
        if (requestHelper != null) {
            requestHelper.request(what, this);
        }
    }


    /**
     * 传递id
     */
    public void startRequestById(String id, int what) {
        Logger.log("----id = " + id);
        if (requestHelper != null) {
            requestHelper.request(id, what, this);
        }
    }

    /**
     * 禁止输入特殊字符
     */
    protected void limitAlphanumericInput(EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the last character is checked, which covers typing one key at a time. For
                // example, "a1" plus "#" becomes "a1#"; '#' is not an ASCII letter or digit, so it
                // is deleted. The deletion runs afterTextChanged again with "a1", whose last
                // character '1' passes and ends the loop.
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        return;
                    }
                    String str = s.toString();
                    char c = str.substring(str.length() - 1, str.length()).toCharArray()[0];
                    if (c >= '0' && c <= '9') {
                        return;
                    }
                    if (c >= 'A' && c <= 'Z') {
                        return;
                    }
                    if (c >= 'a' && c <= 'z') {
                        return;
                    }
                    s.delete(str.length() - 1, str.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    protected void bindPasswordToggle(CheckBox checkBox, final EditText input) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //默认状态 隐藏密码
                    input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The listener fires only on later changes, so the current checkbox state is applied once
        // here to bring the field in line from the start.
        if (checkBox.isChecked()) {
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }


    /**
     * 显示图片
     */
    protected void displayImages(LinearLayout layout, final String[] images, int maxImage) {
        // Existing children are removed first so repeated calls do not stack images. The layout is
        // hidden when images is null or empty. One image fills the width, two are stacked with a
        // 20px white spacer after each, and three or more go into a RecyclerView.
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        if (images == null || images.length == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (images.length == 1) {
            final AutoWidthImageView imageView = new AutoWidthImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageLoaderUtil.displayImage2(this, images[0], imageView);

            LinearLayout.LayoutParams vs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this, 10));
            View space = new View(this);
            space.setLayoutParams(vs);
            bindImagePreview(imageView, images, 0);
            layout.addView(imageView);
        } else if (images.length == 2) {
            for (int i = 0; i < images.length; i++) {
                final AutoWidthImageView imageView = new AutoWidthImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageLoaderUtil.displayImage2(this, images[i], imageView);
                // The loop index is stored as the tag and read back as the preview position, so
                // tapping the second image opens the viewer at index 1.
                imageView.setTag(i);
                bindImagePreview(imageView, images, (Integer) imageView.getTag());
                ViewGroup.LayoutParams vs = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
                layout.addView(imageView);
                View space = new View(context);
                space.setBackgroundColor(Color.parseColor("#ffffff"));
                space.setLayoutParams(vs);
                layout.addView(space);
            }
        } else {
            // Arrays.asList wraps the array without copying it, so the adapter and the preview
            // intent see the same strings.
            List<String> filess = Arrays.asList(images);
            RecyclerView recyclerView = new RecyclerView(this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            BaseActivityImageAdapter adapter = new BaseActivityImageAdapter(filess);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(BaseActivity.this.context, PictureViewSeeActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole array goes to the viewer under PICTURES, with the tapped adapter
                    // position under INDEX, the same keys bindImagePreview uses.
                    bundle.putSerializable("PICTURES", images);
                    intent.putExtras(bundle);
                    intent.putExtra("INDEX", position);
                    BaseActivity.this.context.startActivity(intent);
                }
            });
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 20));
            layout.addView(recyclerView);
        }

    }

    /**
     * position is captured when the listener is made, so the viewer always opens at the index this
     * view was bound with.
     */
    private void bindImagePreview(final ImageView imageView, final String[] images, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this.context, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", images);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", position);
                BaseActivity.this.context.startActivity(intent);
            }
        });
    }


    /**
     * 验证
     */
    protected void openFriendValidate(Long mId) {
        // No validation screen is opened for the user's own id as stored under userId; mId must be
        // non-null because equals is called on it.
        if (mId.equals(SpUtils.getLong(this, "userId", 0L))) return;

        Intent it = new Intent(this.context, FriendValidateActivity.class);
        it.putExtra("M_ID", mId);
        startActivity(it);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive window setup is applied again on each focus change, whether focus was
        // gained or lost.
        ImmersiveHelper.getInstance().applyTo(getWindow());
    }

    /**
     * 从推送中启动聊天
     */
    protected void startChatFromPush(CommExtend commExtend) {
        // The sender's name and avatar are written into RongIM's user cache before the
        // conversation opens, so the chat header can show them; an empty photo URL gives a null
        // avatar Uri.
        UserInfo userInfo = new UserInfo(commExtend.getUserId() + "", commExtend.getShowUser(), TextUtils.isEmpty(commExtend.getPhotoUrl()) ? null : Uri.parse(commExtend.getPhotoUrl()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);

        LChatOwner lChatOwner = new LChatOwner();
        lChatOwner.setInformationId(commExtend.getInfomationPushId());
        // The push title is used as the name, and when it is empty the push content is used
        // instead.
        lChatOwner.setName(TextUtils.isEmpty(commExtend.getPushTitle()) ? commExtend.getPushContent() : commExtend.getPushTitle());
        lChatOwner.setShowUser(commExtend.getShowUser());
        String imgUrl = "";
        // Only the first entry of the comma-separated file list is kept as the image; for example,
        // "a.jpg,b.jpg" gives "a.jpg", and with no files imgUrl stays an empty string.
        if (!TextUtils.isEmpty(commExtend.getFileUrls())) {
            String[] urls = commExtend.getFileUrls().split(",");
            if (urls != null && urls.length > 0) {
                imgUrl = urls[0];

            }
        }
        if (!TextUtils.isEmpty(commExtend.getPhotoUrl()))
            lChatOwner.setPhotoUrl(commExtend.getPhotoUrl());
        lChatOwner.setImgUrl(imgUrl);
        lChatOwner.setShareState(commExtend.getShareState());
        lChatOwner.setPushType(commExtend.getPushType());
        lChatOwner.setDataType(commExtend.getDataType());
        lChatOwner.setValuation(commExtend.getValuation());

        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO_OWNER", lChatOwner);
        // The built LChatOwner travels to the private conversation in the bundle under INFO_OWNER,
        // and the target id is the sender's userId turned into a string.
        RongIM.getInstance().startConversation(this.context, Conversation.ConversationType.PRIVATE, commExtend.getUserId() + "", commExtend.getShowUser(), bundle);
    }
}
