/*
 * Drives the settings screen. It loads a boolean flag from the "config" preferences into a switch,
 * routes each settings row's clicks to this fragment's onClick, and shows the installed version
 * name. onClick dispatches on the view id to open feedback, about or the follow page, confirm and
 * clear the avatar cache, save the switch state, check for updates when online, or confirm a
 * sign-out. onCreateView sets sp and editor before initView reads them.
 */
package com.nortaro.koalapass.fragment.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.cache.DataCleanManager;
import com.nortaro.koalapass.update.UpdateManager;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;

public class SetUpFragment extends BaseFragment {
    @InjectView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @InjectView(R.id.ll_cache)
    LinearLayout llCache;
    @InjectView(R.id.ll_update)
    RelativeLayout llUpdate;
    @InjectView(R.id.ll_follow)
    RelativeLayout llFollow;
    @InjectView(R.id.ll_about)
    LinearLayout llAbout;
    @InjectView(R.id.tv_about)
    TextView tvAbout;
    @InjectView(R.id.tv_edition)
    TextView tvEdition;
    @InjectView(R.id.switch_network)
    Switch switchNetwork;
    @InjectView(R.id.tv_switch)
    TextView tvSwitch;
    @InjectView(R.id.tv_guanzhu)
    TextView tv_guanzhu;
    /**
     * Fallback version label, kept when the package lookup fails.
     */
    private String name = "1.0";
    protected ActionBar mActionBar;
    ImageView abarLeft;
    TextView abarTitle;
    private SharedPreferences sp;
    private ProgressBar mProgress;
    String apkUrl;
    /**
     * Action of the broadcast sent on sign-out, which carries the extra message "msg1".
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_My_Message";
    int actionBarTitle = 0;
    SharedPreferences.Editor editor;
    public String str1;
    public String str2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_up, container,
                false);
        // sp and editor must exist before initView runs, because it reads the "f" flag.
        sp = getActivity().getSharedPreferences("config", Context.MODE_APPEND);
        editor = sp.edit();
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The "f" flag defaults to false when it was never saved; onClick writes the same key.
        switchNetwork.setChecked(sp.getBoolean("f", false));
        // The sign-out entry is hidden for users who are not signed in, so its click path only
        // runs while signed in.
        if (!AppContext.getInstance().isSignIn()) {
            tvSwitch.setVisibility(View.GONE);
        }
        llFeedback.setOnClickListener(this);
        llCache.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        switchNetwork.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Looks up this app's own package; on NameNotFoundException name keeps "1.0", so the
            // label reads "v1.0".
            packInfo = packageManager.getPackageInfo("com.nortaro.koalapass", 0);
            name = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvEdition.setText("v" + name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feedback:
                UIHelper.showMyFeedback(getActivity());
                break;
            case R.id.ll_cache:
                new AlertDialog.Builder(getActivity())
                        .setTitle("是否要清除缓存数据")
                        .setNegativeButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the avatar folder under external storage is cleaned.
                                DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory() + "/koalapass/avatar/");
                                Toast.makeText(getActivity(), "已清理缓存", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPositiveButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                break;
            case R.id.switch_network:
                // Saves the switch state after the click has already toggled it; commit writes the
                // value synchronously.
                editor.putBoolean("f",switchNetwork.isChecked());
                editor.commit();
                break;
            case R.id.ll_update:
                // The update check runs only when a connection is present; setShow(true) is set
                // before checkUpdate.
                if (TDevice.hasInternet()) {
                    UpdateManager um = new UpdateManager(getActivity());
                    um.setShow(true);
                    um.checkUpdate();
                } else {
                    Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_follow:
                // The follow page URL is built from the configured server base.
                UIHelper.showH5Follow(getActivity(),AppContext.getServer() + "/h5/app/follow_weixin/app_follow.html");
                break;
            case R.id.ll_about:
                UIHelper.showMyAbout(getActivity());
                break;
            case R.id.tv_switch:
                ShowPickDialog();
                break;

        }
    }
    @Override
    public void initData() {
    }
    /**
     * 退出登录
     */
    private void ShowPickDialog() {
        // Sign-out runs from the negative-button listener. It sends the token request, blanks the
        // stored user info, mobile and check code, broadcasts, opens login and finishes the
        // activity.
        new AlertDialog.Builder(getActivity()).setTitle("是否退出当前账号")
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        KoalaApi.getToken("1.0", "android", TokenHandler);
                        AppContext.set("userInfo", "");
                        AppContext.set("mMobile", "");
                        AppContext.set("mCheckCode", "");
                        // Broadcasts ACTIION_SYSTEM_MESSAGE with message "msg1" before leaving the
                        // screen.
                        getActivity().sendBroadcast(new Intent(ACTIION_SYSTEM_MESSAGE).putExtra("message", "msg1"));
                        UIHelper.showLoginActivity(getContext());
                        // Finishing after opening login means Back does not return to the settings
                        // screen.
                        getActivity().finish();
                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }
}
