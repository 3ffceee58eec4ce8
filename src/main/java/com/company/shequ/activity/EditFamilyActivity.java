/*
 * Edits one family relation passed in as the serializable FAMILY_MEMBER extra, prefilling name,
 * relation and age. Tapping the right-hand text validates the fields and sends request 46, an
 * update whose values travel in the URL query. On success the same object is updated with the
 * entered values and returned to the caller.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.UserRelationExtend;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

public class EditFamilyActivity extends BaseActivity implements View.OnClickListener{
	private EditText nameEdit,relationEdit,ageEdit;
	/**
	 * Null when the extra is missing; fillFields then clears the fields and validateInput refuses
	 * to submit.
	 */
	private UserRelationExtend member;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_family);
		super.onActivityAttached(this);
		setTitleText("编辑家庭成员");
		setRightTextVisibility(View.VISIBLE);
		setRightText("完成");
		member=(UserRelationExtend) getIntent().getExtras().getSerializable("FAMILY_MEMBER");
		bindViews();
		fillFields();
    }
	
	private void fillFields(){
		if(null!= member){
			nameEdit.setText(member.getTargetUserName());
			relationEdit.setText(member.getRelationName());
			// Concatenating with an empty string turns the numeric age into text for the field.
			ageEdit.setText(""+member.getTargetUserAge());
		}else{
			nameEdit.setText("");
			relationEdit.setText("");
			ageEdit.setText("");
		}
	}
	
	private void bindViews(){
		nameEdit		= (EditText)findViewById(R.id.edit_username);
		relationEdit	= (EditText)findViewById(R.id.edit_relation);
		ageEdit			= (EditText)findViewById(R.id.edit_age);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==rightText.getId()){
			if(validateInput()){
				LoadingDialog.showLoading(context);
				startRequest(46);
			}
		}
	}
	
	private boolean validateInput(){
		String name=nameEdit.getText().toString();
		String relation=relationEdit.getText().toString();
		String age=ageEdit.getText().toString();
		// The record's id is checked first because the update URL needs it. The later checks only
		// require non-empty text, so the age is not checked for being numeric here.
		if(null==member||null==member.getUserRelationId()){
			ToastUtil.showToast(context, "参数错误");
			return false;
		}else if(TextUtils.isEmpty(name)){
			ToastUtil.showToast(context, "请输入用户名字");
			return false;
		}else if(TextUtils.isEmpty(relation)){
			ToastUtil.showToast(context, "请输入用户关系");
			return false;
		}else if(TextUtils.isEmpty(age)){
			ToastUtil.showToast(context, "请输入用户年龄");
			return false;
		}
		return true;
	}
	
	@Override
	public Object requestData(int callId, String json) throws Exception {
		Object obj=null;
		if(callId==46){
			// The values are encoded before being joined into the query string, so spaces or '&'
			// in the name or relation do not change how the URL is read.
			String url="api/UserRelation/updateUserRelation"+"?userRelationId="+member.getUserRelationId()
					+"&relationName="+Uri.encode(relationEdit.getText().toString())
					+"&targetUserName="+Uri.encode(nameEdit.getText().toString())
					+"&targetUserAge="+Uri.encode(ageEdit.getText().toString());
			// Empty body; everything is sent in the URL built above.
			obj=httpClient.requestObject(url, "", Object.class);
		}else{
			obj=super.requestData(callId, json);
		}
		return obj;
	}
	
	@Override
	public void onDataUpdate(int callId, Object obj) {
		if(callId==46){
			try {
				ResultJson result=(ResultJson) obj;
				if(result.getCode()==200){
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, "修改成功");
					Intent intent=new Intent();
					member.setTargetUserName(nameEdit.getText().toString());
					member.setRelationName(relationEdit.getText().toString());
					// parseInt throws on non-numeric text; that goes to the catch below, which
					// dismisses the dialog and shows the error.
					member.setTargetUserAge(Integer.parseInt(ageEdit.getText().toString()));
					Bundle extras=new Bundle();
					extras.putSerializable("FAMILY_MEMBER", member);
					intent.putExtras(extras);
					// The caller receives the updated member in the FAMILY_MEMBER extra with
					// result code 205.
					setResult(205, intent);
					finish();
				}else{
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, result.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				LoadingDialog.dismissLoading(context);
				ToastUtil.showError(context, ex);
			}
		}
	}
	@Override
	protected int getTitleBackground() {
		return R.drawable.bg_title_red;
	}
}
