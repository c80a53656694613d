/*
 * Hosts three child activities in a TabHost behind a custom bottom bar. Tab 0 is the calculator,
 * tab 1 the buy-house page and tab 2 the help page. The first tab comes from intent extras through
 * initChecked. Every later switch goes through changeBackground, whether it comes from a bar
 * click, the back key or a state restore; it slides the tab content and recolours the bar.
 * oldSwitchId and isChecked remember the shown tab between calls, and firstCreate lets the first
 * selection skip the animation. Back on the first tab opens an exit dialog, and its confirm button
 * sets exit so the dismiss listener finishes the activity.
 */
package com.solvivo.Calculator.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.utils.UtilsVar;
import com.solvivo.Calculator.app.view.SolvivoDialog;

import java.text.SimpleDateFormat;

public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener {
	private Context mContext;
	private SolvivoApp mApp;
	private TabHost host;
	public final static String TAB_HOME = "tab_loan";
	public final static String TAB_INFO = "tab_about";
	public final static String TAB_SEARCH = "tab_buy";
	/**
	 * Read from the "from" extra on creation and again on every new intent, so it always holds the
	 * latest launch's value.
	 */
	public static String from;
	private static boolean isFesterval = false;
	public static boolean isSift = false;

	/**
	 * The bar arrays are indexed like the tabs: slot i of rl_tabs, iv_tabs, tv_tabs, iconSelect
	 * and iconNomal all belong to tab i, in the order tabs are added in onCreate.
	 */
	private RelativeLayout[] rl_tabs;
	private ImageView[] iv_tabs;
	private TextView[] tv_tabs;

	private TabClickListener TabClickListener;
	/**
	 * Index of the highlighted tab, starting at 0; changeBackground compares against it so that
	 * reselecting the shown tab does nothing once firstCreate is cleared.
	 */
	private int isChecked = 0;

	/**
	 * Set only by the dialog's confirm button; both buttons dismiss the dialog, so onDismiss reads
	 * this flag to tell confirm from cancel.
	 */
	private boolean exit;
	private long lastResumeTime = 0;

	private static final String TAG = "MainTabActivity";

	private TextView tv_popNum;
	private SharedPreferences newsPreferences;

	private SharedPreferences chatShare;

	private int[] iconSelect = new int[] { R.drawable.tab_loan_select,
			R.drawable.tab_buy_select, R.drawable.tab_about_select };

	private int[] iconNomal = new int[] { R.drawable.tab_loan_normal,
			R.drawable.tab_buy_normal, R.drawable.tab_about_normal };

	private boolean firstCreate;
	/**
	 * Tab shown before the current switch, -1 until changeBackground first selects one; comparing
	 * it with the new index picks the slide direction.
	 */
	private int oldSwitchId = -1;

	private Animation animationRightIn;
	private Animation animationRightOut;
	private Animation animationLeftIn;
	private Animation animationLeftOut;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
	private SharedPreferences iconSP;
	private SharedPreferences.Editor editor;
	/**
	 * Set by mBroadcastReceiver from the reason of a close-system-dialogs broadcast; onPause turns
	 * a pending recent-apps flag into isHome.
	 */
	private boolean isHome = false;
	private boolean isLongHome = false;
	private int fromMap = 0;

	public boolean searchButton = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		exit = false;
		mApp = SolvivoApp.getSelf();
		mApp.getUpdateManager().checkForUpDate(); // 检查更新
		firstCreate = true;
		setContentView(R.layout.main_tab);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		from = getIntent().getStringExtra("from");
		host = this.getTabHost();
		// The order in which tabs are added fixes the indices used by the bar arrays, the switchid
		// extra and changeBackground.
		host.addTab(host.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(new Intent(this, MyCalculatorActivity.class)));
		host.addTab(host.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH).setContent(new Intent(this, MyBuyHouseActivity.class)));
		host.addTab(host.newTabSpec(TAB_INFO).setIndicator(TAB_INFO)
				.setContent(new Intent(this, MyHelpActivity.class)));
		host.setCurrentTab(0);

		rl_tabs = new RelativeLayout[3];
		rl_tabs[0] = (RelativeLayout) findViewById(R.id.rl_loan);
		rl_tabs[1] = (RelativeLayout) findViewById(R.id.rl_buy);
		rl_tabs[2] = (RelativeLayout) findViewById(R.id.rl_about);

		iv_tabs = new ImageView[3];
		iv_tabs[0] = (ImageView) findViewById(R.id.iv_loan);
		iv_tabs[1] = (ImageView) findViewById(R.id.iv_buy);
		iv_tabs[2] = (ImageView) findViewById(R.id.iv_about);

		tv_tabs = new TextView[3];
		tv_tabs[0] = (TextView) findViewById(R.id.tv_loan);
		tv_tabs[1] = (TextView) findViewById(R.id.tv_buy);
		tv_tabs[2] = (TextView) findViewById(R.id.tv_about);

		// One listener serves all three bar cells and tells them apart by view id.
		TabClickListener = new TabClickListener();
		for (int i = 0; i < rl_tabs.length; i++) {
			rl_tabs[i].setOnClickListener(TabClickListener);
		}

		iconSP = mContext.getSharedPreferences("HomeIconFestival",
				Context.MODE_PRIVATE);
		// Must run after host and the three bar arrays are filled, because changeBackground
		// switches the tab and restyles every cell.
		initChecked();
		animationRightIn = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		animationLeftIn = AnimationUtils
				.loadAnimation(this, R.anim.push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		chatShare = getSharedPreferences("freechat", Context.MODE_PRIVATE);
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Runs on every tab change, whatever caused it.
				mApp.isBehave = true;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the launching intent and initChecked
		// would read its old extras.
		setIntent(intent);
		initChecked();
		from = getIntent().getStringExtra("from");
	}

	/**
	 * Picks the tab from the extras: switchid (default 0), unless downline is nonzero, which wins.
	 * For example, switchid=2 with downline=1 opens tab 1. fromMap is stored before
	 * changeBackground so that a switch to tab 1 can pass it on.
	 */
	private void initChecked() {
		// 初始化要展示那个tab
		int switchid = getIntent().getIntExtra("switchid", 0);
		int downline = getIntent().getIntExtra("downline", 0);
		if (downline != 0) {
			switchid = downline;
		}
		host.setCurrentTab(switchid);
		fromMap = getIntent().getIntExtra("fromMap", 0);
		changeBackground(switchid);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		// A recent-apps press seen by the receiver is recorded as a home press once the activity
		// pauses.
		if (isLongHome) {
			isLongHome = false;
			isHome = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * activity被意外回收,保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the shown tab index is kept across recreation.
		outState.putInt("oldSwitchId", oldSwitchId);
	}

	/**
	 * 恢复数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent, so a missing value falls back to the first tab.
		oldSwitchId = savedInstanceState.getInt("oldSwitchId");
		host.setCurrentTab(oldSwitchId);
		changeBackground(oldSwitchId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the frame are passed to whichever child activity the tab host currently
		// shows.
		Activity current = getLocalActivityManager().getCurrentActivity();
		return current.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		// ret stays true, so the search key is consumed and does nothing.
		case KeyEvent.KEYCODE_SEARCH:
			// 屏蔽搜索键事件
			break;
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a held key acts, so holding back neither reopens the
			// dialog nor switches repeatedly.
			if (event.getRepeatCount() == 0) {
				// On the first tab, back asks whether to exit; on any other tab it returns to the
				// first tab instead of leaving.
				if (oldSwitchId == 0) {
					showDialog(0);
				} else {
					changeBackground(0);
				}
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked; every request builds the same exit-confirm dialog.
		Dialog dialog = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title)
				.setIcon(R.drawable.dialog_alert_icon)
				.setMessage(R.string.dialog_exit_message)
				.setPositiveButton(R.string.dialog_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//退出的时候 直接将定位的城市清空
								UtilsVar.clearLocationAtSharedPref();
								// onDismiss reads exit once the dialog closes, and that is what
								// finishes the activity.
								exit = true;
								dialog.dismiss();
								System.gc();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		// Both buttons close through this listener; only the confirm path has set exit.
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (exit) {
			// The hosted tab activities are torn down before this activity finishes.
			getLocalActivityManager().removeAllActivities();
			finish();
		}
	}

	/**
	 * Maps each bar cell id to its tab index; other ids are ignored.
	 */
	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_loan:
				changeBackground(0);
				break;
			case R.id.rl_buy:
				changeBackground(1);
				break;
			case R.id.rl_about:
				changeBackground(2);
				break;
			}
		}
	}

	// 修改tab选中情况
	private void changeBackground(int num) {

		// num : 1 在Map中调用MainTab中的时候会传递一个number过来(判断是否是在地图中打开的)
		if (num == 1) {
			// Tab 1 hands the pending fromMap value to the app and then clears it, so a later
			// plain switch to tab 1 passes 0.
			mApp.setFrom(fromMap);
			fromMap = 0;
		}
		// The chosen index is switched to and highlighted; every other cell gets its normal icon
		// and grey text.
		for (int i = 0; i < rl_tabs.length; i++) {
			if (i == num) {
				// Reselecting the shown tab returns before switching or restyling, except on the
				// first call, which always runs.
				if (num == isChecked && !firstCreate) {
					return;
				}
				isChecked = num;
				// The first selection switches straight away without animation.
				if (firstCreate) {
					host.setCurrentTab(num);
				} else {
					// The direction follows the index order. Going from tab 2 to tab 0 uses the
					// right animations for both views; going from 0 to 2 uses the left ones. When
					// oldSwitchId equals num, neither branch runs and only the bar is restyled.
					if (oldSwitchId > num) {
						// Each animation applies to the view that is current at that moment: the
						// outgoing one before setCurrentTab, the incoming one after it.
						host.getCurrentView().startAnimation(animationRightOut);
						host.setCurrentTab(i);
						host.getCurrentView().startAnimation(animationRightIn);

					} else if (oldSwitchId < i) {
						host.getCurrentView().startAnimation(animationLeftOut);
						host.setCurrentTab(i);
						host.getCurrentView().startAnimation(animationLeftIn);
					}
				}
				iv_tabs[i].setImageResource(iconSelect[i]);
				iv_tabs[i].setScaleType(ImageView.ScaleType.FIT_XY);
				tv_tabs[i].setTextColor(0xffD9AB6F);
				// Kept for the next call's direction check and for the back key's first-tab test.
				oldSwitchId = num;
				firstCreate = false;
			} else {
				iv_tabs[i].setScaleType(ImageView.ScaleType.FIT_XY);
				iv_tabs[i].setImageResource(iconNomal[i]);
				tv_tabs[i].setTextColor(Color.parseColor("#ff888888"));
			}
		}
	}

	/**
	 * 监听Home键和最近任务键
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only close-system-dialogs broadcasts are inspected; their reason extra tells a home
			// press from a recent-apps press, and any other or missing reason is ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					if (reason.equals("homekey")) {
						isHome = true;
					} else if (reason.equals("recentapps")) {
						isLongHome = true;
					}
				}
			}
		}
	};
}
