/*
 * Shows one shared book listing and lets the user act on it. onCreate reads the intent extras,
 * binds the bottom bar, then calls loadBookDetail; request 66 is performed by requestData, and the
 * other request codes are sent through startRequestById. Every reply comes back through
 * onDataUpdate, which dispatches on the request code. The loaded BookInfo is stored as dataView's
 * tag, and later clicks and replies read and update that shared state. The activity also acts as
 * the QuickAdapterDelegate for the comment list fragment, which it attaches once, supplying the
 * header view, the item layout and the field-to-view bindings.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.BookInfo;
import com.company.shequ.model.CanBorrow;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.LInfoUpdate;
import com.company.shequ.model.ShareBorrow;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.CommentDialog;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CommListBookDetailActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {
    private View rootView;
    private View headView;
    private View dataView;
    /**
     * Item id read from the "M_ID" extra; the default of 0 makes onCreate close the screen, and
     * every request built here appends this value.
     */
    private Long bookId;
    private GifImageView praiseIcon;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private Button chatButton;
    private Button submitButton;
    private TextView scanCountView;
    private TextView contentView;
    private TextView contentToggleView;
    private TextView catalogView;
    private TextView catalogToggleView;
    /**
     * Most recently opened comment dialog; onActivityResult hands picked images to it, so it must
     * be the dialog currently shown.
     */
    private CommentDialog commentDialog;
    /**
     * Set to false after the first successful bind, so the comment fragment is attached only once
     * even if showBookInfo runs again.
     */
    private boolean firstLoad = true;
    /**
     * Current text of the content toggle, and through it the expanded or collapsed state. It is
     * static, so all instances share it. onClick compares it by == against the same literals,
     * which matches only because string literals are interned; assign only literals here.
     */
    private static String contentToggleLabel = "显示更多";
    private static String catalogToggleLabel = "显示更多";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because every CommentDialog is built against it.
        rootView = View.inflate(this, R.layout.activity_comm_list_book_detail, null);
        setContentView(rootView);
        super.onActivityAttached(this);

        ActivityLayoutFixer.assistActivity(this);

        // Missing extras fall back to 0 or false, and the check below treats a 0 id or a 0 push
        // type as invalid input.
        bookId = getIntent().getLongExtra("M_ID", 0);
        Integer pushType = getIntent().getIntExtra("M_PUSH_TYPE", 0);
        boolean openComment = getIntent().getBooleanExtra("M_COMMENT", false);

        // A non-empty target id is reported through AppEventUtil before validation, so it is
        // reported even when the screen then closes.
        String targetId = getIntent().getStringExtra("M_TARGET_ID");
        if(!TextUtils.isEmpty(targetId)) {
            AppEventUtil.reportTarget(targetId);
        }

        // The push type is used only for this check; the button logic later reads the type from
        // the loaded BookInfo instead.
        if (bookId == 0 || pushType == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }

        // Request 16 is sent only when a non-zero userId is stored in preferences; its reply
        // carries the view count handled in onDataUpdate.
        if(SpUtils.getLong(this, "userId", 0L) != 0L) {
            startRequestById("" + bookId, 16);
        }
        // The header must exist before loadBookDetail runs, because bindBookInfo and
        // createHeaderView both read it.
        headView = LayoutInflater.from(context).inflate(R.layout.head_comm_list_book_detail, null);
        // Binds the bottom-bar views first, because loadBookDetail clears dataView's tag and
        // onClick needs commentLayout.
        isFastClick();
        // Temporary title from the extra; bindBookInfo replaces it with the book name once loaded.
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        loadBookDetail();

        // Opens the comment dialog at once when asked; showCommentDialog needs only bookId, not
        // the loaded book.
        if(openComment) {
            onClick(commentLayout);
        }
    }

    /**
     * Maps share state to the submit button: null or 0 gives "立即借用" and 1 gives "申请归还", both on
     * the active background; 2 gives "已被借用" and 3 gives "已申请归还", both grey. Any other value leaves
     * the button as it was. Called after a load, after requests 73 and 87, and after result 210.
     */
    private void updateShareButton(BookInfo bookInfo) {
        try {
            if(bookInfo.getShareState() == null || bookInfo.getShareState() == 0) {
                submitButton.setText("立即借用");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            } else if(bookInfo.getShareState() == 1) {
                submitButton.setText("申请归还");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            } else if(bookInfo.getShareState() == 2) {
                submitButton.setText("已被借用");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            } else if(bookInfo.getShareState() == 3) {
                submitButton.setText("已申请归还");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the bottom bar and routes praise, comment, chat, submit and the title bar's
     * moreLayout to onClick. Chat and submit start hidden; showBookInfo shows them only when the
     * viewer is not the owner.
     */
    private void isFastClick(){
        dataView=findViewById(R.id.view_data);
        praiseLayout = (LinearLayout)findViewById(R.id.ll_praise);
        praiseIcon = (GifImageView)findViewById(R.id.gif_pic_like);
        commentLayout = (LinearLayout)findViewById(R.id.ll_comment);
        praiseIcon.setImageResource(R.mipmap.pic_like_normal);
        chatButton = (Button)findViewById(R.id.btn_chat);
        submitButton = (Button)findViewById(R.id.btn_submit);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        chatButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        moreLayout.setOnClickListener(this);
        ImageView moreImg = (ImageView) super.findViewById(R.id.img_more);
        moreImg.setImageResource(R.mipmap.icon_share_right);
    }

    /**
     * Replaces the fragment_content container with a list fragment for this item's comment-reply
     * endpoint, posted with bookId in the query; only showBookInfo calls this, guarded by
     * firstLoad.
     */
    private void loadCommentFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, BaseListFragment.newInstance2(
                "api/InformationPush/commmentReply?infomationPushId=" + bookId, "post",
                "", true, 52));
        transaction.commit();
    }

    /**
     * Only taps on a comment author's portrait are handled; they open that author's home page by
     * user id.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int childPosition) {
        try {
            if (view.getId() == R.id.c_img_user_portrait) {
                CommentExtend item = (CommentExtend)adapter.getItem(position);
                Intent intent = new Intent(context, PersonalHomeActivity.class);
                intent.putExtra("M_ID", item.getUserId());
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a reply dialog for the tapped comment. The parent id is the comment's main comment id,
     * or the comment's own id when that is null. For example, replying to top-level comment 5
     * gives parent 5, and replying to reply 9 under comment 5 also gives 5. Any exception is
     * swallowed.
     */
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int childPosition) {
        try {
            CommentExtend item = (CommentExtend)adapter.getItem(position);
            Long parentId = item.getMainCommentId();
            if(parentId == null) {
                parentId = item.getCommentId();
            }
            // The arguments fill the dialog's slots by position: bookId, then the author id, the
            // comment id and the parent id.
            showCommentDialog(true, item.getShowUser(), bookId, item.getUserId(), item.getCommentId(), parentId);
        } catch (Exception ex) {

        }
    }

    /**
     * Every content type gets the same header, so the book details bound by bindBookInfo sit above
     * the comment list.
     */
    @Override
    public View createHeaderView(int contentType) {
        return headView;
    }

    @Override
    public int getItemType(int position) {
        return R.layout.item_comm_list_detail_comment;
    }

    /**
     * Binds each CommentExtend field name to the view that shows it; the third argument is true
     * only for the portrait entry.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int position) {
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));
        list.add(new BaseAdapterModel(R.id.tv_username, "showUser", false));
        list.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        list.add(new BaseAdapterModel(R.id.tv_comment_date, "commentDate", false));
        return list;
    }

    @Override
    public String getTitle(int position) {
        return "CommentExtend";
    }

    @Override
    public String getSubtitle(int position) {
        return null;
    }

    /**
     * Clearing the tag makes praise, chat, submit and share clicks treat the item as not loaded
     * until the reply arrives. The loading dialog shown here is dismissed by bindBookInfo or by
     * the failure branches.
     */
    private void loadBookDetail() {
        dataView.setTag(null);
        LoadingDialog.showLoading(context);
        startRequest(66);
    }

    @Override
    public Object requestData(int requestType, String msg) throws Exception {
        if (requestType == 66) {
            return httpClient.request("api/Book/getBookInfo?infomationpushId=" + bookId, "", BookInfo.class);
        } else {
            return super.requestData(requestType, msg);
        }
    }

    @Override
    public void onDataUpdate(int requestType, Object data) {
        try {
            if (requestType == 16) {
                // Request 16's data is the integer view count; it is shown when the count view
                // exists and is broadcast as JSON under "SCAN_RECORD" with this item's id.
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    LInfoUpdate update = new LInfoUpdate();
                    update.setInfoId(bookId);
                    update.setScanCount((Integer) json.getData());
                    if (scanCountView != null) {
                        // A null count is shown as 0 rather than failing the unboxing.
                        scanCountView.setText("" + (json.getData() != null ? ((Integer) json.getData()).intValue() : 0));
                    }

                    LocalBroadcastHelper.getInstance(context).send("SCAN_RECORD", JsonUtils.toJson(update));
                }
            } else if (requestType == 66) {
                ResultJson json = (ResultJson) data;
                // A successful load binds the book; any other code closes the screen with a
                // not-found message.
                if (json.getCode() == 200) {
                    BookInfo info = (BookInfo) json.getData();
                    showBookInfo(info);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "该信息不存在或已被删除");
                    finish();
                }
            } else if (requestType == 24 || requestType == 25) {
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    Object tag = dataView.getTag();
                    if (tag instanceof BookInfo) {
                        BookInfo bookInfo = (BookInfo) tag;
                        bookInfo.setPraise((requestType == 24 ? true : false));
                        bookInfo.setPraiseCount((Integer) json.getData());
                        Handler handler = new Handler(Looper.myLooper());
                        final BookInfo bookInfo2 = bookInfo;
                        if (bookInfo2 != null) {
                            // Unpraising refreshes at once. Praising waits 1000 ms, the same
                            // length as the bounce animation onClick starts, so the icon and count
                            // are redrawn only after the animation ends.
                            if (requestType == 25) {
                                updatePraiseState(false, bookInfo2.isPraise(), bookInfo2.getPraiseCount());
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePraiseState(false, bookInfo2.isPraise(), bookInfo2.getPraiseCount());
                                    }
                                }, 1000);
                            }
                        }
                        dataView.setTag(bookInfo);
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if(requestType == 72) {
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    final CanBorrow canBorrow = (CanBorrow) json.getData();
                    if(canBorrow.isUsable()) {
                        // Null amounts count as 0, so a book with neither a deposit nor a
                        // valuation passes the 0 >= 0 test and takes the confirm path.
                        Double deposit = canBorrow.getDeposit() == null ? 0 : canBorrow.getDeposit();
                        Double valuation = canBorrow.getValuation() == null ? 0 : canBorrow.getValuation();
                        Double rent = canBorrow.getRent() == null ? 0 : canBorrow.getRent();
                        // If the deposit covers the valuation, as with 50 against 30, a confirm
                        // dialog sends request 87 directly. If it does not, as with 0 against 30,
                        // BorrowActivity is opened instead.
                        if(deposit >= valuation) {
                            final ConfirmDialog dialog = showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, boolean success) {
                                    if(success) {
                                        startRequestById("" + canBorrow.getInfomationPushId(), 87);
                                    } else {
                                        // Cancelling dismisses the loading dialog that onClick
                                        // showed before request 72.
                                        LoadingDialog.dismissLoading(context);
                                    }
                                }
                            });
                            dialog.setContent("确认借用该物品吗？").setTwoButtons(true).show();
                        } else {
                            // BorrowActivity receives the owner id, the header's user-info text,
                            // the name, the photo and the serialized CanBorrow. A 210 result is
                            // handled in onActivityResult.
                            BookInfo bookInfo = (BookInfo)dataView.getTag();
                            TextView userinfoView = (TextView)headView.findViewById(R.id.tv_user_info);
                            LoadingDialog.dismissLoading(context);
                            Intent intent = new Intent(context, BorrowActivity.class);
                            intent.putExtra("M_ID", bookInfo.getUserId());
                            intent.putExtra("USER_INFO", userinfoView.getText().toString());
                            intent.putExtra("NAME", bookInfo.getName());
                            intent.putExtra("IMG_URL", bookInfo.getPhotoUrl());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CAN_BORROW", (Serializable) json.getData());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 210);
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "借用失败");
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if(requestType == 73) {
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    Object tag = dataView.getTag();
                    if (tag instanceof BookInfo) {
                        BookInfo bookInfo = (BookInfo) tag;
                        bookInfo.setShareState(3);
                        dataView.setTag(bookInfo);
                        updateShareButton(bookInfo);
                    }
                    ToastUtil.showToast(context, "已申请归还");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if(requestType == 87) {
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    Object tag = dataView.getTag();
                    if (tag instanceof BookInfo) {
                        BookInfo bookInfo = (BookInfo) tag;
                        bookInfo.setShareState(1);
                        dataView.setTag(bookInfo);
                        updateShareButton(bookInfo);
                    }
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "借用成功");
                    ShareBorrow shareBorrow = (ShareBorrow) json.getData();
                    if(shareBorrow != null) {
                        Intent intent = new Intent(context, BorrowInfoActivity.class);
                        intent.putExtra("borrowId", shareBorrow.getBorrowId());
                        startActivity(intent);
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            }
        } catch (Exception ex) {
            LoadingDialog.dismissLoading(context);
            ex.printStackTrace();
        }
    }

    private void showBookInfo(BookInfo info) {
        // The tag is set before the null check, so a null reply also leaves the item unloaded for
        // the click handlers.
        dataView.setTag(info);
        moreLayout.setVisibility(View.VISIBLE);
        try {
            if (info == null) {
                ToastUtil.showToast(context, "该信息不存在或已被删除");
                finish();
            } else {
                bindBookInfo(info);

                // The owner sees neither chat nor borrow; everyone else sees both once the data
                // arrives.
                if (info.getUserId() == SpUtils.getLong(this, "userId", 0L)) {
                    if(chatButton != null) {
                        chatButton.setVisibility(View.GONE);
                    }
                    if(submitButton != null) {
                        submitButton.setVisibility(View.GONE);
                    }
                } else {
                    if(chatButton != null) {
                        chatButton.setVisibility(View.VISIBLE);
                    }

                    if(submitButton != null) {
                        submitButton.setVisibility(View.VISIBLE);
                    }
                }

                if (firstLoad) {
                    loadCommentFragment();
                    firstLoad = false;
                }
            }
        } catch(Exception ex) {
            LoadingDialog.dismissLoading(context);
            ex.printStackTrace();
        }
    }

    /**
     * Fills the header from the loaded book, wires the portrait and the two expand toggles, then
     * refreshes the praise count and the share button. It ends by dismissing the loading dialog
     * opened by loadBookDetail.
     */
    private void bindBookInfo(final BookInfo bookInfo) {
        CircleImageView imgUserPortrait = (CircleImageView)headView.findViewById(R.id.c_img_user_portrait);
        TextView tvUserName = (TextView)headView.findViewById(R.id.tv_user_info);
        TextView tvDate = (TextView)headView.findViewById(R.id.tv_date);
        TextView tvPublishComm = (TextView)headView.findViewById(R.id.tv_publish_comm);
        TextView tvSupportFree = (TextView)headView.findViewById(R.id.tv_free);
        TextView tvCommSetting = (TextView)headView.findViewById(R.id.tv_comm_setting);
        TextView tvBookName = (TextView)headView.findViewById(R.id.tv_book_name);
        ImageView imgBook = (ImageView)headView.findViewById(R.id.img_book);
        TextView tvPublisher = (TextView)headView.findViewById(R.id.tv_publisher);
        TextView tvPrice = (TextView)headView.findViewById(R.id.tv_price);
        TextView tvPushDate = (TextView)headView.findViewById(R.id.tv_push_date);
        TextView tvIsbn = (TextView)headView.findViewById(R.id.tv_isbn);
        contentView = (TextView)headView.findViewById(R.id.tv_content_intro);
        contentToggleView = (TextView)headView.findViewById(R.id.tv_content_show_more);
        catalogView = (TextView)headView.findViewById(R.id.tv_catalog);
        catalogToggleView = (TextView)headView.findViewById(R.id.tv_catalog_show);
        TextView tvDeliveryPoint = (TextView)headView.findViewById(R.id.tv_jiaofudidian);
        TextView tvDeliveryTime = (TextView)headView.findViewById(R.id.tv_jiaofushijian);
        TextView tvValuation = (TextView)headView.findViewById(R.id.tv_wupin_yajin);
        TextView tvRent = (TextView)headView.findViewById(R.id.tv_wupinfeiyong);

        tvDeliveryPoint.setText(bookInfo.getDeliveryPoint());
        tvDeliveryTime.setText(bookInfo.getDeliveryTime());
        // Null valuation and rent are shown as "0", followed by the yuan suffix and the per-day
        // suffix.
        tvValuation.setText((bookInfo.getValuation() == null ? "0" : bookInfo.getValuation()) + "元");
        tvRent.setText((bookInfo.getRent() == null ? "0" : bookInfo.getRent()) + "元/天");

        if (!TextUtils.isEmpty((bookInfo).getPhotoUrl())) {
            ImageLoaderUtil.displayImage2(context, bookInfo.getPhotoUrl(), imgUserPortrait);
        } else {
            imgUserPortrait.setImageResource(R.mipmap.pic_heads_def);
        }
        imgUserPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalHomeActivity.class);
                intent.putExtra("M_ID", bookInfo.getUserId());
                startActivity(intent);
            }
        });

        tvUserName.setText((bookInfo).getShowUser());
        tvDate.setText(AppUtils.formatTimeAgo(bookInfo.getPushDate()));
        tvPublishComm.setText(bookInfo.getCommunityName());

        // Only a free item with a non-zero valuation shows its valuation here; every other case,
        // including a null flag, shows "无偿共享".
        if(bookInfo.getFree() != null && bookInfo.getFree()) {
            if(bookInfo.getValuation() == null || bookInfo.getValuation() == 0) {
                tvSupportFree.setText("无偿共享");
            } else {
                tvSupportFree.setText(bookInfo.getValuation() + "元");
            }
        } else {
            tvSupportFree.setText("无偿共享");
        }

        // Range setting: null and 3 both show "本小区内", 2 shows "支持同城", 4 shows "本街道内", and any
        // other value shows "不限".
        Integer commSetting = bookInfo.getCommSetting();
        if(commSetting == null) {
            tvCommSetting.setText("本小区内");
        } else if(commSetting == 2) {
            tvCommSetting.setText("支持同城");
        } else if(commSetting == 3) {
            tvCommSetting.setText("本小区内");
        } else if(commSetting == 4) {
            tvCommSetting.setText("本街道内");
        } else {
            tvCommSetting.setText("不限");
        }

        tvBookName.setText(bookInfo.getName());

        setTitleText(bookInfo.getName() == null ? "详情" : bookInfo.getName());

        // A missing book image falls back to a fixed default image URL.
        if(!TextUtils.isEmpty((bookInfo).getImgUrl())) {
            ImageLoaderUtil.displayImage2(context, bookInfo.getImgUrl(), imgBook);
        } else {
            ImageLoaderUtil.displayImage2(context, "http://static.example/default.png", imgBook);
        }
        tvPublisher.setText(bookInfo.getPublishHouse());
        tvPrice.setText("" + bookInfo.getPricing());
        tvPushDate.setText(bookInfo.getPublishYear());
        tvIsbn.setText(bookInfo.getIsbn());
        contentView.setText(bookInfo.getContent());
        catalogView.setText(bookInfo.getCatalog());

        contentToggleView.setOnClickListener(this);
        catalogToggleView.setOnClickListener(this);

        // Posted so that it runs after layout, when getLayout is available. The toggle is shown
        // only when the last laid-out line has ellipsized characters, meaning the text is
        // truncated. If there is no layout yet, the visibility is left unchanged.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Layout l = contentView.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            contentToggleView.setVisibility(View.VISIBLE);
                        } else {
                            contentToggleView.setVisibility(View.GONE);
                        }
                }
            }
        });

        // Same truncation check as above, for the catalog text and its toggle.
        catalogView.post(new Runnable() {
            @Override
            public void run() {
                Layout l = catalogView.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            catalogToggleView.setVisibility(View.VISIBLE);
                        } else {
                            catalogToggleView.setVisibility(View.GONE);
                        }
                }
            }
        });

        updatePraiseState(false, bookInfo.isPraise(), bookInfo.getPraiseCount());
        updateCommentCount(bookInfo.getCommentCount());
        updateShareButton(bookInfo);
        LoadingDialog.dismissLoading(context);
    }

    /**
     * With doneAnim, the icon switches to praised and scales 1 to 1.5 to 1 over 1000 ms with a
     * bounce, and the counts are left alone. Without it, the icon follows isPraise and both the
     * header count and the bottom-bar count show the count, with null shown as 0.
     */
    private void updatePraiseState(boolean doneAnim, boolean isPraise, Integer praiseCount) {
        if (doneAnim) {
            praiseIcon.setImageResource(R.mipmap.pic_like_praise);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 1f, 1.5f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 1f, 1.5f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2);
            set.setDuration(1000);
            set.setInterpolator(new BounceInterpolator());
            set.start();
        } else {
            if (isPraise) {
                praiseIcon.setImageResource(R.mipmap.pic_like_praise);
            } else {
                praiseIcon.setImageResource(R.mipmap.pic_like_normal);
            }

            TextView tvPraiseCount = (TextView) headView.findViewById(R.id.tv_praise_num);
            TextView tvPraiseCountB = (TextView) findViewById(R.id.tv_praise_num_b);
            if (tvPraiseCount != null)
                tvPraiseCount.setText("" + (praiseCount == null ? 0 : praiseCount));
            if (tvPraiseCountB != null)
                tvPraiseCountB.setText("" + (praiseCount == null ? 0 : praiseCount));
        }
    }

    private void updateCommentCount(Integer commentCount) {
    }

    /**
     * Every click is routed here by view id; exceptions are printed and otherwise ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ll_comment) {
                showCommentDialog(false, null, bookId, null, null, null);
            } else if (v.getId() == R.id.ll_praise) {
                Object tag = dataView.getTag();
                if (tag != null) {
                    if (!(tag instanceof BookInfo)) {
                        return;
                    }
                    BookInfo bookInfo = (BookInfo) tag;
                    if (bookInfo.isPraise()) {
                        startRequestById("" + bookId, 25);
                    } else {
                        updatePraiseState(true, false, 0);
                        startRequestById("" + bookId, 24);
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (v.getId() == R.id.btn_chat) {
                Object tag = dataView.getTag();
                if (tag == null || !(tag instanceof BookInfo)) {
                    return;
                }
                startChat((BookInfo) tag);
            } else if (v.getId() == R.id.btn_submit) {
                Object tag = dataView.getTag();
                if (tag != null) {
                    if (!(tag instanceof BookInfo)) {
                        return;
                    }
                    final BookInfo bookInfo = (BookInfo) tag;

                    if (bookInfo.getPushType() == 1 && bookInfo.getDataType() == 0) {
                        if (bookInfo.getShareState() == null || bookInfo.getShareState() == 0) {
                            LoadingDialog.showLoading(context);
                            startRequestById("" + bookId, 72);
                        } else if(bookInfo.getShareState() == 1) {
                            if(bookInfo.getBorrowId() == null)
                                return;
                            final ConfirmDialog dialog = showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, boolean success) {
                                    if(success) {
                                        LoadingDialog.showLoading(context);
                                        startRequestById("" + bookInfo.getBorrowId(), 73);
                                    }
                                }
                            });
                            dialog.setContent("是否申请归还？").setTwoButtons(true).show();
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if(v.getId() == R.id.tv_content_show_more) {
                // "收起" means the text is expanded, so this collapses it to 3 lines; "显示更多" expands
                // it to unlimited lines. The label is flipped and written to the toggle.
                if(contentToggleLabel == "收起") {
                    contentView.setMaxLines(3);
                    contentView.requestLayout();
                    contentToggleLabel = "显示更多";
                } else if (contentToggleLabel == "显示更多"){
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();
                    contentToggleLabel = "收起";
                }
                contentToggleView.setText(contentToggleLabel);
            } else if(v.getId() == R.id.tv_catalog_show) {
                if(catalogToggleLabel == "收起") {
                    catalogView.setMaxLines(3);
                    catalogView.requestLayout();
                    catalogToggleLabel = "显示更多";
                } else if (catalogToggleLabel == "显示更多"){
                    catalogView.setMaxLines(Integer.MAX_VALUE);
                    catalogView.requestLayout();
                    catalogToggleLabel = "收起";
                }
                catalogToggleView.setText(catalogToggleLabel);
            }  else if(v.getId() == moreLayout.getId()) {
                Object tag = dataView.getTag();
                if(tag != null && tag instanceof BookInfo) {
                    Intent intent = new Intent(context, SelectShareTypeActivity.class);
                    intent.putExtra("M_ID", bookId);
                    startActivityForResult(intent, 211);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(requestCode == 209 && resultCode == 209) {
                dataView.getTag();
            } else if(requestCode == 210 && resultCode == 210) {
                // 借用
                Object tag = dataView.getTag();
                if (tag instanceof BookInfo) {
                    BookInfo bookInfo = (BookInfo) tag;
                    bookInfo.setShareState(1);
                    dataView.setTag(bookInfo);
                    updateShareButton(bookInfo);
                }
            } else if (requestCode == 1010 && data != null) {

                try {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> images = new ArrayList<>();
                    for (LocalMedia media : selectList) {
                        if (media.isCompressed()) {
                            images.add(media.getCompressPath());
                        } else {
                            images.add(media.getPath());
                        }
                    }

                    if(commentDialog != null)
                        commentDialog.addImages(images);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the chat cache with the owner's id, name and avatar (null when the photo URL is
     * empty). It then opens a private conversation with the owner, passing an item summary under
     * "INFO_OWNER". The summary's name falls back to the content text when the name is empty.
     */
    private void startChat(BookInfo bookInfo) {
        UserInfo userInfo = new UserInfo("" + bookInfo.getUserId(), bookInfo.getShowUser(), TextUtils.isEmpty(bookInfo.getPhotoUrl()) ? null : Uri.parse(bookInfo.getPhotoUrl()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        LChatOwner owner = new LChatOwner();
        owner.setInformationId(bookInfo.getInfomationpushId());
        owner.setName(TextUtils.isEmpty(bookInfo.getName()) ? bookInfo.getContent() : bookInfo.getName());
        owner.setShowUser(bookInfo.getShowUser());
        owner.setImgUrl(bookInfo.getImgUrl());
        owner.setPhotoUrl(bookInfo.getPhotoUrl());
        owner.setShareState(bookInfo.getShareState());
        owner.setPushType(bookInfo.getPushType());
        owner.setDataType(bookInfo.getDataType());
        owner.setValuation(bookInfo.getValuation());

        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO_OWNER", owner);

        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, "" + bookInfo.getUserId(), bookInfo.getShowUser(), bundle);
    }

    /**
     * Each call builds a new dialog and replaces the stored reference, so image results always
     * reach the latest dialog.
     */
    private void showCommentDialog(boolean isReplay, String nickName, Long userId, Long replyId, Long commentId, Long mainCommentId) {
        commentDialog = new CommentDialog(rootView, context, this, isReplay, nickName, userId, replyId, commentId, mainCommentId);
        commentDialog.show();
    }
}
