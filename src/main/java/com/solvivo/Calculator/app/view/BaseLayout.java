/*
 * Wraps an inflated page body in a RelativeLayout, optionally with a header bar from
 * R.layout.header_bar pinned to the top. The body is normally placed below the header. For
 * MAPHEADER the body fills the whole layout and the header is drawn over it. The setters fill in
 * the header's title, right-hand buttons and images. They use the views found by setHeaderBar, so
 * they need a layout built with a header type.
 */
package com.solvivo.Calculator.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.utils.StringUtils;

public class BaseLayout extends RelativeLayout {

	/**
	 * header_bar
	 */
	private View header_bar;

	/** 标题 */
	private TextView tv_header;
	public Button btn_back;
	public Button btn_right1, btn_right2;
	public ImageView img_right2;
	public ImageView img_right1;
	private View ll_header_right;
	public View progressbg;
	
	private TextView tv_remind_num;
	
	private Context mContext;

	public TextView tv_city_header;
	public TextView tv_load_error;
	public TextView tv_des1, tv_des2;
	
	public ImageView iv_logo_solvivo;
	public Button btn_refresh;
	
	public PageLoadingView plv_loading;

	/**
	 * These type codes are private, so callers pass the raw values 1 to 4. Any other value builds
	 * the body without a header.
	 */
	private static final int HEADER = 1;
	private static final int PROGRESS = 2;
	private static final int HEADERANDPROGRESS = 3;
	private static final int MAPHEADER = 4;

	@SuppressLint("InflateParams")
	public BaseLayout(Context context, LayoutInflater mLayoutInflater, int resource, int type) {
		super(context);
		mContext = context;

		LayoutParams rp;
		switch (type) {
		case PROGRESS:
			rp = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		default:
			rp = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		}
		// With a null root the XML root's own layout params are dropped, so rp supplies the size
		// instead.
		View view = mLayoutInflater.inflate(resource, null);
		rp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		this.addView(view, rp);
	}

	@SuppressLint("InflateParams")
	public BaseLayout(Context context, int resource, int type) {
		super(context);
		mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// HEADER, HEADERANDPROGRESS and MAPHEADER inflate a header bar. Other types add the body
		// alone.
		switch (type) {
		case HEADER:
			setHeaderBar(mLayoutInflater);
			break;
		case MAPHEADER:
		case HEADERANDPROGRESS:
			setHeaderBar(mLayoutInflater);
			break;
		}
		LayoutParams viewP;
		// Both branches give MATCH_PARENT on both axes, so the body's size does not depend on the
		// type.
		switch (type) {
		case MAPHEADER:
			viewP = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		default:
			viewP = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		}
		View viewBody = mLayoutInflater.inflate(resource, null);
		
		switch (type) {
		// The body overlaps the header here. It was added after the header, so bringChildToFront
		// moves the header back on top.
		case MAPHEADER:
			this.addView(viewBody, viewP);
			this.bringChildToFront(header_bar);
			break;
		default:
			viewP.addRule(RelativeLayout.BELOW, R.id.header_bar);
			addView(viewBody, viewP);
			break;
		}

	}

	@SuppressLint("InflateParams")
	protected void setHeaderBar(LayoutInflater mLayoutInflater) {
		// Called from the constructor for header types; it sets the view fields that every setter
		// below relies on.
		header_bar = mLayoutInflater.inflate(R.layout.header_bar, null);

		tv_header = (TextView) header_bar.findViewById(R.id.tv_header);
		btn_back = (Button) header_bar.findViewById(R.id.btn_back);
		btn_right2 = (Button) header_bar.findViewById(R.id.btn_right2);
		btn_right1 = (Button) header_bar.findViewById(R.id.btn_right1);
		img_right2 = (ImageView) header_bar.findViewById(R.id.img_right2);
		img_right1 = (ImageView) header_bar.findViewById(R.id.img_right1);
		ll_header_right = header_bar.findViewById(R.id.ll_header_right);
		LayoutParams rp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(header_bar, rp);
	}

	/**
	 * Passes "" as the second title, so btn_right2 is left untouched.
	 */
	public void setTitleAndButton(String headerTitle, String button1Title) {
		setTitleAndButton(headerTitle, button1Title, "");
	}

