/*
 * Shows the partner page. onCreateView decodes a background image into the ll_partner layout,
 * binds the invitation button and three text views, and requests content through KoalaApi.Campus.
 * Tapping the invitation button records an analytics event, opens the list screen and closes the
 * activity. The response handler fills the three text views from resultData's f1, f2 and f3.
 */
package com.nortaro.koalapass.fragment.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerFragment extends BaseFragment {

    @InjectView(R.id.btn_invitation)
    View btnInvitaion;

    @InjectView(R.id.tv_content)
    TextView tv_content;
    @InjectView(R.id.tv_content1)
    TextView tv_content1;
    @InjectView(R.id.tv_content2)
    TextView tv_content2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        goLogin(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner, container, false);
        TLog.error("init background");
        LinearLayout llPartner = (LinearLayout) view.findViewById(R.id.ll_partner);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, so a 1080x1920 image
        // takes about 4.1 MB rather than 8.3 MB, at the cost of transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        int[] raws = {R.drawable.bg_partner};
        // Reading the resource as a raw stream and decoding it skips the density scaling that a
        // drawable lookup would apply, so the bitmap keeps the file's pixel size.
        InputStream is = getResources().openRawResource(raws[0]);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);

        llPartner.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        // Injection runs here, after the background is set but before the listener below, because
        // btnInvitaion is null until it is bound.
        ButterKnife.inject(this, view);

        btnInvitaion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(getContext(),"AskForPartner");
                UIHelper.showList(getActivity());
                getActivity().finish();
            }
        });
        // Sent after injection because the handler writes to the three text views.
        KoalaApi.Campus(mHandler);

        return view;
    }

    @Override
    public void initView(View view){

    }
    @Override
    public void initData(){}
    @Override
    public void onClick(View view){}

    @Override
    public void onPause(){
        super.onPause();
    }
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                if(retCode.equals("200")){
                    JSONObject jd = jo.getJSONObject("resultData");
                    // Turns each literal backslash-n pair in the text into a line break, so a
                    // value read as "Step 1\nStep 2" with a real backslash shows on two lines.
                    tv_content.setText(jd.getString("f1").replace("\\n","\n"));
                    tv_content1.setText(jd.getString("f2").replace("\\n","\n"));
                    tv_content2.setText(jd.getString("f3").replace("\\n","\n"));
                }else{
                    // Other codes only log the body a second time; the text views keep their
                    // layout text.
                    TLog.error(new String(response));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {

        }
    };
}
