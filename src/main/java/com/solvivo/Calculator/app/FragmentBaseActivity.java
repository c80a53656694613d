/*
 * Base activity for fragment-hosting screens. setView either shows a layout directly or wraps it
 * in a BaseLayout, whose header buttons send clicks to onClick, which dispatches to exit() or to
 * two header hooks for subclasses. Lifecycle callbacks tell mApp about foreground, background,
 * creation and destruction, and report sessions to the analytics agent. A broadcast receiver
 * finishes the activity when the exit broadcast arrives. The back key first pops the fragment back
 * stack, then either finishes the activity or hands the key to the parent activity, depending on
 * activityType.
 */
package com.solvivo.Calculator.app;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.utils.UtilsVar;
import com.solvivo.Calculator.app.view.BaseLayout;
import com.solvivo.Calculator.app.view.PageLoadingView40;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @note :创建一个Activity的基类
 * 
 */
public abstract class FragmentBaseActivity extends FragmentActivity implements View.OnClickListener,
		SolvivoConstants {
	/**
	 * Stays null under LAYOUT_TYPE_NORMAL. The progress, no-data and header helpers below
	 * dereference it, so they need one of the other layout types.
	 */
	protected BaseLayout baseLayout;
	/**
	 * onCreate and onDestroy both test mContext == this, so the receiver is unregistered only
	 * under the same condition that registered it.
	 */
	protected Context mContext = this;
	protected SolvivoApp mApp = SolvivoApp.getSelf();
	protected String TAG = this.getClass().getSimpleName();
	private TextView tv_more_text;
	protected View more;
	private PageLoadingView40 plv_loading_more;
	
	
	/**
	 * Only 0 sets the layout directly. Any other value, including 1 to 3, is passed to BaseLayout.
	 */
	protected static final int LAYOUT_TYPE_NORMAL = 0;
	protected static final int LAYOUT_TYPE_HEADER = 1;
	protected static final int LAYOUT_TYPE_PROGRESS = 2;
	protected static final int LAYOUT_TYPE_HEADER_PROGRESS = 3;	
	/**
	 * 0 means this is the first screen of a tab. It is pushed onto mApp in onResume, and back is
	 * forwarded to the parent. Any other value finishes this activity on back.
	 */
	protected byte activityType = 1;// 为0时返回键交由父Activity处理
	/**
	 * True between onResume and onPause. Every toast helper passes it to Utils.toast.
	 */
	protected boolean mIsFront = false;
	public static boolean isClear=false;
	public static boolean isFirst = false;

	public String currentCity;
	/**
	 * Null unless a subclass assigns it. While it holds back-stack entries, back pops one entry
	 * instead of leaving the screen.
	 */
	protected FragmentManager fragmentManager;

	/**
	 * Views are inflated before listeners are attached. Each header view is null-checked, because
	 * a given layout type may not include every button.
	 */
	protected void setView( int layoutResID,int layoutType) {
			switch (layoutType) {
			case LAYOUT_TYPE_NORMAL:
				setContentView(layoutResID);
				break;
			default:
				baseLayout = new BaseLayout(this,layoutResID,layoutType);
				setContentView(baseLayout);
				break;
			}
			
			if (baseLayout != null) {
				
				if(baseLayout.btn_right2 != null)
				baseLayout.btn_right2.setOnClickListener(this);
				
				if(baseLayout.btn_right1 != null)
				baseLayout.btn_right1.setOnClickListener(this);
				if(baseLayout.img_right2 != null)
				baseLayout.img_right2.setOnClickListener(this);
				
				if(baseLayout.img_right1 != null)
				baseLayout.img_right1.setOnClickListener(this);
				
				if(baseLayout.btn_back != null)
				baseLayout.btn_back.setOnClickListener(this);
			}
	}

	/**
	 * If the intent has no "city" extra, or it is empty, currentCity falls back to UtilsVar.CITY.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		if (mContext == this) {
			super.onCreate(savedInstanceState);
			if (!Utils.isNetworkAvailable(this)) {
			}
			registerReceiver(mExitAppReceiver,
					new IntentFilter("com.fang.app.intent.action.EXIT_APP"));
			currentCity = getIntent().getStringExtra("city");

			if (StringUtils.isNullOrEmpty(currentCity)) {
				currentCity = UtilsVar.CITY;
			}
		}
	}

	protected void onResume() {
		super.onResume();
		mIsFront = true;
		
		// Only type-0 activities are pushed here, but onDestroy calls mApp.pull for every
		// activity.
		if (activityType == 0) {
			mApp.push(this);
		} 
		
			MobclickAgent.onResume(mContext);
	}

	/**
	 * onStart and onStop report each visibility change to mApp.
	 */
	protected void onStart() {
		super.onStart();
		mApp.returnForeGround(this);


	}

	protected void onStop() {
		super.onStop();
		mApp.goBackGround();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsFront = false;
			MobclickAgent.onPause(mContext);
	}

	/**
	 * The text-button and image-button variants of a header slot share one handler: right2 goes to
	 * handleHeaderEvent1 and right1 goes to handleHeaderEvent.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			exit();
			break;
		case R.id.btn_right2:
		case R.id.img_right2:
			handleHeaderEvent1();
			break;
		case R.id.btn_right1:
		case R.id.img_right1:
			handleHeaderEvent();
			break;
		default:
			break;
		}
	}
	protected void handleOnClickMoreView(){
		onPreExecuteMoreView();
	}
	/**
	 * Shows the footer spinner with a loading label. onExecuteMoreView hides the spinner and
	 * restores the "more" label.
	 */
	protected void onPreExecuteMoreView() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.loading);
	}

	protected void onExecuteMoreView() {
		plv_loading_more.setVisibility(View.GONE);
		tv_more_text.setText(R.string.more);
	}
	protected void onScrollMoreView() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText("正在获取更多房源…");
	}
	protected void onScrollMoreViewFailed() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.GONE);
		tv_more_text.setText("加载失败，上滑重新加载");
	}

	/**
	 * INVISIBLE, rather than GONE, keeps the error text's space in the layout while loading.
	 */
	protected void onPreExecuteProgress(){
		baseLayout.progressbg.setVisibility(View.VISIBLE);
		baseLayout.plv_loading.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Falls back to a fixed no-results message.
	 */
	public void onExecuteProgressNoData() {
		onExecuteProgressNoData("没有符合条件的楼盘\n你可以换个地方改变条件试试");
	}

	public void onExecuteProgressNoData(String title) {
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setText(title);
	}
	/**
	 * Replaces the single error line with two description lines.
	 */
	public void onExecuteProgressNoData(String title,String des) {
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.GONE);
		baseLayout.tv_des1.setVisibility(View.VISIBLE);
		baseLayout.tv_des1.setText(title);
		baseLayout.tv_des2.setVisibility(View.VISIBLE);
		baseLayout.tv_des2.setText(des);
	}
	
	public void onExecuteProgressNoData1(String title,String des,boolean isImage) {
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.GONE);
		baseLayout.tv_des1.setVisibility(View.VISIBLE);
		baseLayout.tv_des1.setText(title);
		baseLayout.tv_des2.setVisibility(View.VISIBLE);
		baseLayout.tv_des2.setText(des);
		baseLayout.iv_logo_solvivo.setVisibility(isImage ? View.VISIBLE : View.GONE);
	}
	

	/**
	 * Fades the error text in over 500 ms. It becomes VISIBLE only when the fade ends.
	 */
	protected void onExecuteProgressError() {
		baseLayout.plv_loading.stopAnimation();
		AlphaAnimation animation = new AlphaAnimation(
				0.0f, 1.0f);
		animation.setDuration(500);
		baseLayout.tv_load_error.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.tv_load_error.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * Fades the overlay out over 400 ms. Setting GONE at the end stops it from reappearing when
	 * the animation is cleared.
	 */
	protected void onPostExecuteProgress(){
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(400);
		baseLayout.progressbg.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.progressbg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Retry hook. By default it just shows the progress overlay again.
	 */
	protected void handleOnClickProgress(){
		onPreExecuteProgress();	
	}
	
	public void setHeaderBar(String title, String btn) {
		baseLayout.setTitleAndButton(title, btn);
	}

	protected void setHeaderBarIcon(String title, int resId1, int resId2) {
		baseLayout.setHeaderBarStyle(title, resId1, resId2);
	}
	protected void setHeaderCity(String city) {
		baseLayout.tv_city_header.setText(city);
	}
	protected void setHeaderBar(String title, String btn1,String btn2) {
		baseLayout.setTitleAndButton(title, btn1,btn2);
	}
	protected void setHeaderBar(String title) {
		baseLayout.setTitleAndButton(title);
	}
	/**
	 * Empty hooks that subclasses override: this one for right-slot 1, handleHeaderEvent1 for
	 * right-slot 2.
	 */
	protected void handleHeaderEvent() {

	}

	protected void handleHeaderEvent1() {

	}
	protected void setActivityType(byte _type) {
		activityType = _type;
	}

	protected boolean isCanSearch() {
		return true;
	}

	/**
	 * Fakes a back key-down, so the header back button and the hardware back key take the same
	 * path.
	 */
	public void exit() {
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The search key is always consumed. For back, a repeat count of 0 means holding the key acts
	 * only once. When the parent is a TabActivity, both activities finish and the parent plays the
	 * slide-right transition.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索键始终被消费
			if (!isCanSearch()) {
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fragmentManager!=null&&fragmentManager.getBackStackEntryCount()>0){
				fragmentManager.popBackStack();
			}else if (event.getRepeatCount() == 0) {
				if (activityType != 0) {
					if (getParent() instanceof TabActivity) {
						finish();
						getParent().finish();
						getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				} else { // 只有主类（Tab中的第一个Activity）接受Back键来退出程序
					// Type 0 returns whatever the parent's onKeyDown returns. With no parent, the
					// call throws, and the catch finishes this activity instead.
					try {
						return getParent().onKeyDown(keyCode, event);
					}catch (NullPointerException e ) {
						if(getParent()==null){
							finish();
						}
					}

				}
			}

			// Back is reported as handled even when nothing was popped or finished.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registered in onCreate. Any exit broadcast finishes this activity.
	 */
	private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭当前Activity
			finish();
		}
	};

	public void onDestroy() {
		if (mContext == this) {
			unregisterReceiver(mExitAppReceiver);
		}
		if (mApp != null) {
			mApp.pull((Activity) mContext);
		}
		super.onDestroy();
	}

	/**
	 * String toasts skip null or empty text. Resource-id toasts are always passed on.
	 */
	protected void toast(String msg) {
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront);
		}
	}

	protected void toast(int resid) {
		Utils.toast(mContext, resid, mIsFront);
	}

	protected void toast(String msg, int duration) {
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront, duration);
		}
	}

	protected void toast(int resid, int duration) {
		Utils.toast(mContext, resid, mIsFront, duration);
	}

	/**
	 * 检测版本更新
	 */
	protected void checkForUpDate() {
		mApp.getUpdateManager().checkForUpDate();
	}

	protected void startActivityForResultAndAnima(Intent it, int requestCode) {
		startActivityForResultAndAnima(it, requestCode, null);
	}

	protected void startActivityForAnima(Intent it) {
		startActivityForAnima(it, null);
	}

	/**
	 * A null intent does nothing. When parentActivity is given, the parent launches the intent, so
	 * the result goes to the parent's onActivityResult. Either way, the slide-left transition is
	 * applied.
	 */
	protected void startActivityForResultAndAnima(Intent it, int requestCode,
			Activity parentActivity) {
		if (it != null) {
			if (parentActivity != null) {
				parentActivity.startActivityForResult(it, requestCode);
				parentActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {

				startActivityForResult(it, requestCode);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	protected void startActivityForAnima(Intent it, Activity parentActivity) {
		if (it != null) {
			if (parentActivity != null) {
				parentActivity.startActivity(it);
				parentActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				startActivity(it);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * Lookups are scoped to baseLayout when it exists. That includes views inflated from
	 * layoutResID inside it.
	 */
	@Override
	public View findViewById(int id) {
		if(baseLayout!=null){
			return baseLayout.findViewById(id);
		}
		return super.findViewById(id);
	}

	/**
	 * 获取屏幕像素宽度
	 * 
	 * @return
	 */
	public int getScreenWith() {
		// Returns the default display's width in pixels.
		WindowManager wm = getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}

	
}
