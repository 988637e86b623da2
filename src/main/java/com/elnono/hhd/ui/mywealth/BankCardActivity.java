/*
 * Lists the logged-in user's bank cards and offers a footer row that starts card binding. The list
 * is fetched on every onResume, so it refreshes when the user returns from other screens, and it
 * is fetched again when a binding result comes back through onActivityResult. The request carries
 * the user id; the response's "records" array is parsed into BankCardInfo objects, and a new
 * adapter is set each time.
 */
package com.elnono.hhd.ui.mywealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.BankCardAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.BankCardInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.WebDataManager;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity {
	private ListView mBankCardListView;
	private List<BankCardInfo> bankCardInfoList;
	private View mListFootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wealth_bank_card);
		setupView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadingData();
	}
	
	private void setupView(){
		titleManager.setLeftLayout(R.string.back, R.drawable.back);
		titleManager.setTitleTxt(R.string.bank_card);
		mBankCardListView = find(R.id.bank_card_listview);
		// The footer is added before any adapter is set, which older ListView versions require for
		// footers; it stays below the cards whether there are many or none.
		mListFootView = inflater.inflate(R.layout.bank_card_listview_foot_view, null);
		mListFootView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//绑定银行卡
				WebDataManager.bidBankCard(context);
			}
		});
		mBankCardListView.addFooterView(mListFootView);
	}
	
	private void loadingData(){
		LoginManager.isLogin(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "221");
		map.put("userId", app.getLoginUserId());
		NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				// A missing records array or a null parse result leaves the previous adapter in
				// place.
				JSONArray array = obj.optJSONArray("records");
				if(array != null){
					bankCardInfoList =  FastJsonUtils.getBeans(array.toString(), BankCardInfo.class);
					if(bankCardInfoList != null){
						mBankCardListView.setAdapter(new BankCardAdapter(context, bankCardInfoList));
					}
				}
			}
		}, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with non-null data is handled; request code 104 also reloads the list
		// so the new card appears.
		if(data != null && resultCode == 1){
			switch (requestCode) {
			case 102:
				//开户成功
				T.showToast(context, "开户成功");
				break;
			case 104:
				T.showToast(context, "绑卡成功");
				//重新加载数据
				loadingData();
				break;

			default:
				break;
			}
		}
	}
}
