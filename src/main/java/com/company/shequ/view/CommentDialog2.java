/*
 * A bottom-anchored comment or reply input dialog with an emoji pager and an image-count check.
 * The constructor pairs the emoji drawable and code arrays into Emoji objects and registers the
 * dialog as a layout listener on the given ancestor view. onCreate binds the views and builds one
 * grid page per emojiPerPage emojis, each with a dot indicator. A tapped emoji is inserted into
 * the edit text at the selection. onLayoutChange reads large jumps in the ancestor's bottom edge
 * as the keyboard opening or closing, and it works with the emoji button and the keyboardDown and
 * showEmojiPending flags so that the emoji panel appears only once the keyboard is gone. Send
 * passes non-empty text to the TextCallback.
 */
package com.company.shequ.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.company.shequ.R;
import com.company.shequ.adapter.GridViewAdapter;
import com.company.shequ.adapter.ViewPagerAdapter;
import com.company.shequ.adapter2.TextCallback;
import com.company.shequ.model.LPublishImg;
import com.company.shequ.util.ToastUtil;

import io.rong.imkit.model.Emoji;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog2 extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnLayoutChangeListener {

    private LinearLayout imgLayout, pictureLayout/*图片*/, emojiLayout/*表情*/;
    private EditText commentEdit; // 评论输入框
    private Button sendButton; // 发送评论


    /**
     * Used to inflate layouts, show toasts and reach the input method service; activity also
     * supplies display metrics and is passed to the adapters.
     */
    private Context context;
    private Activity activity;
    private boolean isReply; // 是否为回复评论
    private String replyName; // 被回复方的昵称

    private Long sourceId; // 评论所属对象Id
    private Long targetId; // 回复评论的目标Id
    private Long parentId; // 评论所属的父评论Id
    private Long commentId; // 评论所属的祖先评论Id

    // 确认取消提示对话框
    private ConfirmDialog commonDialog;
    private Handler handler;

    // 输入框文字提交回调
    private TextCallback sendCallback;


    /**
     * 评论回复对话框
     *
     * @param replyName 被回复的名字
     */
    public CommentDialog2(View ancestor, Context context, Activity activity, final boolean isReply,
                          final String replyName, final Long sourceId, final Long targetId, Long parentId, Long commentId, final TextCallback sendCallback) {
        // The constructor runs after the instance field initializers, so emojiDrawables and
        // emojiCodes are already filled when the loop below reads them.
        super(context, R.style.BottomDialogFullscreen);
        this.context = context;
        this.activity = activity;
        this.isReply = isReply;
        this.replyName = replyName;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.parentId = parentId;
        this.commentId = commentId;
        // emojis has no initializer, so this branch always runs once per instance. Entry i pairs
        // emojiCodes[i] with emojiDrawables[i], so emojiCodes must be at least as long as
        // emojiDrawables.
        if (emojis == null) {
            emojis = new ArrayList<>();
            for (int i = 0; i < emojiDrawables.length; i++) {
                emojis.add(new Emoji(emojiCodes[i], emojiDrawables[i]));
            }
        }
        this.sendCallback = sendCallback;
        // From here on, every layout pass of the ancestor calls onLayoutChange. That method
        // touches emojiContainer, so it relies on onCreate having run first.
        ancestor.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this call, so initViews must come after it.
        setContentView(R.layout.dialog_comment1);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        imgLayout = (LinearLayout) findViewById(R.id.ll_img);
        pictureLayout = (LinearLayout) findViewById(R.id.ll_picture);
        emojiLayout = (LinearLayout) findViewById(R.id.ll_emoji);
        commentEdit = (EditText) findViewById(R.id.edit_send_comment);
        sendButton = (Button) findViewById(R.id.btn_send);

        pictureLayout.setOnClickListener(this);
        emojiLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The hint tells the user whether they are replying to replyName or posting a top-level
        // comment.
        if (isReply)
            commentEdit.setHint("回复" + replyName + ":");
        else
            commentEdit.setHint("发布评论:");

        handler = new Handler();





        viewPager=findViewById(R.id.viewpager);
        dotLayout=findViewById(R.id.ll_dot);
        emojiContainer=findViewById(R.id.fl_emoji_container);
        commentContainer=findViewById(R.id.ll_comment_container);
        divider=findViewById(R.id.view_item_line);
        // The divider and emoji panel start hidden. The panel is made visible only through onClick
        // or onLayoutChange.
        divider.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        // initEmojiPager inflates pages into viewPager and fills dotLayout, so both fields must be
        // bound above first.
        initEmojiPager();
    }


    // ================================emoji 表情处理===========================================


    private List<View> pageViews; // 每个页显示的 View
    /**
     * Number of grid pages, derived in initEmojiPager from the emoji count. It bounds gridAdapters
     * and the dot children.
     */
    private int pageCount;
    private GridViewAdapter[] gridAdapters; // 表情适配器集合
    /**
     * Emoji images, paired by index with emojiCodes to build emojis.
     */
    private int[] emojiDrawables = {R.drawable.u1f603, R.drawable.u1f600, R.drawable.u1f60a, R.drawable.u263a, R.drawable.u1f609,
            R.drawable.u1f60d, R.drawable.u1f618, R.drawable.u1f61a, R.drawable.u1f61c, R.drawable.u1f61d,
            R.drawable.u1f633, R.drawable.u1f601, R.drawable.u1f614, R.drawable.u1f60c, R.drawable.u1f612,
            R.drawable.u1f61f, R.drawable.u1f61e, R.drawable.u1f623, R.drawable.u1f622, R.drawable.u1f602,
            R.drawable.u1f62d, R.drawable.u1f62a, R.drawable.u1f630, R.drawable.u1f605, R.drawable.u1f613,
            R.drawable.u1f62b, R.drawable.u1f629, R.drawable.u1f628, R.drawable.u1f631, R.drawable.u1f621,
            R.drawable.u1f624, R.drawable.u1f616, R.drawable.u1f606, R.drawable.u1f60b, R.drawable.u1f637,
            R.drawable.u1f60e, R.drawable.u1f634, R.drawable.u1f632, R.drawable.u1f635, R.drawable.u1f608,
            R.drawable.u1f47f, R.drawable.u1f62f, R.drawable.u1f62c, R.drawable.u1f615, R.drawable.u1f636,
            R.drawable.u1f607, R.drawable.u1f60f, R.drawable.u1f611, R.drawable.u1f648, R.drawable.u1f649,
            R.drawable.u1f64a, R.drawable.u1f47d, R.drawable.u1f4a9, R.drawable.u1f494, R.drawable.u1f525,
            R.drawable.u1f4a2, R.drawable.u1f4a4, R.drawable.u1f6ab, R.drawable.u2b50, R.drawable.u26a1,
            R.drawable.u1f319, R.drawable.u2600, R.drawable.u26c5, R.drawable.u2601, R.drawable.u2744, R.drawable.u2614,
            R.drawable.u26c4, R.drawable.u1f44d, R.drawable.u1f44e, R.drawable.u1f44c, R.drawable.u1f44a,
            R.drawable.u270a, R.drawable.u270c, R.drawable.u270b, R.drawable.u1f64f, R.drawable.u261d,
            R.drawable.u1f44f, R.drawable.u1f4aa, R.drawable.u1f46a, R.drawable.u1f46b, R.drawable.u1f47c,
            R.drawable.u1f434, R.drawable.u1f436, R.drawable.u1f437, R.drawable.u1f47b, R.drawable.u1f339,
            R.drawable.u1f33b, R.drawable.u1f332, R.drawable.u1f384, R.drawable.u1f381, R.drawable.u1f389,
            R.drawable.u1f4b0, R.drawable.u1f382, R.drawable.u1f356, R.drawable.u1f35a, R.drawable.u1f366,
            R.drawable.u1f36b, R.drawable.u1f349, R.drawable.u1f377, R.drawable.u1f37b, R.drawable.u2615,
            R.drawable.u1f3c0, R.drawable.u26bd, R.drawable.u1f3c2, R.drawable.u1f3a4, R.drawable.u1f3b5,
            R.drawable.u1f3b2, R.drawable.u1f004, R.drawable.u1f451, R.drawable.u1f484, R.drawable.u1f48b,
            R.drawable.u1f48d, R.drawable.u1f4da, R.drawable.u1f393, R.drawable.u270f, R.drawable.u1f3e1,
            R.drawable.u1f6bf, R.drawable.u1f4a1, R.drawable.u1f4de, R.drawable.u1f4e2, R.drawable.u1f556,
            R.drawable.u23f0, R.drawable.u23f3, R.drawable.u1f4a3, R.drawable.u1f52b, R.drawable.u1f48a,
            R.drawable.u1f680, R.drawable.u1f30f};

    /**
     * Code points inserted into the text, paired by index with emojiDrawables.
     */
    private int[] emojiCodes = {128515, 128512, 128522, 9786, 128521, 128525, 128536, 128538, 128540, 128541, 128563, 128513,
            128532, 128524, 128530, 128543, 128542, 128547, 128546, 128514, 128557, 128554, 128560, 128517, 128531,
            128555, 128553, 128552, 128561, 128545, 128548, 128534, 128518, 128523, 128567, 128526, 128564, 128562,
            128565, 128520, 128127, 128559, 128556, 128533, 128566, 128519, 128527, 128529, 128584, 128585, 128586,
            128125, 128169, 128148, 128293, 128162, 128164, 128683, 11088, 9889, 127769, 9728, 9925, 9729, 10052, 9748,
            9924, 128077, 128078, 128076, 128074, 9994, 9996, 9995, 128591, 9757, 128079, 128170, 128106, 128107,
            128124, 128052, 128054, 128055, 128123, 127801, 127803, 127794, 127876, 127873, 127881, 128176, 127874,
            127830, 127834, 127846, 127851, 127817, 127863, 127867, 9749, 127936, 9917, 127938, 127908, 127925, 127922,
            126980, 128081, 128132, 128139, 128141, 128218, 127891, 9999, 127969, 128703, 128161, 128222, 128226,
            128342, 9200, 9203, 128163, 128299, 128138, 128640, 127759};
    /**
     * The full emoji list shared by every page adapter. Each adapter also gets its page index.
     */
    List<Emoji> emojis;


    private ViewPager viewPager;
    /**
     * Images chosen for the comment. onPictureClick reads its size against the limit of nine, and
     * setOnShowListener empties it.
     */
    private List<LPublishImg> selectedImages = new ArrayList<LPublishImg>();
    /**
     * Page size for the pager. For example, 100 emojis give ceil(100 / 32.0) = 4 pages.
     */
    private int emojiPerPage = 32;
    private int currentPage = 0; // 当前页

    private LinearLayout dotLayout; // 页码视图
    private RelativeLayout emojiContainer; // 表情容器
    private LinearLayout commentContainer;
    private View divider;

    /**
     * 初始化emoji表情布局
     */
    private void initEmojiPager() {
        // Multiplying by 1.0 forces floating-point division so that ceil can round a partial last
        // page up. Integer division would drop that page.
        pageCount = (int) Math.ceil(emojis.size() * 1.0 / emojiPerPage);
        // 每页 View
        pageViews = new ArrayList<View>();
        gridAdapters = new GridViewAdapter[pageCount];

        for (int i = 0; i < pageCount; i++) {
            // Each page is inflated with viewPager as the parent only for layout params (attach is
            // false). The ViewPagerAdapter adds it later.
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.gift_grid_view, viewPager, false);
            GridViewAdapter adapter = new GridViewAdapter(activity, emojis, i);
            gridView.setAdapter(adapter);
            gridAdapters[i] = adapter;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The item comes from this page's own adapter, which the listener
                        // captures, so position is relative to the page.
                        Emoji e = adapter.getItem(position);
                        int start = commentEdit.getSelectionStart();
                        int end = commentEdit.getSelectionEnd();
                        // Character.toChars gives one char for a code point below 0x10000 and a
                        // surrogate pair of two chars above it. The loop joins them so the full
                        // pair is inserted.
                        char[] dd = Character.toChars(e.getCode());
                        String str = Character.toString(dd[0]);
                        for (int i = 1; i < dd.length; i++) {
                            str = str + Character.toString(dd[i]);
                        }
                        // A negative selection start means the field has no cursor, so the text is
                        // appended at the end.
                        if (start < 0) {
                            commentEdit.append(str);
                        } else {
                            // min and max normalise a backwards selection. Any selected text is
                            // replaced by the emoji, and with no selection start equals end, so it
                            // is a plain insert.
                            commentEdit.getText().replace(Math.min(start, end), Math.max(start, end), str, 0, str.length());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            pageViews.add(gridView);
        }
        viewPager.setAdapter(new ViewPagerAdapter(pageViews, activity));
        // 初始化页码
        initDots();
    }

    /**
     * 初始化页码
     */
    public void initDots() {
        // One dot per page, so a dot's child index equals its page index.
        for (int i = 0; i < pageCount; i++) {
            dotLayout.addView(LayoutInflater.from(context).inflate(R.layout.gift_dot, null));
        }

        // This assumes at least one page exists. The first page starts selected.
        dotLayout.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.holo_full);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 刷新所有表情页
                for (int i = 0; i < pageCount; i++) {
                    // Every page adapter is refreshed on each page change, not just the visible
                    // one.
                    gridAdapters[i].notifyDataSetChanged(); // 表情View
                }

                // currentPage still holds the previous page here, so its dot is emptied before the
                // new one is filled and the field is moved on.
                dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.holo_empty);

                dotLayout.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.holo_full);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_picture: // 图片选择按钮被点击
                onPictureClick();
                break;
            case R.id.ll_emoji: // emoji 表情选择按钮被点击
                // The pending flag records the request. If the keyboard is marked up, it is hidden
                // first and onLayoutChange shows the panel when it detects the growth. Otherwise
                // the panel is shown at once.
                showEmojiPending=true;
                if (keyboardDown) {
                    hideKeyboard(context,commentEdit);
                } else {
                    if(showEmojiPending) {
                        emojiContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_send: // 发送按钮被点击
                String commentString = commentEdit.getText().toString(); // 评论文字
                // Empty text shows a toast and returns without calling back. The dialog is not
                // dismissed in either branch.
                if (TextUtils.isEmpty(commentString)) {
                    ToastUtil.showToast(context, "请输入评论或回复内容");
                    return;
                }


                if (sendCallback != null) {
                    sendCallback.onText(commentString);
                }

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the soft keyboard to be shown whenever the dialog window starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void onPictureClick() {

        // Nine is the upper limit. At or above it, a single-button notice is shown instead of
        // updating the count.
        int selectedImageCount=selectedImages.size();
        if(selectedImageCount>=9) {
            ConfirmDialog dialog = createImageDialog(null);
            dialog.setTwoButtons(false)
                    .setContent("最多可上传九张图片").setBackgroundRes(R.mipmap.background_pop)
                    .show();
        }
        else {
            updateImageCount(selectedImageCount);
        }

    }

    @Override
    public void show() {
        super.show();
        // The listener is set on every show, so onDismiss always runs when the dialog closes.
        this.setOnDismissListener(this);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_zero);
        // Window attributes are changed after super.show, once the window exists. A zero dim
        // removes the backdrop, and the dialog fills the width at the bottom of the screen.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.dimAmount = 0.00f; // 去掉背景蒙层
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(wl);
    }

    public ConfirmDialog createImageDialog(ConfirmDialog.ConfirmListener listener) {
        // Only one notice dialog is kept. A visible earlier one is dismissed before it is
        // replaced, so repeated taps do not stack dialogs.
        if(commonDialog!=null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = new ConfirmDialog(context, listener);
        commonDialog.setTitleVisible(false);
        commonDialog.setCanceledOnTouchOutside(true);
        return commonDialog;
    }

    /**
     * 每次打开对话框维护图片集合
     *
     * @param listener
     */
    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(listener);
        // Any call to setOnShowListener, even with a null listener, empties the selected images,
        // so the caller resets the selection by setting the listener before each opening.
        try {
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            } else {
                selectedImages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }


    /**
     * Set true when the ancestor's bottom shrinks by more than a third of the screen width, and
     * false when it grows by that much. It starts true.
     */
    private boolean keyboardDown = true;
    /**
     * Set by the emoji button. It is cleared when a shrink is detected, so a keyboard coming back
     * cancels a pending panel.
     */
    private boolean showEmojiPending = false;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Threshold for a keyboard-sized jump. On a 1080 px wide screen it is 360, so a bottom
        // moving from 1920 to 1200 (720 px) counts as a shrink, while a 100 px change counts as
        // neither.
        int keyHeight = activity.getResources().getDisplayMetrics().widthPixels / 3;
        // Any layout change of the ancestor hides the panel first. It becomes visible again only
        // in the growth branch below while a show is pending.
        emojiContainer.setVisibility(View.GONE);
        // Zero bottoms are skipped, so the first layout pass, which has no old bounds, is never
        // read as a keyboard change.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            if(!keyboardDown) {
                Log.e("监听软键盘", "监听到软键盘弹起...");
                keyboardDown = true;
                showEmojiPending=false;
            }

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // The flag guard makes each transition act once, even if several large layout changes
            // arrive in a row.
            if(keyboardDown) {
                Log.e("监听软键盘", "监听到软件盘关闭...");
                if(showEmojiPending) {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                keyboardDown = false;
            }
        }
    }

    /**
     * 对话框关闭时清除输入框焦点
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Exceptions are swallowed here, so a dismiss before onCreate has bound commentEdit
            // does not crash.
            commentEdit.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent receives touches that no view consumed, including those outside the
        // window. The keyboard is hidden before super runs, and super can still cancel the dialog
        // because cancel on outside touch is on.
        if (this.isShowing() && isKeyboardDismissTouch(getContext(), event)) {
            hideKeyboard(context, commentEdit);
        }
        return super.onTouchEvent(event);
    }

    public boolean isKeyboardDismissTouch(Context context, MotionEvent event) {
        // Only ACTION_DOWN counts, and only once a decor view exists, so that getDecorView in the
        // bounds check does not build one.
        return event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideWindow(context, event) && (getWindow().peekDecorView() != null);
    }

    private boolean isTouchOutsideWindow(Context paramContext, MotionEvent paramMotionEvent) {
        int i = (int) paramMotionEvent.getX();
        int j = (int) paramMotionEvent.getY();
        int k = ViewConfiguration.get(paramContext).getScaledWindowTouchSlop();
        // Event coordinates are relative to the decor view. A point counts as outside only past
        // the scaled slop, for example x greater than 1080 + 16 with a 16 px slop on a 1080 px
        // wide view.
        View localView = getWindow().getDecorView();
        return (i < -k) || (j < -k) || (i > k + localView.getWidth()) || (j > k + localView.getHeight());
    }

    public static void hideKeyboard(Context paramContext, EditText paramEditText) {
        InputMethodManager localInputMethodManager = (InputMethodManager) paramContext
                .getSystemService("input_method");
        Log.d("评论弹框", "hideKeyboard   imm.isActive() = " + localInputMethodManager.isActive()
                + "       et.getWindowToken() = " + paramEditText.getWindowToken());
        // The keyboard is hidden only while the input method is active, using the edit text's
        // window token.
        if (localInputMethodManager.isActive())
            localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 0);
    }
    private void updateImageCount(int imgCount){



    }

}
