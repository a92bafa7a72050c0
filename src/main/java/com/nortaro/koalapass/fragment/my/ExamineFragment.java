/*
 * Static page that shows only the inflated layout and has no behaviour.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 校园合伙人 申请审核中
 */
public class ExamineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_examine, container, false);
    }
}
