/*
 * Shows the sign-in card by binding four text views from fragment_brief_sign and wiring two of
 * them. The sign view opens the sign screen and closes the host activity, and the today view shows
 * a success toast without sending any request.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;

public class BriefSignFragment extends BaseFragment {
    @InjectView(R.id.tv_sign)
    TextView tv_sign;
    @InjectView(R.id.tv_today)
    TextView tv_today;
    @InjectView(R.id.tv_yesterday)
    TextView tv_yesterday;
    @InjectView(R.id.tv_tomorrow)
    TextView tv_tomorrow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brief_sign, container,false);
        // Fields must be bound before initView, because it attaches listeners to them.
        ButterKnife.inject(this, view);
        initView(view);
        return  view;
    }

    @Override
    public void initView(View view) {
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSign(getActivity());
                // Because the activity finishes right after the sign screen is launched, going
                // back from the sign screen skips this screen's activity.
                getActivity().finish();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplication(),"签到成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
