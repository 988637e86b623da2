/*
 * Builds the school loan page from fragment_loan_page, the layout shared with the car and
 * enterprise loan pages, and fills only its loan_kind_txt label with the school loan string.
 */
package com.elnono.hhd.ui.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseFragment;

/**
 * 借款页：助学贷
 */
public class SchoolLoanFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_loan_page, container, false);
        setText(R.id.loan_kind_txt, getString(R.string.lbl_school_loan), view);
        return view;
    }
}
