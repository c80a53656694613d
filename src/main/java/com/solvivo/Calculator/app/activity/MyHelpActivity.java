/*
 * Shows the about page, writing the version string held in Apn.version into tv_version once the
 * layout is set.
 */
package com.solvivo.Calculator.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.net.Apn;

/**
 * 关于页面，显示版本号
 */
public class MyHelpActivity extends FragmentBaseActivity {
	TextView tv_version;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.about, LAYOUT_TYPE_HEADER);
		setActivityType((byte) 0);
		setHeaderBar("关于");
		baseLayout.btn_back.setVisibility(View.GONE);
		initViews();
		fetchIntents();
		// initDatas must run after initViews because it writes into tv_version, which stays null
		// until initViews looks it up.
		initDatas();
	}
	
	private void initViews() {
		tv_version=(TextView)findViewById(R.id.tv_version);
	}
	
	private void fetchIntents() {
		
	}
	
	private void initDatas() {
		tv_version.setText(Apn.version);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
