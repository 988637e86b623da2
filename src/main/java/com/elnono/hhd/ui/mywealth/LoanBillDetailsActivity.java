/*
 * Shows one loan repayment bill and lets the user start repaying it. onCreate fetches the bill
 * using the "billIdSign" and "bidId" extras, skipping the request when billIdSign is empty; the
 * response's billInfo is parsed into info and displayed. Status 0 or 1 shows as unpaid and enables
 * the repayment button, and any other status shows as paid and disables it. Repayment sends the
 * bill sign read from info, so it relies on the earlier fetch having filled that field; an HTML
 * reply opens WebViewActivity, and otherwise the bill is fetched again and the server message is
 * shown.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.LoanBillDetailsInfo;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;
import com.elnono.hhd.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoanBillDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set only by loadingData; repayment reads its billIdSign.
	 */
	private LoanBillDetailsInfo info;
	private Button mRepaymentBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wealth_loan_bill_details);
		setupView();
		loadingData();
	}
	
	private void setupView(){
		titleManager.setLeftLayout(R.string.back, R.drawable.back);
		titleManager.setTitleTxt(R.string.loan_bill_the_details);
		
		mRepaymentBtn = find(R.id.repayment_btn);
		mRepaymentBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadingData(){
		String billIdSign = (String) getIntent().getSerializableExtra("billIdSign");
		String bidId = (String) getIntent().getSerializableExtra("bidId");
		// Only billIdSign is checked; bidId is put into the map whatever its value.
		if(StringUtils.isEmpty(billIdSign))return;
		Map<String,String> map =new HashMap<String, String>();
		map.put("OPT", "238");
		map.put("userId", app.getLoginUserId());
		map.put("billIdSign", billIdSign);
		map.put("bidId", bidId);
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				JSONObject billInfoObj = obj.optJSONObject("billInfo");
				if(billInfoObj != null){
					info = FastJsonUtils.getBean(billInfoObj.toString(), LoanBillDetailsInfo.class);
					//totalPeriod字段不在billInfo内部，所以要单独放进去
					info.setTotalPeriod(obj.optInt("totalPeriod"));
					updateView();
				}
			}
		}, null);
	}
	
	/**
	 * 更新UI
	 */
	private void updateView(){
		if(info != null){
			setText(R.id.bill_number_txt, info.getBillNo());
			setText(R.id.number_periods_txt, info.getPeriod()+"/"+info.getTotalPeriod());
			// The amount due combines principal and interest, so 2000 + 30 is formatted as 2030.
			setText(R.id.payment_amount_txt,StringUtils.setAmount(info.getRepaymentCorpus()+info.getRepaymentInterest()));
			setText(R.id.principal_txt, StringUtils.setAmount(info.getRepaymentCorpus()));
			setText(R.id.counter_fee_txt, StringUtils.setAmount(info.getRepaymentInterest()));
			// A zero time leaves the date label with its layout text.
			if(info.getRepaymentTime() != 0){
				setText(R.id.expire_date_txt, TimeUtils.getTime(info.getRepaymentTime()));
			}
			if(info.getRealRepaymentTime() != 0){
				setText(R.id.payment_date_txt, TimeUtils.getTime(info.getRealRepaymentTime()));
			}
			setText(R.id.status_txt, (info.getStatus() == 0 || info.getStatus() == 1)? "未还":"已还");
			if(info.getStatus() == 0 || info.getStatus() == 1){
				mRepaymentBtn.setEnabled(true);
			}else{
				mRepaymentBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * 进入还款
	 */
	private void repayment(){
		Map<String,String> map =new HashMap<String,String>();
		map.put("deviceType", "2");
		map.put("OPT", "235");
		map.put("userId", app.getLoginUserId());
		map.put("billIdSign", info.getBillIdSign());
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				// A non-empty html string is the page to open; when it is empty or missing,
				// optString returns "" and the bill is reloaded and the msg field is shown as a
				// toast.
				if(!StringUtils.isEmpty(obj.optString("html"))){
					Map<String,Object> mp=new HashMap<String, Object>();
					mp.put("title", R.string.repayment);
					mp.put("html", obj.optString("html"));
					//进入还款网页
					UiManager.switcher(context,mp,WebViewActivity.class);
				}else{
					//否则，刷新还款状态
					loadingData();
					T.showToast(context, obj.optString("msg"));
				}
			}
		}, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repayment_btn:
			repayment();
			break;
		default:
			break;
		}
	}
}
