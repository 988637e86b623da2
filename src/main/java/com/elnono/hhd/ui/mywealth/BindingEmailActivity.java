/*
 * Lets the logged-in user enter an email address and submit it from the title bar's right button.
 * bindingEmail sends the user id and the typed text; on a successful response it opens
 * ResultDetailsActivity with type "bindingEmail" and finishes, so back navigation skips this form.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindingEmailActivity extends BaseActivity {
	private EditText mEmailEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		setupView();
	}
	private void setupView(){
		titleManager.setLeftLayout(R.string.cancel, R.drawable.back);
		titleManager.setTitleTxt(R.string.binding_email);
		// The title bar's right button is the only trigger for submission.
		titleManager.setRightLayout(R.string.next,0,new TitleManager.RightLayoutListener() {
			@Override
			public void rightOnListener() {
				bindingEmail();
			}
		});
		mEmailEdt = find(R.id.modify_content_edt);
		find(R.id.delete_img).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//清空邮箱输入框
				mEmailEdt.setText("");
			}
		});
	}
	
	/**
	 * 绑定邮箱
	 */
	private void bindingEmail(){
		LoginManager.isLogin(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", app.getLoginUserId());
		map.put("OPT", "263");
		// The address is sent exactly as typed, an empty string included.
		map.put("email", mEmailEdt.getText().toString());
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				// This inner map shadows the request map and only carries the extras for the next
				// screen.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "bindingEmail");
				UiManager.switcher(context, map, ResultDetailsActivity.class);
				context.finish();
			}
		}, null);
	}
	
}
