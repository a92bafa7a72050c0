/*
 * Shows one error message. The layout root is inflated directly as a TextView and filled with the
 * "errorInfo" argument, so the arguments must be set before the view is created.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 出错页面：显示参数 errorInfo
 */
public class ErrorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root element must itself be a TextView, or this cast throws.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_error_info, container, false);
        view.setText(getArguments().getString("errorInfo"));
        return view;
    }
}
