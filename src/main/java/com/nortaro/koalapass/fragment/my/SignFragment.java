/*
 * Daily check-in kept on the device only. The last sign day is stored under "sign_date" as a
 * yyyy-MM-dd string, and the button is disabled once today's string matches it. A click writes
 * today's string, shows a toast and refreshes the state.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 签到: 每天一次, 记录最后签到日期
 */
public class SignFragment extends BaseFragment {
    TextView tvSignState;
    Button btnSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        tvSignState = (TextView) view.findViewById(R.id.tv_sign_state);
        btnSign = (Button) view.findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(this);
        initView(view);
        return view;
    }

    /**
     * Formats a millisecond timestamp as a calendar day in the default time zone. Two timestamps
     * count as the same day exactly when their strings are equal.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    @Override
    public void initView(View view) {
        // The empty default never equals a formatted day, so a user who has never signed in sees
        // the unsigned state.
        boolean signed = day(System.currentTimeMillis()).equals(AppContext.get("sign_date", ""));
        tvSignState.setText(signed ? "今日已签到" : "今日还未签到");
        btnSign.setEnabled(!signed);
    }

    @Override
    public void onClick(View v) {
        AppContext.set("sign_date", day(System.currentTimeMillis()));
        AppContext.showToastShort("签到成功");
        // initView does not use its argument. This call only re-reads the stored day, which
        // updates the label and disables the button.
        initView(v);
    }
}
