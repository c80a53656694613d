/*
 * Feeds the rows of a repayment schedule to an Android list view. Each YueJunHuanKuan in the list
 * becomes one inflated ll_compute_item row, and its period label, period total, principal,
 * interest and remaining balance go into that row's text views. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the findViewById lookups run once per inflated view. The
 * constructor fixes the list, a type code and the interest and payTotalMoney strings, and getView
 * reads them to choose how the amount cells are laid out.
 */
package com.solvivo.Calculator.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.entity.YueJunHuanKuan;
import com.solvivo.Calculator.app.utils.StringUtils;

import java.util.ArrayList;

public class MyYujunAdapter extends BaseAdapter {

	/**
	 * getCount and getView read this list on every call, so it must be non-null before the adapter
	 * is attached.
	 */
	ArrayList<YueJunHuanKuan> list = null;
	LayoutInflater inflater = null;
	int type;

	/**
	 * Context is used only to obtain the LayoutInflater. When type is neither 3 nor 4, getView
	 * calls equals on interest and payTotalMoney, so those two must be non-null in that case.
	 */
	public MyYujunAdapter(Context context,
			ArrayList<YueJunHuanKuan> list, int type, String interest,
			String payTotalMoney) {
		this.list = list;
		this.type = type;
		this.interest = interest;
		this.payTotalMoney = payTotalMoney;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids are only stable while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only for a newly inflated view. A recycled view gives back the holder
		// that setTag stored on it earlier.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ll_compute_item, null);
			holder.tv_item_yue = (TextView) convertView
					.findViewById(R.id.tv_item_yue);
			holder.tv_item_total = (TextView) convertView
					.findViewById(R.id.tv_item_total);
			holder.tv_item_jin = (TextView) convertView
					.findViewById(R.id.tv_item_jin);
			holder.tv_item_xi = (TextView) convertView
					.findViewById(R.id.tv_item_xi);
			holder.tv_item_sheng = (TextView) convertView
					.findViewById(R.id.tv_item_sheng);
			holder.tv_item_year = (TextView) convertView
					.findViewById(R.id.tv_item_year);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty label, or one without "年", goes to tv_item_yue; a label containing "年"
		// goes to tv_item_year. The other view is hidden each time, because a recycled row may
		// still show it from an earlier position.
		if(StringUtils.isNullOrEmpty(list.get(position).yue)||!list.get(position).yue.contains("年")){
			holder.tv_item_yue.setText(list.get(position).yue);
			holder.tv_item_yue.setVisibility(View.VISIBLE);
			holder.tv_item_year.setVisibility(View.GONE);
		}else{
			holder.tv_item_year.setText(list.get(position).yue);
			holder.tv_item_year.setVisibility(View.VISIBLE);
			holder.tv_item_yue.setVisibility(View.GONE);
		}
		holder.tv_item_total.setText(list.get(position).total);
		holder.tv_item_jin.setText(list.get(position).jin);
		holder.tv_item_xi.setText(list.get(position).xi);
		holder.tv_item_sheng.setText(list.get(position).sheng);

		// New params are built on every call and centre a view in its RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Short-circuit order means the two strings are compared only when type is neither 3 nor
		// 4. For example, type 1 with interest "0" and payTotalMoney "0" centres the principal,
		// interest and balance cells.
		if (type != 3 && type != 4 && interest.equals("0") && payTotalMoney.equals("0")) {
			holder.tv_item_jin.setLayoutParams(lp);
			holder.tv_item_xi.setLayoutParams(lp);
			holder.tv_item_sheng.setLayoutParams(lp);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_item_yue, tv_item_total, tv_item_jin, tv_item_xi,
				tv_item_sheng,tv_item_year;
	}

	/**
	 * Both are set once in the constructor and read only in getView.
	 */
	String payTotalMoney;
	String interest;
}
