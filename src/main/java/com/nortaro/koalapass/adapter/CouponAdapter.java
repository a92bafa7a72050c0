/*
 * Lists Coupon items as rows from the coupon_list_fragment layout, reusing recycled views through
 * a ViewHolder tag. The reward type string picks which of two text-and-image pairs shows the
 * discount: "1" uses dxq with iv_zk, "0" uses dxq1 with iv_zk1, and the other pair is hidden. The
 * reward name, condition and expiry time are then written for every coupon.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class CouponAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty list set here is replaced by the constructor's argument, so the adapter always
     * works on the caller's list.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();

    public CouponAdapter(Activity activity, List<Coupon> coupons) {
        this.inflater = LayoutInflater.from(activity);
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return (position < getCount() ? coupons.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coupon_list_fragment, null);
            viewHolder = new ViewHolder();
            viewHolder.dxq = (TextView) convertView.findViewById(R.id.dxq);
            viewHolder.dxq1 = (TextView) convertView.findViewById(R.id.dxq1);
            viewHolder.iv_zk = (ImageView) convertView.findViewById(R.id.iv_zk);
            viewHolder.iv_zk1 = (ImageView) convertView.findViewById(R.id.iv_zk1);
            viewHolder.smq = (TextView) convertView.findViewById(R.id.smq);
            viewHolder.dsky = (TextView) convertView.findViewById(R.id.dsky);
            viewHolder.ysq = (TextView) convertView.findViewById(R.id.ysq);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Coupon mCoupon = (Coupon) getItem(position);
        // Each branch shows one pair and hides the other, so a recycled row that last showed the
        // other reward type is reset.
        if (mCoupon.getReward_type().equals("1")) {
            viewHolder.dxq.setVisibility(View.VISIBLE);
            viewHolder.iv_zk.setVisibility(View.VISIBLE);
            viewHolder.iv_zk1.setVisibility(View.GONE);
            viewHolder.dxq1.setVisibility(View.GONE);
            viewHolder.dxq.setText(mCoupon.getDiscount());
        }
        // A reward type other than "1" or "0" matches neither check, so the four views keep
        // whatever visibility and text the reused row had.
        if (mCoupon.getReward_type().equals("0")) {
            viewHolder.iv_zk.setVisibility(View.GONE);
            viewHolder.dxq.setVisibility(View.GONE);
            viewHolder.iv_zk1.setVisibility(View.VISIBLE);
            viewHolder.dxq1.setVisibility(View.VISIBLE);
            viewHolder.dxq1.setText(mCoupon.getDiscount());
        }
        // These three fields are set on every bind regardless of reward type.
        viewHolder.smq.setText(mCoupon.getReward_name());
        viewHolder.dsky.setText(mCoupon.getCondition());
        viewHolder.ysq.setText(mCoupon.getExpired_time());
        return convertView;
    }

    static  class  ViewHolder{
        public TextView dxq,dxq1,smq,dsky,ysq;
        public ImageView iv_zk,iv_zk1;
    }
}
