/*
 * Lets the user set a new password for the mobile number passed in the "mobile" extra, then opens
 * MainActivity. The new-password field drives the submit button: every text change re-runs the
 * length check, so the button is enabled only while the trimmed text is 6 to 15 characters. A
 * check box toggles the field between masked and visible text. Pressing the button sends the
 * mobile number with spaces removed and the 3DES-encrypted password in a GET request, and the
 * success callback opens the main screen and closes this one.
 */
package com.elnono.hhd.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.shove.security.Encrypt;
import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingNewPwdActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

	private TextView mPhoneTxt;
	private EditText mNewPwdEdt;
	private Button mIntoMainBtn;
	/**
	 * Mobile number as received from the intent, spaces included; modifyPwd strips them before
	 * sending.
	 */
	private String  phoneTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_setting_new_password);
		setupView();
		initData();
	}
	private void setupView(){
		titleManager.setLeftLayout(R.string.back, R.drawable.back);
		titleManager.setTitleTxt(R.string.setting_pwd);
		mPhoneTxt=find(R.id.phone_txt);
		mNewPwdEdt=find(R.id.new_pwd_edt);
		mIntoMainBtn=find(R.id.into_main_btn);
		mIntoMainBtn.setOnClickListener(this);
		mNewPwdEdt.addTextChangedListener(new NewPwdListener());
		CheckBox checkBox=find(R.id.show_pwd_box);
		checkBox.setOnCheckedChangeListener(this);
	}
	
	private void initData(){
		// The number is shown only when non-empty; otherwise the label keeps its layout text.
		phoneTxt=getIntent().getStringExtra("mobile");
		if(!TextUtils.isEmpty(phoneTxt)){
			mPhoneTxt.setText(phoneTxt);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mNewPwdEdt.setInputType(isChecked?InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				:InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Changing the input type moves the cursor to the start, so it is put back after the last
		// character.
		mNewPwdEdt.setSelection(mNewPwdEdt.getText().toString().length());
	}
	
	//判断密码是否符合要求
	private boolean isPwd(String pwd){
		// Length is counted after trimming: "  abc12 " gives 5 and fails, while "abcdef" gives 6
		// and passes.
		int len=pwd.trim().length();
		if(len>=6&&len<=15){
			return true;
		}else{
			return false;
		}
	}
	
	class NewPwdListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			mIntoMainBtn.setEnabled(isPwd(s.toString()));
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPwd(){
		// Removes every space, so "12 34 56" becomes "123456".
		String phone = phoneTxt.replace(" ", "");
		String pwd=mNewPwdEdt.getText().toString();
		Map<String, String> map=new HashMap<String, String>();
		map.put("mobile", phone);
		//加密
		map.put("newPassword", Encrypt.encrypt3DES(pwd, "YOUR_3DES_KEY"));
		map.put("OPT", "122");
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				//直接跳转到首页 
				UiManager.switcher(context, MainActivity.class);
				context.finish();
			}
		}, null);
	}
	
	@Override
	public void onClick(View v) {
		if(v==mIntoMainBtn){
			modifyPwd();
		}
	}
}
