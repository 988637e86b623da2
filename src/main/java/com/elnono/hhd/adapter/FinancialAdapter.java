/*
 * Lists loan products for sale, each row showing number and title, rate, term, remaining amount, a
 * sale-progress bar and a buy button. The button's text and enabled state depend first on the
 * pre-release flag and then on status. A click opens the bid details screen for that product.
 */
package com.elnono.hhd.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.FinancialInfo;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.financial.BidInfoActivity;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancialAdapter extends BaseP2pAdapter {


    /**
     * Takes an Activity because the click handler casts the context back to Activity to start the
     * next screen.
     */
    public FinancialAdapter(Activity ct, List<FinancialInfo> finacialInfos) {
        super(ct, finacialInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final FinancialInfo financialInfo = (FinancialInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_finacial, null);
        }
        TextView titleTxt = ViewHolderUtil.get(convertView, R.id.title_txt);
        TextView aprTxt = ViewHolderUtil.get(convertView, R.id.apr_txt);
        TextView periodTxt = ViewHolderUtil.get(convertView, R.id.period_txt);
        TextView availableBalanceTxt = ViewHolderUtil.get(convertView, R.id.available_balance_txt);
        ProgressBar purchaseProgress = ViewHolderUtil.get(convertView, R.id.purchase_progress);
        Button buybBtn = ViewHolderUtil.get(convertView, R.id.buy);
        // Bid number and title are joined by one space.
        titleTxt.setText(financialInfo.getBidNo() + " " + financialInfo.getTitle());
        aprTxt.setText(financialInfo.getApr() + "%");
        // Period and unit are joined with no space, so a period of 3 is shown as 3 followed
        // directly by the unit string.
        periodTxt.setText(financialInfo.getPeriod() + financialInfo.getPeriodUnit());
        // Remaining amount is the total minus the amount already invested, for example 10000 −
        // 2500 gives 7500, which is then formatted.
        availableBalanceTxt.setText(StringUtils.setAmount(financialInfo.getAmount()-financialInfo.getHasInvestedAmount()));
        purchaseProgress.setProgress(financialInfo.getLoanSchedule());
        // Pre-release takes priority over status, so such a product stays disabled whatever its
        // status is.
        if(financialInfo.isPreRelease()){
            buybBtn.setText("预发售");
            buybBtn.setEnabled(false);
        }else{
            if(financialInfo.getStatus()==1){//招标中
                buybBtn.setEnabled(true);
                buybBtn.setText("立即购买");
            }else{
                buybBtn.setText("已售罄");
                buybBtn.setEnabled(false);
            }
        }
        buybBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> intenMap = new HashMap<String, Object>();
                // Only the product's bidIdSign is put into the extras map for the next screen.
                intenMap.put("bidIdSign", financialInfo.getBidIdSign());
                UiManager.switcher((Activity) ct, intenMap, BidInfoActivity.class, 0);
            }
        });
        return convertView;
    }
}
