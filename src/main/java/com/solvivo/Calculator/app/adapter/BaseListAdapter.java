/*
 * Serves list rows from a list held by reference: the count and items come from mValues, each
 * row's id is its position, and each row is built by the subclass's getItemView from the view
 * being recycled.
 */
package com.solvivo.Calculator.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of values; subclasses build each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mValues;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		mValues = values;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so no row is ever asked for from it.
		return mValues == null ? 0 : mValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent is not passed on; reusing convertView is left to getItemView.
		return getItemView(convertView, position);
	}

	protected abstract View getItemView(View convertView, int position);
}
