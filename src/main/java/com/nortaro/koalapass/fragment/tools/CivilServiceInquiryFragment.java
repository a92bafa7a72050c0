/*
 * Presents a search form with a text field and an education spinner. Pressing the button strips
 * spaces from the text and, when the result is non-empty and the device is online, opens the unit
 * query screen with that text, the chosen education entry and "1". The spinner listener keeps
 * education in step with the selection and recolors the shown item, while tapping the root layout
 * hides the soft keyboard.
 */
package com.nortaro.koalapass.fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class CivilServiceInquiryFragment extends BaseFragment {
    @InjectView(R.id.et_major)
    EditText etMajor;
    @InjectView(R.id.btn_preservation)
    Button btnPreservation;
    @InjectView(R.id.spinner)
    Spinner Spinner;
    @InjectView(R.id.traceroute_rootview)
    LinearLayout tracerouteRootview;
    public String major;
    public String education;
    int color = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_civil_service_inquiry, container, false);
        ButterKnife.inject(this, view);
        initView(view);


        return view;
    }

    /**
     * Removes only the plain space character, so " a b " becomes "ab". Tabs and other whitespace
     * stay.
     */
    public String removeAllSpace(String str) {
        String tmp = " ";
        String tmpstr = str.replace(tmp, "");
        return tmpstr;
    }

    /**
     * These are both the items shown in the spinner and the exact strings sent as education.
     */
    String[] educationChoices = {"本科及以上", "研究生(硕士)及以上", "研究生(仅限研究生)", "本科(仅限本科)", "本科或研究生(硕士)", "研究生(仅限博士)", "大专或本科", "大专及以上", "大专(仅限大专)"};


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initView(View view) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, educationChoices);

        Spinner.setAdapter(adapter);
        // Android fires onItemSelected for the initial selection after layout, which is what first
        // fills education.
        Spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        btnPreservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every press before validation, so empty or
                // offline attempts are counted too.
                MobclickAgent.onEvent(getContext(), "GWYSearch");
                major = etMajor.getText().toString();
               // major keeps the raw text, while the stripped copy is what gets checked and sent.
               String string = removeAllSpace(major);
                // Input made only of spaces counts as empty, because the check runs on the
                // stripped string.
                if (string.isEmpty()) {
                    Toast.makeText(getActivity(), "查询内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (TDevice.hasInternet()) {
                    // education is set only by the spinner listener, so it holds the last chosen
                    // entry of educationChoices.
                    UIHelper.showUnitQuery(getActivity(), string, education, "1");
                } else {
                    // With no network nothing is sent, and a toast asks the user to check the
                    // connection.
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                }


            }
        });
        tracerouteRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the tapped root view's window token, which is the same window as etMajor,
                // so the keyboard opened for that field is hidden.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });

    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 indexes educationChoices because the adapter was built from the same array, so
            // reordering educationChoices changes what is sent.
            education = educationChoices[arg2].toString();
            // The cast relies on the item layout's root being a TextView, as
            // simple_spinner_dropdown_item is. Only the currently shown view is recolored with
            // day_spinner.
            TextView tv = (TextView) arg1;
            tv.setTextColor(getResources().getColor(R.color.day_spinner));
        }

        /**
         * When nothing is selected, education keeps its previous value.
         */
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
