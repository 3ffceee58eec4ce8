/*
 * Shows the detail screen of one assembly-hall item and lets the user like or unlike it, vote on
 * it and comment on it. Each request starts with startRequestById and an option code; requestData
 * builds the HTTP call for that code, and onDataUpdate handles the result under the same code. The
 * tag on dataView holds the AssemblyHallExtend currently shown. It is cleared before a load, set
 * when a detail arrives, and read by the praise click and the praise refresh. A header view is
 * inflated once and filled on every detail load, and a comment-reply list fragment is added after
 * the first successful load only.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.AssemblyHallExtend;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.model.LInfoUpdate;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CommentDialog;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AssemblyHallDetailActivity1 extends BaseActivity implements
		View.OnClickListener, QuickAdapterDelegate {
	/**
	 * Item id from the "M_ID" intent extra; it defaults to 0, which makes onCreate close the
	 * screen, and every request URL here is built from it.
	 */
	private Long infoId;
	/**
	 * Its tag holds the shown detail; while the tag is null, a praise tap only shows the
	 * parameter-error toast.
	 */
	private View dataView;
	private TextView supportCountText;
	private TextView oppositionCountText;
	private TextView scanCountText;
	private LinearLayout praiseLayout;
	private LinearLayout commentLayout;
	private GifImageView likePicView;

	/**
	 * Inflated once in onCreate and returned from createHeaderView; fillInfo, setCommentCount and
	 * updatePraise find their text views inside it.
	 */
	private View headerView;
	/**
	 * Latest comment dialog, kept so that images picked in onActivityResult can be added to it.
	 */
	private CommentDialog commentPopup;

	private View rootView;
	/**
	 * Ensures showReplyFragment runs only on the first successful detail load, so a reload after a
	 * vote does not replace the list.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.activity_assembly_hall_detail,
				null);
		setContentView(rootView);

		ActivityLayoutFixer.assistActivity(this);
		super.onActivityAttached(this);

		setTitleText("详情");

		// Binds the bottom-bar views and their click listeners; this must come before
		// onClick(commentLayout) and loadInfo, which use commentLayout and dataView.
		isFastClick();
		infoId = this.getIntent().getLongExtra("M_ID", 0L);
		boolean commentFlag = this.getIntent().getBooleanExtra("M_COMMENT",
				false);
		String eventId = this.getIntent().getStringExtra("M_TARGET_ID");
		if (!TextUtils.isEmpty(eventId)) {
			AppEventUtil.handleTargetId(eventId);
		}
		if (infoId == 0) {
			ToastUtil.showToast(context, "请求参数错误");
			finish();
			return;
		}
		// Option 16 records a view of this item; its reply updates the view count and is broadcast
		// in onDataUpdate.
		startRequestById("" + infoId, 16);

		// When the screen is opened with "M_COMMENT" set to true, the comment dialog opens at
		// once, as if the comment bar had been tapped.
		if (commentFlag) {
			onClick(commentLayout);
		}

		headerView = LayoutInflater.from(context).inflate(
				R.layout.head_assembly_hall_detail, null);
		supportCountText = (TextView) headerView
				.findViewById(R.id.tv_support_count);
		oppositionCountText = (TextView) headerView
				.findViewById(R.id.tv_opposition_count);

		// Shows the loading dialog and requests the detail (option 50); showDetail handles the
		// reply.
		loadInfo();
	}

	private void isFastClick() {
		dataView = findViewById(R.id.view_data);
		praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
		likePicView = (GifImageView) findViewById(R.id.gif_pic_like);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		likePicView.setImageResource(R.mipmap.pic_like_normal);
		praiseLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
	}

	@Override
	public Object requestData(int options, String param) throws Exception {
		// Options: 50 loads the detail, 51 and 52 vote with voteAgreen true only for 51 (52 sends
		// voteAgreen=false), and 15 reads the field infoId rather than param; any other code is
		// passed to the base class.
		if (options == 50) {
			// 请求
			return httpClient.requestObject("api/assemblyHall/getAssHallInfo"
					+ "?infomationPushId=" + param, "",
					AssemblyHallExtend.class);
		} else if (options == 51 || options == 52) {
			// 投票
			String url = "?infomationPushId=" + param + "&voteAgreen="
					+ (options == 51);
			return httpClient.requestObject("api/assemblyHall/vote" + url, "",
					Object.class);
		} else if (options == 15) {

			// 查询详情
			return httpClient.requestObject("api/InformationPush/infoDetails"
					+ "?infomationPushId=" + infoId, "", CommExtend.class);
		}
		return super.requestData(options, param);
	}

	@Override
	public void onDataUpdate(int options, Object data) {
		try {

			if (options == 50) {
				ResultJson result = (ResultJson) data;
				if (result.getCode() == 200) {
					AssemblyHallExtend detail = (AssemblyHallExtend) result
							.getData();
					showDetail(detail);
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, result.getMessage());
				}
			} else if (options == 51 || options == 52) {
				ResultJson json = (ResultJson) data;
				// Reloads the detail so the support and opposition counts refresh; by this point
				// firstLoad is false, so the fragment is not added again.
				if (json.getCode() == 200) {
					// 投票成功后重新加载详情
					startRequestById("" + infoId, 50);
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, json.getMessage());
				}
			} else if (options == 16) {
				// 浏览记录
				ResultJson json = (ResultJson) data;
				if (json.getCode() == 200) {
					// The new view count from the server is sent as JSON in a "SCAN_RECORD" local
					// broadcast, together with the item id.
					LInfoUpdate infoEntity = new LInfoUpdate();
					infoEntity.setInfoId(infoId);
					infoEntity.setScanCount((Integer) json.getData());
					if (scanCountText != null) {
						// A null count from the server is shown as 0.
						scanCountText.setText(""
								+ (json.getData() == null ? 0
										: (Integer) json.getData()));
					}
					LocalBroadcastHelper.getInstance(context).sendBroadcast(
							"SCAN_RECORD",
							JsonUtils.toJson(infoEntity));
				}
			} else if (options == 25 || options == 24) {
				// 赞/取消赞
				ResultJson json = (ResultJson) data;
				if (json.getCode() == 200) {
					LoadingDialog.dismissLoading(context);
					// The tag holds the detail object on screen; updating it in place keeps the
					// next praise tap choosing like or unlike correctly.
					Object tag = dataView.getTag();
					if (tag instanceof AssemblyHallExtend) {
						// 刷新赞数量和状态
						final AssemblyHallExtend detail = (AssemblyHallExtend) tag;
						// Option 24 means liked and 25 means unliked; the server returns the new
						// praise count as data.
						detail.setPraise(options == 24);
						detail.setPraiseCount((Integer) json.getData());
						if (detail != null) {
							// An unlike refreshes at once; a like waits 1000 ms, the length of the
							// bounce animation in updatePraise, so the icon and count change after
							// the animation ends.
							if (options == 25) {
								// 取消赞直接刷新状态
								updatePraise(false, detail.isPraise(),
										detail.getPraiseCount());
							} else {
								// 赞延时刷新让动画执行完
								new Handler(Looper.myLooper()).postDelayed(
										new Runnable() {
											@Override
											public void run() {
												updatePraise(false, detail
														.isPraise(), detail
														.getPraiseCount());
											}
										}, 1000);
							}
						}
						dataView.setTag(detail);
					}
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, json.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, such as a failed cast of an unexpected result, is shown as a
			// toast with its message.
			ToastUtil.showToast(context, e.getMessage());
		}
	}

	/** 显示详情 */
	private void showDetail(AssemblyHallExtend detail) {
		// The tag is set before the null check, so a missing detail also clears it.
		dataView.setTag(detail);
		try {
			if (detail == null) {
				// 不存在的议事厅或已被删除
				LoadingDialog.dismissLoading(context);
				ToastUtil.showToast(context, "不存在的议事厅或已被删除");
				finish();
				return;
			}
			// fillInfo also dismisses the loading dialog once the header is filled.
			fillInfo(detail);
			showCounts(detail);
			if (firstLoad) {
				showReplyFragment();
				firstLoad = false;
			}
		} catch (Exception e) {
			LoadingDialog.dismissLoading(context);
			e.printStackTrace();
		}
	}

	private void showCounts(AssemblyHallExtend detail) {
		// Null counts are shown as "0".
		supportCountText.setText(detail.getSupportCount() == null ? "0" : ""
				+ detail.getSupportCount());
		oppositionCountText.setText(detail.getOppositionCount() == null ? "0"
				: "" + detail.getOppositionCount());
		dataView.setTag(detail);
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.ll_comment) {
				// The comment bar opens a top-level comment dialog: no reply target, user or main
				// comment.
				showCommentDialog(false, null, infoId, null, null, null);
			} else if (view.getId() == R.id.ll_praise
					|| view.getId() == R.id.ll_praise_b) {
				// 赞
				Object tag = dataView.getTag();
				if (tag != null) {
					if (tag instanceof AssemblyHallExtend) {
						if (((AssemblyHallExtend) tag).isPraise()) {
							startRequestById("" + infoId, 25);
						} else {
							// 先播放点赞动画
							updatePraise(true, false, 0);
							startRequestById("" + infoId, 24);
						}
					}
				} else {
					ToastUtil.showToast(context, "请求参数错误");
				}
			}
		} catch (Exception e) {

		}

	}

	private void showReplyFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Builds the comment-reply list for this item and places it in fragment_content; commit is
		// asynchronous, so the fragment appears after this method returns.
		BaseListFragment frag = BaseListFragment.newInstance2(
				"api/InformationPush/commmentReply" + "?infomationPushId="
						+ infoId, "post", "", true, 52);
		ft.replace(R.id.fragment_content, frag);
		ft.commit();
	}

	@Override
	public void onItemClick2(BaseQuickAdapter adapter, View view, int position,
			int viewType) {
		// 回复
		try {

			// Tapping a comment opens a reply dialog; a comment with no main comment is itself
			// top-level and becomes the main one, so comment 7 gives main 7, while a reply with
			// main 7 keeps main 7.
			CommentExtend data = (CommentExtend) adapter.getItem(position);
			Long mainCommmentId = data.getMainCommentId();
			mainCommmentId = mainCommmentId == null ? data.getCommentId()
					: mainCommmentId;
			showCommentDialog(true, data.getShowUser(), infoId,
					data.getUserId(), data.getCommentId(), mainCommmentId);
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view,
			int position, int viewType) {

	}

	@Override
	public View createHeaderView(int layoutId) {
		return headerView;
	}

	@Override
	public int getItemType(int position) {
		// Every row uses the same comment layout, whatever its position.
		return R.layout.item_comm_list_detail_comment;
	}

	@Override
	public String getTitle(int position) {
		return "CommentExtend";
	}

	@Override
	public String getSubtitle(int type) {
		return null;
	}

	@Override
	public List<BaseAdapterModel> getChildren(int type) {
		// Maps each view id in the row layout to the CommentExtend field shown in it; only the
		// portrait entry passes true.
		List<BaseAdapterModel> childModels = new ArrayList<BaseAdapterModel>();
		// 评论列表
		childModels.add(new BaseAdapterModel(R.id.c_img_user_portrait,
				"photoUrl", true));
		childModels
				.add(new BaseAdapterModel(R.id.tv_username, "showUser", false));

		childModels.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));

		childModels.add(new BaseAdapterModel(R.id.tv_comment_date,
				"commentDate", false));
		return childModels;
	}

	/** 加载详情 */
	private void loadInfo() {
		// Clearing the tag means a praise tap during loading shows the error toast and does not
		// act on the previous detail.
		dataView.setTag(null);
		LoadingDialog.showLoading(context);
		startRequestById("" + infoId, 50);
	}

	private void fillInfo(AssemblyHallExtend detail) {
		TextView titleText = (TextView) headerView.findViewById(R.id.tv_title);
		TextView nicknameText = (TextView) headerView
				.findViewById(R.id.tv_nickname);
		TextView dateText = (TextView) headerView
				.findViewById(R.id.tv_push_date);
		TextView subjectText = (TextView) headerView
				.findViewById(R.id.tv_content);
		LinearLayout picLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_img);
		LinearLayout voiceLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_voice);
		CommonSoundItemView soundView = (CommonSoundItemView) headerView
				.findViewById(R.id.pp_sound_item_view);
		// An empty audio URL hides the voice row; otherwise the sound view gets an AudioEntity
		// with that URL.
		if (TextUtils.isEmpty(detail.getAudioUrl())) {
			voiceLayout.setVisibility(View.GONE);
		} else {
			AudioEntity audio = new AudioEntity();
			audio.setUrl(detail.getAudioUrl());
			soundView.setSoundData(audio);
			voiceLayout.setVisibility(View.VISIBLE);
		}
		titleText.setText(detail.getPushTitle());
		nicknameText.setText(detail.getCommunityName());
		dateText.setText(AppUtils.formatTimeAgo(detail.getPushDate()));
		subjectText.setText(detail.getPushContent());

		if (!TextUtils.isEmpty(detail.getFileUrls())) {
			// fileUrls is comma-separated: "a.jpg,b.jpg" gives two URLs, shown from index 0; with
			// no URLs, picLayout keeps the visibility set in its layout.
			String[] urls = detail.getFileUrls().split(",");
			if (urls.length > 0) {
				picLayout.setVisibility(View.VISIBLE);
				displayImages(picLayout, urls, 0);
			}
		}
		updatePraise(false, detail.isPraise(), detail.getPraiseCount());
		setCommentCount(detail.getCommentCount());

		LoadingDialog.dismissLoading(context);
	}

	private void setCommentCount(Integer commentCount) {
		TextView tv_comment_num_show = (TextView) headerView
				.findViewById(R.id.tv_comment_num_show);
		tv_comment_num_show.setText((commentCount == null ? 0 : commentCount)
				+ "");
	}

	/**
	 * With animation true, praise and praiseCount are ignored: only the liked icon and a bounce
	 * are shown. With animation false, the icon and both count labels are set from the arguments,
	 * and a null count is shown as 0.
	 */
	private void updatePraise(boolean animation, boolean praise,
			Integer praiseCount) {
		// 赞
		if (animation) {
			likePicView.setImageResource(R.mipmap.pic_like_praise);
			AnimatorSet animatorSet = new AnimatorSet();// 动画集合
			// Scales X and Y together from 1.0 to 1.5 and back to 1.0 over 1000 ms with a bounce
			// interpolator.
			ObjectAnimator a1 = ObjectAnimator.ofFloat(likePicView, "scaleX",
					1.0f, 1.5f, 1.0f);
			ObjectAnimator a2 = ObjectAnimator.ofFloat(likePicView, "scaleY",
					1.0f, 1.5f, 1.0f);
			animatorSet.play(a1).with(a2);
			animatorSet.setDuration(1000);
			animatorSet.setInterpolator(new BounceInterpolator());
			animatorSet.start();
		} else {
			if (praise) {
				likePicView.setImageResource(R.mipmap.pic_like_praise);
			} else {
				likePicView.setImageResource(R.mipmap.pic_like_normal);
			}
			TextView tv_praise_num = (TextView) headerView
					.findViewById(R.id.tv_praise_num);
			// This second count label is looked up in the activity layout, not the header; both
			// labels are null-checked.
			TextView tv_praise_num_b = (TextView) findViewById(R.id.tv_praise_num_b);
			if (tv_praise_num != null) {
				tv_praise_num.setText("" + (praiseCount == null ? 0 : praiseCount));
			}
			if (tv_praise_num_b != null) {
				tv_praise_num_b.setText("" + (praiseCount == null ? 0 : praiseCount));
			}
		}
	}

	// 在Activity重新由不可见变为可见的时候
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 209 && resultCode == 209) {
			try {
				Object tag = dataView.getTag();
				if (tag instanceof AssemblyHallExtend) {
					AssemblyHallExtend detail = (AssemblyHallExtend) tag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1010) {
			// Request 1010 returns images from PictureSelector; a compressed path is used when the
			// media was compressed, otherwise the original path.
			if (data != null) {
				try {
					List<LocalMedia> medias = PictureSelector
							.obtainMultipleResult(data);

					ArrayList<String> imgPaths = new ArrayList<>();
					for (LocalMedia meida : medias) {
						if (meida.isCompressed()) {
							imgPaths.add(meida.getCompressPath());
						} else {
							imgPaths.add(meida.getPath());
						}
					}
					if (commentPopup != null) {
						commentPopup.addImages(imgPaths);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showCommentDialog(boolean reply, String showUser,
			Long communityInfoId, Long userId, Long replyUserId,
			Long replyMainCommentId) {
		// A new dialog is made on each call and replaces the stored reference, so picked images go
		// to the most recent dialog.
		commentPopup = new CommentDialog(rootView, context, this, reply,
				showUser, communityInfoId, userId, replyUserId,
				replyMainCommentId);
		commentPopup.show();
	}

	@Override
	protected int getTitleBackground() {
		return R.drawable.bg_title_red;
	}

}
