/*
 * Shows a bottom-anchored dialog for writing a comment or reply with emoji and up to nine
 * pictures, then posts it to the server. The constructor builds the emoji list and listens for
 * layout changes on a host view; onCreate inflates the layout and builds a paged emoji grid. Large
 * height changes of that host view are read as the soft keyboard moving, and the emoji panel
 * appears only after the emoji button asked for it. Sending dismisses the dialog, uploads any
 * picked image paths through OssUploader on a worker thread, then posts the comment on another
 * thread and reports back through a main-thread Handler.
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
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.company.shequ.R;
import com.company.shequ.adapter.GridViewAdapter;
import com.company.shequ.adapter.ViewPagerAdapter;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.PictureSelectorHelper;
import com.company.shequ.model.Comment;
import com.company.shequ.model.LPublishImg;
import com.company.shequ.model.paramter.CommParam;
import com.company.shequ.server.ApiClient;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;

import io.rong.imkit.model.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three things: dismissal, clicks on the picture, emoji and send
 * controls, and layout changes of the host view passed to the constructor.
 */
public class CommentDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Used for inflating views, toasts and the loading indicator, while activity supplies
     * resources, the Application object and the gallery launch.
     */
    private Context context;
    private Activity activity;
    private boolean isReply;
    private String replyName;
    /**
     * Created in initViews, so it is null until onCreate runs; worker threads post UI updates
     * through it.
     */
    private Handler handler;
    private EditText inputEdit;
    private ConfirmDialog tipDialog;
    private LinearLayout imageLayout;
    private View itemLine;
    /**
     * Picked pictures in the order they were added; addImages and pickImages keep the total at
     * nine or fewer, and setOnShowListener empties it.
     */
    private List<LPublishImg> images=new ArrayList<>();
    private LinearLayout commentContainer;
    private RelativeLayout emojiContainer;
    private List<Emoji>emojis;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * One adapter per emoji page, indexed by page number, all refreshed whenever the selected page
     * changes.
     */
    private GridViewAdapter[]pageAdapters;
    private int pageCount;
    /**
     * Page whose dot is currently filled, so onPageSelected knows which dot to empty.
     */
    private int currentPage=0;
    /**
     * Drawable for each emoji, matched to emojiCodes by index.
     */
    private int[] emojiResIds=new int[]{R.drawable.u1f603,R.drawable.u1f600,R.drawable.u1f60a,R.drawable.u263a,R.drawable.u1f609,R.drawable.u1f60d,R.drawable.u1f618,R.drawable.u1f61a,R.drawable.u1f61c,R.drawable.u1f61d,R.drawable.u1f633,R.drawable.u1f601,R.drawable.u1f614,R.drawable.u1f60c,R.drawable.u1f612,R.drawable.u1f61f,R.drawable.u1f61e,R.drawable.u1f623,R.drawable.u1f622,R.drawable.u1f602,R.drawable.u1f62d,R.drawable.u1f62a,R.drawable.u1f630,R.drawable.u1f605,R.drawable.u1f613,R.drawable.u1f62b,R.drawable.u1f629,R.drawable.u1f628,R.drawable.u1f631,R.drawable.u1f621,R.drawable.u1f624,R.drawable.u1f616,R.drawable.u1f606,R.drawable.u1f60b,R.drawable.u1f637,R.drawable.u1f60e,R.drawable.u1f634,R.drawable.u1f632,R.drawable.u1f635,R.drawable.u1f608,R.drawable.u1f47f,R.drawable.u1f62f,R.drawable.u1f62c,R.drawable.u1f615,R.drawable.u1f636,R.drawable.u1f607,R.drawable.u1f60f,R.drawable.u1f611,R.drawable.u1f648,R.drawable.u1f649,R.drawable.u1f64a,R.drawable.u1f47d,R.drawable.u1f4a9,R.drawable.u1f494,R.drawable.u1f525,R.drawable.u1f4a2,R.drawable.u1f4a4,R.drawable.u1f6ab,R.drawable.u2b50,R.drawable.u26a1,R.drawable.u1f319,R.drawable.u2600,R.drawable.u26c5,R.drawable.u2601,R.drawable.u2744,R.drawable.u2614,R.drawable.u26c4,R.drawable.u1f44d,R.drawable.u1f44e,R.drawable.u1f44c,R.drawable.u1f44a,R.drawable.u270a,R.drawable.u270c,R.drawable.u270b,R.drawable.u1f64f,R.drawable.u261d,R.drawable.u1f44f,R.drawable.u1f4aa,R.drawable.u1f46a,R.drawable.u1f46b,R.drawable.u1f47c,R.drawable.u1f434,R.drawable.u1f436,R.drawable.u1f437,R.drawable.u1f47b,R.drawable.u1f339,R.drawable.u1f33b,R.drawable.u1f332,R.drawable.u1f384,R.drawable.u1f381,R.drawable.u1f389,R.drawable.u1f4b0,R.drawable.u1f382,R.drawable.u1f356,R.drawable.u1f35a,R.drawable.u1f366,R.drawable.u1f36b,R.drawable.u1f349,R.drawable.u1f377,R.drawable.u1f37b,R.drawable.u2615,R.drawable.u1f3c0,R.drawable.u26bd,R.drawable.u1f3c2,R.drawable.u1f3a4,R.drawable.u1f3b5,R.drawable.u1f3b2,R.drawable.u1f004,R.drawable.u1f451,R.drawable.u1f484,R.drawable.u1f48b,R.drawable.u1f48d,R.drawable.u1f4da,R.drawable.u1f393,R.drawable.u270f,R.drawable.u1f3e1,R.drawable.u1f6bf,R.drawable.u1f4a1,R.drawable.u1f4de,R.drawable.u1f4e2,R.drawable.u1f556,R.drawable.u23f0,R.drawable.u23f3,R.drawable.u1f4a3,R.drawable.u1f52b,R.drawable.u1f48a,R.drawable.u1f680,R.drawable.u1f30f};
    /**
     * Code points fed to Character.toChars when an emoji is tapped; the constructor indexes this
     * array with emojiResIds.length, so it must have at least that many entries.
     */
    private int[] emojiCodes=new int[]{128515,128512,128522,9786,128521,128525,128536,128538,128540,128541,128563,128513,128532,128524,128530,128543,128542,128547,128546,128514,128557,128554,128560,128517,128531,128555,128553,128552,128561,128545,128548,128534,128518,128523,128567,128526,128564,128562,128565,128520,128127,128559,128556,128533,128566,128519,128527,128529,128584,128585,128586,128125,128169,128148,128293,128162,128164,128683,11088,9889,127769,9728,9925,9729,10052,9748,9924,128077,128078,128076,128074,9994,9996,9995,128591,9757,128079,128170,128106,128107,128124,128052,128054,128055,128123,127801,127803,127794,127876,127873,127881,128176,127874,127830,127834,127846,127851,127817,127863,127867,9749,127936,9917,127938,127908,127925,127922,126980,128081,128132,128139,128141,128218,127891,9999,127969,128703,128161,128222,128226,128342,9200,9203,128163,128299,128138,128640,127759};
    private boolean emojiRequested;//是否有请求表情框
    /**
     * Starts true and is flipped only by onLayoutChange; onClick reads it to choose between hiding
     * the keyboard first and showing the emoji panel at once.
     */
    private boolean keyboardClosed=true;
    private Long infoPushId;
    private Long replyId;//回复用户ID
    private Long commentId;//评论Id
    private Long mainCommentId;//根评论Id

    public CommentDialog(View contentView, Context context, Activity activity, boolean isReply, String replyName, Long infoPushId, Long replyId, Long commentId, Long mainCommentId) {
        super(context, R.style.BottomDialogFullscreen);
        this.context = context;
        this.activity=activity;
        this.isReply = isReply;
        this.replyName = replyName;
        this.infoPushId=infoPushId;
        this.replyId=replyId;
        this.commentId=commentId;
        this.mainCommentId=mainCommentId;
        // emojis has no initializer, so this branch runs in every constructor call and each dialog
        // builds its own list of code and drawable pairs.
        if(emojis==null){
            emojis=new ArrayList<>();
            for(int i=0;i<emojiResIds.length;i++){
                emojis.add(new Emoji(emojiCodes[i],emojiResIds[i]));
            }
        }
        // From here on every layout pass of the host view reaches onLayoutChange, which is how
        // keyboard movement is detected.
        contentView.addOnLayoutChangeListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // A tap outside the dialog window cancels it; onTouchEvent also hides the keyboard for
        // such taps.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        imageLayout=(LinearLayout)findViewById(R.id.ll_img);
        LinearLayout pictureLayout=(LinearLayout)findViewById(R.id.ll_picture);
        LinearLayout emojiLayout = (LinearLayout) findViewById(R.id.ll_emoji);
        inputEdit=(EditText)findViewById(R.id.edit_send_comment);
        Button sendBtn=(Button)findViewById(R.id.btn_send);
        pictureLayout.setOnClickListener(this);
        emojiLayout.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // The hint names the person being replied to; otherwise a generic comment prompt is shown.
        if(isReply) {
            inputEdit.setHint("回复" + replyName + ":");
        }else{
            inputEdit.setHint("发布评论:");
        }

        // Bound to the thread running onCreate, the main thread, so runnables posted from the
        // upload and submit threads can touch views and toasts.
        handler=new Handler();
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        dotLayout=(LinearLayout)findViewById(R.id.ll_dot);
        emojiContainer=(RelativeLayout)findViewById(R.id.fl_emoji_container);
        commentContainer=(LinearLayout)findViewById(R.id.ll_comment_container);
        itemLine=findViewById(R.id.view_item_line);
        // Divider and emoji panel start hidden; addImages shows the divider once pictures exist,
        // onLayoutChange shows the panel.
        itemLine.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        initEmojiGrid();
    }

    private void initEmojiGrid() {
        // Thirty-two emojis per page, rounded up so a partial last page still gets a page; for
        // example 33 emojis give ceil(33/32.0) = 2 pages.
        pageCount=(int)Math.ceil(emojis.size()*1.0/32);
        List<View>views=new ArrayList<>();
        pageAdapters =new GridViewAdapter[pageCount];
        for(int i=0;i<pageCount;i++){
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.gift_grid_view, viewPager, false);
            // Each adapter receives the whole emoji list together with its page index, and the
            // click listener below asks this same adapter for the tapped emoji.
            final GridViewAdapter adapter = new GridViewAdapter(activity, emojis, i);
            gridView.setAdapter(adapter);
            pageAdapters[i]=adapter;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Emoji emoji=adapter.getItem(position);
                        //第一步：获取光标
                        int index=inputEdit.getSelectionStart();
                        // getSelectionStart and getSelectionEnd can come back in either order when
                        // text was selected backwards, which is why min and max are taken below.
                        int endIndex=inputEdit.getSelectionEnd();
                        // toChars yields one char for a code point up to 65535 and a surrogate
                        // pair above it; for example 128515 becomes two chars, and the loop joins
                        // them into one string.
                        char[] chars=Character.toChars(emoji.getCode());
                        String s=Character.toString(chars[0]);
                        for(int i=1;i<chars.length;i++) {
                            s+=Character.toString(chars[i]);
                        }
                        // A negative start means the field has no cursor, so the emoji is appended
                        // to the end.
                        if(index<0) {
                            inputEdit.append(s);
                        }else{
                            Editable editable= inputEdit.getText();
                            // Replacing the normalized range overwrites any selected text; with a
                            // selection from 5 back to 2 the emoji replaces characters 2 to 5, and
                            // equal ends simply insert at the cursor.
                            int start= Math.min(index,endIndex);
                            int end= Math.max(index,endIndex);
                            editable.replace(start, end, s, 0, s.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            views.add(gridView);
        }

        // Each inflated grid becomes one page of the pager.
        viewPager.setAdapter(new ViewPagerAdapter(views,activity));
        initDots();
    }

    public void initDots(){
        // One dot per page; dot 0 is filled first because the pager opens on page 0, so this needs
        // at least one page.
        for(int i=0;i<pageCount;i++){
            dotLayout.addView(LayoutInflater.from(context).inflate(R.layout.gift_dot,null));
        }
        dotLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.holo_full);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                // Every page adapter is refreshed on each page switch, not only the newly shown
                // one.
                for(int i=0;i<pageCount;i++){
                    pageAdapters[i].notifyDataSetChanged();
                }
                // The old dot is emptied through currentPage before the new one is filled, and
                // currentPage is updated last so the next switch empties the right dot.
                dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot).
                        setBackgroundResource(R.drawable.holo_empty);
                dotLayout.getChildAt(position).findViewById(R.id.v_dot).
                        setBackgroundResource(R.drawable.holo_full);
                currentPage=position;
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
        switch (v.getId()){
            case R.id.ll_emoji:
                // If keyboardClosed is true the keyboard is hidden and the panel is left for
                // onLayoutChange to reveal once the layout grows; otherwise the panel is shown
                // right away.
                emojiRequested=true;
                if(keyboardClosed)
                    hideKeyboard(context, inputEdit);
                else
                    if(emojiRequested)
                        emojiContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_picture:
                pickImages();
                break;
            case R.id.btn_send:
                //需要提交数据
                if(TextUtils.isEmpty(inputEdit.getText().toString())){
                    ToastUtil.showToast(context,"请输入评论或回复内容");
                }else{
                    // The loading indicator started here is dismissed on each success and failure
                    // path of uploadAndSubmit and submitComment.
                    LoadingDialog.showLoading(context);
                    uploadAndSubmit();
                }
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the soft keyboard every time the dialog starts, so typing can begin at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void pickImages() {
        int imgSize=images.size();
        // Nine pictures is the cap; at the cap a single-button tip dialog is shown instead of the
        // gallery.
        if(imgSize>=9){
            showTipDialog(null)
                    .setTwoButtons(false)
                    .setContent("最多可上传九张图片")
                    .setBackgroundRes(R.mipmap.background_pop)
                    .show();
        }else{
            // The gallery reports its result to activity under request code 1010 with a maximum of
            // nine, not to this dialog; chosen paths come back in through addImages.
            openImagePicker(imgSize);
        }
    }



    @Override
    public void show() {
        super.show();
        // The dismiss listener is set on every show, so onDismiss clears focus each time the
        // dialog closes.
        this.setOnDismissListener(this);
        //填充背景
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_zero);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0;//背景透明
        attributes.gravity = Gravity.BOTTOM;
        attributes.width= ViewGroup.LayoutParams.MATCH_PARENT;//宽度全屏
        getWindow().setAttributes(attributes);
    }

    /**
     * 创建提示dialog
     */
    public ConfirmDialog showTipDialog(ConfirmDialog.ConfirmListener confirmListener) {
        // Only one tip dialog is kept; a visible one is dismissed and replaced, and the new one is
        // returned unshown so callers chain setters and call show.
        if (tipDialog!=null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = new ConfirmDialog(context, confirmListener);
        tipDialog.setTitleVisible(false);
        tipDialog.setCanceledOnTouchOutside(true);
        return tipDialog;
    }

    private void openImagePicker(int imgSize) {
        try{
            PictureSelectorHelper helper = new PictureSelectorHelper();
            // Opens the gallery for up to nine pictures; any exception while opening is only
            // logged.
            helper.openGallery2((Activity)activity, null, 1010, 9);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addImages(final List<String> pics) {
        try{
            // A null list hides the divider and adds nothing.
            if(pics==null){
                if(itemLine!=null)
                    itemLine.setVisibility(View.GONE);
                return;
            }
            if (images == null)
                images = new ArrayList<>();
            // The limit is all or nothing: with 7 pictures held and 3 new ones, count is 10, so a
            // toast appears and none are added, though the divider still turns visible because
            // count is above zero.
            int count = images.size() + pics.size();
            if (count>0) {
                itemLine.setVisibility(View.VISIBLE);
            } else {
                itemLine.setVisibility(View.GONE);
            }
            if (count > 9) {//超过数量
                ToastUtil.showToast(context,"最多上传9张图片");
            } else {
                for (int i = 0; i < pics.size(); i++) {
                    final LPublishImg img = new LPublishImg();
                    final View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_img, null);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.img_view);
                    ImageView deleteImg = (ImageView) itemView.findViewById(R.id.img_delete);
                    // Marks a real picture rather than an add placeholder; uploadAndSubmit uploads
                    // only entries with this flag false and a non-empty path.
                    img.setAdd(false);
                    img.setImgUrl(pics.get(i));
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.line_bg_color)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Loads the local path into the thumbnail, center cropped, with a color
                    // placeholder and full disk caching.
                    Glide.with(context)
                            .load(pics.get(i))
                            .apply(options)
                            .into(imageView);
                    images.add(img);
                    imageLayout.addView(itemView);
                    deleteImg.setId(i);
                    // The click handler captures its own itemView and img, so deleting removes
                    // exactly this entry even after others were removed before it.
                    deleteImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                imageLayout.removeView(itemView);
                                images.remove(img);
                                // The divider follows what is left: hidden when the last picture
                                // is removed, shown otherwise.
                                if(images==null || images.size()==0){
                                    itemLine.setVisibility(View.GONE);
                                }else{
                                    itemLine.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch (Exception err){
            // Any failure while adding is shown to the user as an error toast and logged.
            ToastUtil.showError(context,err);
            err.printStackTrace();
        }

    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        // Setting a show listener also empties the picked picture list, creating it first if
        // needed.
        super.setOnShowListener(listener);
        try{
            if (images == null)
                images = new ArrayList<>();
            else
                images.clear();
        }catch (Exception err){
            err.printStackTrace();
        }

    }


    private void submitComment(final List<String>imgs) {
        try{
            final CommParam commParam = new CommParam();
            Comment comment = new Comment();
            // The user id comes from shared preferences, defaulting to 0 when none is stored.
            comment.setUserId(SpUtils.getLong(context,"userId",0l));
            comment.setCommentContent(inputEdit.getText().toString());
            comment.setReplayId(replyId);
            comment.setComCommentId(commentId);
            comment.setMainCommentId(mainCommentId);
            comment.setInfomationPushId(infoPushId);
            // filePaths is null when there were no pictures, otherwise the list returned by the
            // upload.
            commParam.setFilePaths(imgs);
            commParam.setComment(comment);
            // ApiClient.post is called on a new thread, and every outcome is handed back through
            // handler so the loading indicator and toasts are handled on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient api = ApiClient.getInstance(context);
                        final ResultJson resultJson = api.post("api/comment/saveComment", JsonUtils.toJson(commParam),Object.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Code 200 counts as success: a toast is shown and an
                                    // UPDATE_LIST local broadcast is sent so listening screens can
                                    // refresh; any other code shows the server's message.
                                    if(resultJson.getCode() == 200) {
                                        LoadingDialog.dismissLoading(context);
                                        ToastUtil.showToast(context, "保存成功");
                                        LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                                    }else{
                                        LoadingDialog.dismissLoading(context);
                                        ToastUtil.showToast(context,resultJson.getMessage());
                                    }
                                }catch (Exception err){
                                    LoadingDialog.dismissLoading(context);
                                    ToastUtil.showError(context,err);
                                }
                            }
                        });
                    }catch (final Exception e){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismissLoading(context);
                                ToastUtil.showError(context,e);
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context,e.getMessage());
        }
    }


    private void uploadAndSubmit() {
        try{
            // Pictures take the upload path; with none the comment is posted directly with null
            // file paths.
            if(images!=null && images.size()>0){
                final List<String>urls=new ArrayList<>();
                for(LPublishImg img:images){
                    if(!img.isAdd() && !TextUtils.isEmpty(img.getImgUrl())){
                        urls.add(img.getImgUrl());
                    }
                }
                // The dialog closes before uploading starts; only the loading indicator remains
                // visible while work continues.
                dismiss();
                //上传文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The upload blocks this worker thread; on code 200 the returned data
                            // list becomes the file paths, and submitComment then starts its own
                            // thread for the post.
                            final ResultListJson json = OssUploader.uploadImages((CommApplication)activity.getApplication(), urls);
                            if(json.getCode()== 200){
                                submitComment(json.getData());
                            }else{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismissLoading(context);
                                        ToastUtil.showToast(context,json.getMessage());
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissLoading(context);
                                    ToastUtil.showError(context,e);
                                }
                            });
                        }


                    }
                }).start();

            }else{
                // Without pictures the dialog is dismissed and the comment posted with no file
                // paths.
                dismiss();
                submitComment(null);
            }

        }catch (Exception err){
            // A failure while preparing the upload dismisses the dialog and logs the error.
            dismiss();
            err.printStackTrace();
        }
    }

    /**
     * 监听软键盘的弹起和关闭，关闭后按需显示表情框
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The threshold is a third of the screen width; on a 1080 px wide screen a bottom edge
        // moving more than 360 px counts as keyboard movement.
        int displayWidth= activity.getResources().getDisplayMetrics().widthPixels;
        int changeValue = displayWidth / 3;
        // The panel is hidden on every layout pass and shown again only by the growth branch
        // below.
        emojiContainer.setVisibility(View.GONE);
        // Zero bottoms are skipped, as on a first layout; a drop beyond the threshold with
        // keyboardClosed false sets it to true and drops any pending emoji request.
        if(oldBottom!=0 && bottom!=0 && (oldBottom - bottom > changeValue)) {
            if(!keyboardClosed) {
                Log.e("监听软键盘","监听到软键盘弹起...");
                keyboardClosed=true;
                emojiRequested=false;
            }
        }else if(oldBottom!=0 && bottom!=0 && (bottom - oldBottom > changeValue)) {
            if(keyboardClosed) {
                Log.e("监听软键盘","监听到软件盘关闭...");
                if(emojiRequested)
                    emojiContainer.setVisibility(View.VISIBLE);
                keyboardClosed=false;
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Clears focus from the input on every dismissal; any exception is only logged.
            inputEdit.clearFocus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 点击外部时，收起键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The keyboard is hidden only for a touch-down outside while showing; the event still goes
        // to super so the outside-tap cancel can close the dialog.
        if (isShowing() && isOutsideTouch(getContext(), event)) {
            hideKeyboard(context, inputEdit);
        }
        return super.onTouchEvent(event);
    }


    public boolean isOutsideTouch(Context context, MotionEvent event) {
        // True only for a touch-down that lands outside the window once the decor view has been
        // created.
        return event.getAction() == MotionEvent.ACTION_DOWN
                && isOutsideWindow(context, event)
                && getWindow().peekDecorView() != null;
    }


    private boolean isOutsideWindow(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches within the slop margin of the window edge still count as inside; with a slop of
        // 8, x = -5 is inside and x = -9 is outside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 收起键盘
     */
    public static void hideKeyboard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("评论弹框", "hideKeyboard   imm.isActive() = " + imm.isActive()
                + "       et.getWindowToken() = " + et.getWindowToken());
        // The keyboard is hidden only while an input method is active, using the field's window
        // token, so the field must be attached to a window.
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }



}
