/*
 * Shows the rejection page with a reapply button. The fragment itself is the click listener; any
 * click it receives opens the list screen and closes the current activity.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;

/**
 * 校园合伙人 申请未通过, 可重新申请
 */
public class FailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fail, container, false);
        view.findViewById(R.id.btn_reapply).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // 重新申请
        UIHelper.showList(getActivity());
        // Finishing after starting the list screen takes this page off the back stack, so pressing
        // back does not return to it.
        getActivity().finish();
    }
}