	public void setTitleAndButton(String headerTitle, String button1Title,
			String button2Title) {
		if (!StringUtils.isNullOrEmpty(headerTitle)) {
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(headerTitle);
		} else {
			tv_header.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the right container's space in the bar, unlike GONE. btn_right1 is made
		// visible inside it, but it stays hidden with its parent.
		if (StringUtils.isNullOrEmpty(button1Title)
				&& StringUtils.isNullOrEmpty(button2Title)) {
			ll_header_right.setVisibility(View.INVISIBLE);
			btn_right1.setVisibility(View.VISIBLE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
			// Example: ("Home", "Save", "Edit") first hides btn_right2, then shows it again at the
			// next check. ("Home", "", "Edit") shows btn_right2 and leaves btn_right1 as it was.
			if (!StringUtils.isNullOrEmpty(button1Title)) {
				btn_right1.setVisibility(View.VISIBLE);
				btn_right2.setVisibility(View.GONE);
				btn_right1.setText(button1Title);
			}
			if (!StringUtils.isNullOrEmpty(button2Title)) {
				btn_right2.setVisibility(View.VISIBLE);
				btn_right2.setText(button2Title);
			}
		}
	}
	
	public void setTitleAndButton(String headerTitle) {
		setTitleAndButton(headerTitle, "", "");
	}

	@SuppressLint("NewApi")
	public void setHeaderBarStyle(String title,  int topBtn1Back,
			int topBtn2Back) {
		// A resource id of 0 means none. If the title is empty and both ids are 0, nothing
		// changes, not even the title.
		if (!TextUtils.isEmpty(title) || topBtn1Back != 0 || topBtn2Back != 0) {
			ll_header_right.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title)) {
				tv_header.setVisibility(View.VISIBLE);
				tv_header.setText(title);
			} else {
				tv_header.setVisibility(View.GONE);
			}
			if (topBtn1Back != 0) {
				img_right1.setBackgroundResource(topBtn1Back);
				img_right1.setVisibility(View.VISIBLE);
			}
			if (topBtn2Back != 0) {
				img_right2.setBackgroundResource(topBtn2Back);
				img_right2.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("NewApi")
	public void setHeaderBarStyle(String title, int rightDrawable,int topBtn1Back, int topBtn2Back) {
		if (!TextUtils.isEmpty(title) || rightDrawable != 0 || topBtn1Back != 0 || topBtn2Back != 0) {
			ll_header_right.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title)) {
				tv_header.setVisibility(View.VISIBLE);
				tv_header.setText(title);
			} else {
				tv_header.setVisibility(View.GONE);
			}
			if (rightDrawable != 0) {
				tv_header.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						rightDrawable, 0);
				// setCompoundDrawablePadding takes pixels, so the gap between title and drawable
				// is 4 px at any screen density.
				tv_header.setCompoundDrawablePadding(4);
			}
			if (topBtn1Back != 0) {
				img_right1.setBackgroundResource(topBtn1Back);
				img_right1.setVisibility(View.VISIBLE);
			}
			if (topBtn2Back != 0) {
				img_right2.setBackgroundResource(topBtn2Back);
				img_right2.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setHeaderBarNum(int topBtn1Back, int num) {
		// Zero or negative counts hide the badge. For example, 5 shows "5" and 120 shows "99+".
		if (num > 0) {
			tv_remind_num.setVisibility(View.VISIBLE);
			tv_remind_num.setText(num > 99 ? "99+" : num + "");
		} else {
			tv_remind_num.setVisibility(View.GONE);
		}
	}

	/**
	 * The header root must be a ScrollLinearLayout or the cast throws. Only VISIBLE and GONE act;
	 * INVISIBLE and any other value do nothing.
	 */
	public void setHeaderBarVisibility(int show) {
		switch (show) {
		case View.VISIBLE:
			((ScrollLinearLayout) header_bar).ScrollToVisibleFromTop();
			break;
		case View.GONE:
			((ScrollLinearLayout) header_bar).ScrollToInvisibleFromTop();
			break;
		case View.INVISIBLE:
			break;
		}
	}
	
}
