/*
 * Shows each coupon as a titled CheckBox in a RecyclerView and keeps at most one of them checked.
 * dataSetChanged records the chosen position and its state, then forces a full rebind.
 * onBindViewHolder lets only that recorded position show its stored state and resets every other
 * position to false, both in the map and on screen.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.EstateAccount;

import java.util.HashMap;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

	private Context mContext;
	private List<EstateAccount.Coupons> mCoupons;
	/**
	 * Keys are positions 0 to size-1, all set to false in the constructor.
	 */
	public HashMap<Integer, Boolean> statusHashMap;// 保存View中每隔item的值
	/**
	 * Starts at 0, so before any call position 0 shows its stored value, which is false.
	 */
	private int checkItem;// 用来记住前一个被checked的item

	public CouponsAdapter(Context context, List<EstateAccount.Coupons> coupons) {
		mContext = context;
		mCoupons = coupons;
		statusHashMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mCoupons.size(); i++) {
			statusHashMap.put(i, false);
		}

	}

	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	* @param position 获取某一个item的参数
	* @param isCheck 这个参数为true时，某个item被check
	*/
	public void dataSetChanged(boolean isCheck, int position) {
		checkItem = position;
		statusHashMap.put(position, isCheck);
		// 改变checkBox的状态。初始状态都是false，需要更改
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		viewHolder.couponsCB.setText(mCoupons.get(position).getTitle());
		// 所以只有当position等于前一个checked的item时才会被选中
		if (position == checkItem) {
			viewHolder.couponsCB.setChecked(statusHashMap.get(position));
		} else {
			statusHashMap.put(position, false);
			viewHolder.couponsCB.setChecked(false);
		}
	}

	@Override
	public int getItemCount() {
		return mCoupons.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupons, viewGroup, false);

		ViewHolder viewHolder = new ViewHolder(v);
		return viewHolder;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private CheckBox couponsCB;

		public ViewHolder(View v) {
			super(v);
			couponsCB = (CheckBox) v.findViewById(R.id.coupons_checkbox);
		}
	}
}
