/*
 * Shows one investment bill's amounts, periods, dates and status. A caller may pass the full
 * InvestDetailsInfo as the "investDetails" extra, which is shown at once; otherwise the bill is
 * fetched using the "billInvestId" and "bidId" extras, and nothing is requested if either is
 * empty. Both paths end in updateView, which reads only the info field and does nothing while it
 * is null.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.InvestDetailsInfo;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvestBillDetailsActivity extends BaseActivity {
	InvestDetailsInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wealth_financial_bill_details);	
		setupView();
		
		//先从传过来的intent中拿出值
		InvestDetailsInfo info = (InvestDetailsInfo) getIntent().getSerializableExtra("investDetails");
		if(info != null){
			this.info = info;
			updateView();
		}else{
			loadingData();
		}
	}
	
	private void setupView(){
		titleManager.setLeftLayout(R.string.back, R.drawable.back);
		titleManager.setTitleTxt(R.string.financial_the_details);
	}
	
	private void loadingData(){
		String billInvestId = (String) getIntent().getSerializableExtra("billInvestId");
		String bidId = (String) getIntent().getSerializableExtra("bidId");
		if(StringUtils.isEmpty(billInvestId) || StringUtils.isEmpty(bidId))return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "237");
		map.put("billInvestId", billInvestId);
		map.put("bidId", bidId);
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				JSONObject billInvestObj = obj.optJSONObject("billInvestInfo");
				// An empty billInvestInfo object is skipped, leaving info unchanged.
				if(billInvestObj != null && billInvestObj.length() > 0){
					info = FastJsonUtils.getBean(billInvestObj.toString(), InvestDetailsInfo.class);
				}
				//totalPeriod这字段不在内部，需要单独加入
				if(info != null){
					// totalPeriod sits at the response's top level; optInt yields 0 when it is
					// absent.
					info.setTotalPeriod(obj.optInt("totalPeriod"));
				}
				updateView();
			}
		}, null);
	}
	
	private void updateView(){
		if(info != null){
			setText(R.id.bill_invest_no_txt, info.getBillInvestNo());
			// Shown as the current period over the total, such as 3/12.
			setText(R.id.periods_txt, info.getPeriod()+"/"+info.getTotalPeriod());
			String amount = StringUtils.setAmount(info.getReceiveCorpus()+info.getReceiveInterest());
			setText(R.id.corpus_interest_txt,amount);
			setText(R.id.receive_corpus_txt, StringUtils.setAmount(info.getReceiveCorpus()));
			setText(R.id.receive_interest_txt, StringUtils.setAmount(info.getReceiveInterest()));
			setText(R.id.loan_fee_txt, StringUtils.setAmount(info.getLoanFee()));
			// Principal plus interest minus the fee, so 1000 + 50 - 5 gives 1045.
			double expectedArrival = info.getReceiveCorpus()+info.getReceiveInterest() - info.getLoanFee();
			setText(R.id.expected_arrival_txt, StringUtils.setAmount(expectedArrival));
			setText(R.id.receive_time_txt, TimeUtils.getTime(info.getReceiveTime()));
			// A real receive time of zero is shown as dashes instead of a formatted date.
			setText(R.id.real_repayment_time_txt, info.getRealReceiveTime() == 0 ? "- - - -" :TimeUtils.getTime(info.getRealReceiveTime()));
			setText(R.id.status_txt, info.getStatusStr());
		}
	}
}
