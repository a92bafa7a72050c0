/*
 * Collects a campus-agent application (name, contact, school, ID number and introduction) and
 * submits it through KoalaApi.applyPartner. onCreateView inflates the form, injects the views and
 * calls initView. initView locks the contact field to the stored mobile and lets taps on the root
 * hide the keyboard. Submitting requires the first four fields to be non-empty and the ID number
 * to fit an 18-character pattern. A valid form opens the examine screen and finishes the activity
 * without waiting for the server reply.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Introduction]: 校园代理 表单
 */
public class FormFragment extends BaseFragment {


    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_contact)
    EditText etContact;
    @InjectView(R.id.et_school)
    EditText etSchool;
    @InjectView(R.id.et_id)
    EditText etId;
    @InjectView(R.id.traceroute_rootview)
    LinearLayout tracerouteRootview;
    @InjectView(R.id.et_introduction)
    EditText etIntroduction;


    String name;
    String contact;
    String school;
    String idNumber;
    String introduction;
    String num = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_campus_form, container, false);
        ButterKnife.inject(this, view);

        initView(view);

        btnSubmit.setOnClickListener(this);

        return view;
    }


    @Override
    public void initView(View view) {
        // A null key listener stops keyboard editing, so contact stays the stored mobile, or stays
        // empty if none could be read.
        etContact.setKeyListener(null);

        try {
            // A missing or malformed userInfo, or one with no mobile key, throws JSONException.
            // The field then stays empty and submit rejects the form as incomplete.
            JSONObject jo = new JSONObject(new String(AppContext.get("userInfo", "")));
            String mobile = jo.getString("mobile");
            etContact.setText(mobile);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        tracerouteRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });



    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View v) {

        name = etName.getText().toString();
        contact = etContact.getText().toString();
        school = etSchool.getText().toString();
        idNumber = etId.getText().toString();
        introduction = etIntroduction.getText().toString();

        // Introduction is optional. Unlike FeedbackFragment, a field holding only spaces counts as
        // filled here.
        if (name.isEmpty() || contact.isEmpty() || school.isEmpty() || idNumber.isEmpty()) {
            Toast.makeText(getActivity(), "必填项不能为空", Toast.LENGTH_SHORT).show();
        } else {

            if (!isNumeric(idNumber)) {
                AppContext.showToast(R.string.person_id);
            } else {
                // The request is queued asynchronously, then the examine screen is opened, then
                // this activity is finished. None of these steps waits on the reply.
                KoalaApi.applyPartner(name, contact, school,idNumber,introduction, mHandler);
                UIHelper.showExamine(getActivity());
                getActivity().finish();
            }

        }
    }


    /**
     * Accepts exactly 18 characters, because matches() needs the whole string to fit: 17 digits,
     * then a digit or X/x. For example, "12345678901234567X" passes, while 17 digits alone, or a
     * space anywhere, fails.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]{17}[1234567890Xx]");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

            try {
                String errorCode = "";

                // A non-JSON body or a missing resultCode goes to the outer catch and is only
                // logged.
                JSONObject jo = new JSONObject(new String(arg2));
                errorCode = jo.getString("resultCode");
                if (errorCode.equals("200")) {
                    try {
                        JSONObject subject = jo.getJSONObject("resultData");
                    } catch (Exception e) {

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }

    };

}
