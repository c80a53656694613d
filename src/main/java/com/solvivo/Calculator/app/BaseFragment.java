/*
 * Gives the app's fragments shared helpers: the layout wrapped in a BaseLayout, toasts that go
 * through Utils and appear only while the fragment is resumed, and activity starts that play a
 * left-push slide.
 */
package com.solvivo.Calculator.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.view.BaseLayout;

/**
 * Base class of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Wraps the layout in a BaseLayout of the given type (see FragmentBaseActivity).
	 */
	protected View setView(LayoutInflater inflater, int layoutResID, int layoutType) {
		// The host activity is the context, so this may only run while the fragment is attached,
		// when getActivity() is not null.
		return new BaseLayout(getActivity(), inflater, layoutResID, layoutType);
	}

	/**
	 * Null or empty messages are dropped; shown only while the fragment is resumed.
	 */
	protected void toast(String msg) {
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(getActivity(), msg, isResumed());
		}
	}

	/**
	 * The result comes back to this fragment's onActivityResult.
	 */
	protected void startActivityForResultAndAnima(Intent it, int requestCode) {
		if (it != null) {
			startActivityForResult(it, requestCode);
			// overridePendingTransition must follow the start call directly to apply to that
			// change of screen; a null intent starts nothing and plays no slide.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Like startActivityForResultAndAnima, but no result comes back.
	 */
	protected void startActivityForAnima(Intent it) {
		if (it != null) {
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
