/*
 * Lets the user create a new group or edit an existing one, chosen by the CREATE_GROUP boolean
 * extra. Create mode requires a nonzero commSortId extra. Edit mode requires a nonzero M_ID and
 * prefills the passed image, name and intro. Submitting first uploads a newly picked avatar as
 * request 29, then sends the group as request 30 (create) or 96 (update), and onDataUpdate chains
 * these steps by callId. A LoadingDialog is shown at submit, and the failure branches below
 * dismiss it.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommGroup;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ImageSaver;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.PhotoTypeDialog;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avatarView;
	private EditText groupNameEdit, groupIntroEdit;
	private Button submitButton;
	/**
	 * True when started with CREATE_GROUP; it decides which extras onCreate requires and whether
	 * saveGroup sends request 30 or 96.
	 */
	private boolean isCreateMode;
	private Long commSortId;
	/**
	 * Set only by setAvatar after a camera or gallery pick. When non-null, submit uploads it
	 * before saving; otherwise the existing groupImgUrl is reused.
	 */
	private Uri avatarUri;
	private String groupImgUrl;// 修改时，群组头像地址存在
	private String groupName;
	private String groupIntro;
	private Long groupId;// 修改群信息时存在

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		ActivityLayoutFixer.assistActivity(this);
		super.onActivityAttached(this);
		isCreateMode = getIntent().getBooleanExtra("CREATE_GROUP", false);
		bindViews();

		if (isCreateMode) {
			setTitleText("新建群");
			commSortId = getIntent().getLongExtra("commSortId", 0);
			// getLongExtra defaults to 0, so a missing extra is treated as invalid and the screen
			// closes before anything else is set up.
			if (0 == commSortId) {
				ToastUtil.showToast(context, "参数错误");
				finish();
				return;
			}
		} else {
			setTitleText("编辑群");
			// 在修改时，获取群id,群头像，群名称，简介
			groupId = getIntent().getLongExtra("M_ID", 0);
			if (0 == groupId) {
				ToastUtil.showToast(context, "参数错误");
				finish();
			} else {
				groupImgUrl = getIntent().getStringExtra("groupImg");
				groupName = getIntent().getStringExtra("groupName");
				groupIntro = getIntent().getStringExtra("groupIntro");
				submitButton.setText("保存");
				isFastClick();
			}
		}
	}

	/**
	 * Prefills the avatar, name and intro from the edit extras. Each is applied only when
	 * non-empty, so a missing extra leaves that view as laid out.
	 */
	private void isFastClick() {
		if (!TextUtils.isEmpty(groupImgUrl)) {
			ImageLoaderUtil.displayImage2(this, groupImgUrl, avatarView);
		}
		if (!TextUtils.isEmpty(groupName)) {
			groupNameEdit.setText(groupName);
		}
		if (!TextUtils.isEmpty(groupIntro)) {
			groupIntroEdit.setText(groupIntro);
		}
	}

	private void bindViews() {
		avatarView = (ImageView) findViewById(R.id.img_upload);
		groupNameEdit = (EditText) findViewById(R.id.edit_group_name);
		groupIntroEdit = (EditText) findViewById(R.id.edit_group_intro);
		submitButton = (Button) findViewById(R.id.btn_submit);

		avatarView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_upload) {
			PhotoTypeDialog dialog = new PhotoTypeDialog(context, this,
					new PhotoTypeDialog.PhotoTypeListener() {
						@Override
						public void onItemSelected(Dialog dialog, int type) {
							// Type 1 opens the camera and type 2 the image picker; any other type
							// just closes the dialog.
							if (type == 1) {
								openCamera();
							} else if (type == 2) {
								openImagePicker();
							}
							dialog.dismiss();
						}
					});
			dialog.show();
		} else if (v.getId() == R.id.btn_submit) {
			// Shown before validation; a failed check dismisses it here, otherwise submit and
			// onDataUpdate dismiss it on their outcomes.
			LoadingDialog.showLoading(context);
			if (validateInput())
				submit();
			else
				LoadingDialog.dismissLoading(context);
		}
	}

	private void submit() {
		try {
			if (null != avatarUri) {
				// Decodes the picked image and hands ImageSaver's result to request 29, whose
				// reply in onDataUpdate carries the image address passed on to saveGroup.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), avatarUri);
				startRequestById(ImageSaver.saveBitmap(bitmap), 29);
			} else {
				// 编辑群信息的时候，用户并没有修改群头像
				if (TextUtils.isEmpty(groupImgUrl)) {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, "请选择群组头像");
				} else {
					saveGroup(groupImgUrl);
				}
			}
		} catch (Exception e) {
			// A failure decoding or saving the bitmap only dismisses the dialog and logs; no
			// message is shown.
			LoadingDialog.dismissLoading(context);
			e.printStackTrace();
		}
	}

	private void saveGroup(String imgurl) {
		try {
			// Stored so the edit-mode success branch returns the address actually sent, whether
			// newly uploaded or the original one.
			groupImgUrl = imgurl;
			CommGroup param = new CommGroup();
			param.setName(groupNameEdit.getText().toString());
			param.setGroupIntro(groupIntroEdit.getText().toString());
			param.setImgUrl(imgurl);
			// The owner is the stored userId preference, 0 when absent.
			param.setOwnerUserId(SpUtils.getLong(this, "userId", 0L));
			param.setCommSortId(commSortId);
			if (isCreateMode) {
				startRequestById(JsonUtils.toJson(param), 30);
			} else {
				// Updates identify the group by groupId; commSortId and owner id are cleared so
				// they are not part of the update.
				param.setGroupId(groupId);
				param.setCommSortId(null);
				param.setOwnerUserId(null);
				startRequestById(JsonUtils.toJson(param), 96);
			}
		} catch (Exception ex) {
			LoadingDialog.dismissLoading(context);
			ex.printStackTrace();
			ToastUtil.showToast(context, ex.getMessage());
		}
	}

	private boolean validateInput() {
		String groupName = groupNameEdit.getText().toString();
		String groupIntro = groupIntroEdit.getText().toString();
		// An avatar counts as present if one was picked now or the edit extras supplied an
		// address. Checks stop at the first failure, each with its own toast.
		if (null == avatarUri && TextUtils.isEmpty(groupImgUrl)) {
			ToastUtil.showToast(context, "请上传群头像");
			return false;
		} else if (TextUtils.isEmpty(groupName)) {
			ToastUtil.showToast(context, "请输入群名称");
			return false;
		} else if (TextUtils.isEmpty(groupIntro)) {
			ToastUtil.showToast(context, "请输入群介绍");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the image pick result; when the returned Intent has no data Uri, the
		// inherited photoUri is used instead.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Uri imgUri = null;
			if (null != data && data.getData() != null) {
				imgUri = data.getData();
			} else {
				imgUri = photoUri;
			}
			if (null != imgUri) {
				setAvatar(imgUri);
			}
		} else if (requestCode == 500) {
			startRequest(500);
		}
	}

	private void setAvatar(Uri imgUri) {
		this.avatarUri = imgUri;
		avatarView.setImageURI(this.avatarUri);
	}

	@Override
	protected int getTitleBackground() {
		return R.drawable.bg_title_red;
	}

	@Override
	public Object requestData(int callId, String json) throws Exception {
		Object obj = null;
		// Only 30 and 96 are handled here; upload request 29 and anything else are delegated to
		// the base class.
		if (callId == 30) {
			obj = httpClient.requestObject("api/Group/createGroup", json, CommGroup.class);
		} else if (callId == 96) {
			obj = httpClient.requestObject("api/Group/updateGroup", json, Object.class);
		} else {
			obj = super.requestData(callId, json);
		}
		return obj;
	}

	@Override
	public void onDataUpdate(int callId, Object obj) {
		try {
			if (callId == 29) {
				ResultJson status = (ResultJson) obj;
				if (status.getCode() == 200) {
					// Code 200 with empty data is treated as a failed upload; otherwise the data
					// string is the image address for saveGroup.
					if (TextUtils.isEmpty((CharSequence) status.getData())) {
						LoadingDialog.dismissLoading(context);
						ToastUtil.showToast(context, status.getMessage());
					} else {
						saveGroup((String) status.getData());
					}
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, status.getMessage());
				}
			} else if (callId == 30) {
				ResultJson result = (ResultJson) obj;
				if (result.getCode() == 200) {
					LoadingDialog.dismissLoading(context);
					// On create, the returned group opens its detail screen and its id, name and
					// image are pushed into the RongIM group info cache before this screen
					// finishes.
					CommGroup group = (CommGroup) result.getData();
					openGroupDetail(group);
					// 刷新群信息
					RongIM.getInstance().refreshGroupInfoCache(
							new Group("" + group.getGroupId(), group.getName(),
									Uri.parse(group.getImgUrl())));
					finish();
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, result.getMessage());
				}
			} else if (callId == 96) {
				ResultJson result = (ResultJson) obj;
				if (result.getCode() == 200) {
					LoadingDialog.dismissLoading(context);
					// Returns the saved name, intro and image address to the caller with result
					// code 212.
					Intent intent = new Intent();

					intent.putExtra("groupName", groupNameEdit.getText()
							.toString());
					intent.putExtra("groupIntro", groupIntroEdit.getText()
							.toString());
					intent.putExtra("groupImg", groupImgUrl);
					setResult(212, intent);
					finish();
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, result.getMessage());
				}
			}
		} catch (Exception e) {
			// Cast or field errors in any branch end here, with the dialog dismissed and the error
			// shown.
			e.printStackTrace();
			LoadingDialog.dismissLoading(context);
			ToastUtil.showError(context, e);
		}
	}

	/**
	 * Starts GroupDataActivity for the new group with M_IS_CREATE_GROUP set, expecting a result
	 * under request code 500.
	 */
	private void openGroupDetail(CommGroup group) {
		try {
			Intent intent = new Intent(context, GroupDataActivity.class);
			intent.putExtra("M_ID", group.getGroupId());
			intent.putExtra("M_IS_CREATE_GROUP", true);
			startActivityForResult(intent, 500);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showError(context, e);
		}
	}

}
