/*
 * Transaction records list: RecordsActivity pages OPT 213 results as TransactionInfo rows into a
 * TransactionRecordsAdapter, and onPageLoaded stays empty because nothing is added here.
 */
package com.elnono.hhd.ui.mywealth;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.TransactionRecordsAdapter;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.TransactionInfo;

import java.util.List;

/**
 * 交易记录：分页读取资金流水
 */
public class TransactionRecordsActivity extends RecordsActivity<TransactionInfo> {

    public TransactionRecordsActivity() {
        super(R.string.transaction_records, "213", TransactionInfo.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected BaseP2pAdapter<TransactionInfo> createAdapter(List<TransactionInfo> list) {
        return new TransactionRecordsAdapter(this, list);
    }
}
