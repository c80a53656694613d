/*
 * Shows the buy-house tab: three shortcut buttons, a "more" link and up to three article cards.
 * These are filled from a buyHousePage request that GetBuyHouseInfo runs off the main thread each
 * time the screen resumes. The response gives a bean holding the shortcut and more links, plus a
 * list of items. onPostExecute stores the bean and each card's link in fields that the shared
 * click listener reads later. Every click ends in startBrowserActivity, which opens the in-app
 * browser only for a non-empty URL, so taps made before data arrives do nothing.
 */
package com.solvivo.Calculator.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.entity.BuyHouseItem;
import com.solvivo.Calculator.app.entity.BuyHouseR;
import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.net.HttpApi;
import com.solvivo.Calculator.app.utils.LoaderImageExpandUtil;
import com.solvivo.Calculator.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBuyHouseActivity extends FragmentBaseActivity {
	private GetBuyHouseInfo getBuyHouseInfoTask;
	LinearLayout ll_mxf,ll_mesf,ll_cfj;
	RelativeLayout rl_rl1,rl_rl2,rl_rl3;

	ImageView iv_rl1,iv_rl2,iv_rl3;
	
	TextView tv_rl1_title,tv_rl1_ms1,tv_rl1_ms2,tv_rl1_ms3,tv_rl1_zhan;
	TextView tv_rl2_title,tv_rl2_ms1,tv_rl2_ms2,tv_rl2_ms3,tv_rl2_zhan;
	TextView tv_rl3_title,tv_rl3_ms1,tv_rl3_ms2,tv_rl3_ms3,tv_rl3_zhan;
	
	TextView tv_more;
	
	/**
	 * The last non-empty item list returned; only its first three entries are shown.
	 */
	ArrayList<BuyHouseItem> list ;
	
	/**
	 * Null until the first successful load, and shortcut and more clicks are ignored while it is
	 * null; a later failed or empty load keeps the old bean.
	 */
	BuyHouseR bean;
	
	//buyHousePage接口的几个跳转url
	String url1,url2,url3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.buy_house, LAYOUT_TYPE_HEADER);
		setActivityType((byte) 0);
		setHeaderBar("买房");
		baseLayout.btn_back.setVisibility(View.GONE);
		initViews();

		// Must follow initViews, which fills the view fields that get the listeners.
		registListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Data reloads on every resume, not only on creation, so coming back to the tab refreshes
		// the cards.
		initDatas();
	}

	// 注册监听
	private void registListener() {
		ll_mxf.setOnClickListener(onClicker);
		ll_mesf.setOnClickListener(onClicker);
		ll_cfj.setOnClickListener(onClicker);
		rl_rl1.setOnClickListener(onClicker);
		rl_rl2.setOnClickListener(onClicker);
		rl_rl3.setOnClickListener(onClicker);
		tv_more.setOnClickListener(onClicker);
	}
	
	
	/**
	 * One listener covers all seven clickable views: the shortcuts and "more" take their links
	 * from bean, and the cards take theirs from url1 to url3.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_mxf:
				//买新房
				if (bean!=null) {
					startBrowserActivity(bean.newhouse, false, "买新房");
				}
				break;
			case R.id.ll_mesf:
				//买二手房 
				if (bean!=null) {
					startBrowserActivity(bean.esf, false, "买二手房");
				}
				break;
			case R.id.ll_cfj:
				//查房价
				if (bean!=null) {
					startBrowserActivity(bean.fangjia, false, "查房价");
				}
				break;
			case R.id.rl_rl1:
				//列表1
				startBrowserActivity(url1, false, "买房");
				break;
			case R.id.rl_rl2:
				//列表2
				startBrowserActivity(url2, false, "买房");
				break;
			case R.id.rl_rl3:
				//列表3
				startBrowserActivity(url3, false, "买房");
				break;
			case R.id.tv_more:
				//查看更多
				if (bean!=null) {
					startBrowserActivity(bean.more, false, "买房");
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 处理地址不为空的情况跳转到浏览器界面
	 */
	private void startBrowserActivity(String url, Boolean useWapTitle,
			String title) {
		// A null or empty URL is ignored without any message, which covers taps before loading and
		// items that have no link.
		if (!StringUtils.isNullOrEmpty(url)) {
			Intent browserIntent = new Intent(mContext,
					SolviVoBrowserNoShareActivity.class);
			browserIntent.putExtra("url", url);
			browserIntent.putExtra("useWapTitle", useWapTitle);
			browserIntent.putExtra("headerTitle", title);
			mContext.startActivity(browserIntent);
		}
	}

	private void initViews() {
		tv_rl1_title = (TextView) findViewById(R.id.tv_rl1_title);
		tv_rl2_title = (TextView) findViewById(R.id.tv_rl2_title);
		tv_rl3_title = (TextView) findViewById(R.id.tv_rl3_title);
		
		tv_rl1_ms1 = (TextView) findViewById(R.id.tv_rl1_ms1);
		tv_rl1_ms2 = (TextView) findViewById(R.id.tv_rl1_ms2);
		tv_rl1_ms3 = (TextView) findViewById(R.id.tv_rl1_ms3);
		
		tv_rl2_ms1 = (TextView) findViewById(R.id.tv_rl2_ms1);
		tv_rl2_ms2 = (TextView) findViewById(R.id.tv_rl2_ms2);
		tv_rl2_ms3 = (TextView) findViewById(R.id.tv_rl2_ms3);
		
		tv_rl3_ms1 = (TextView) findViewById(R.id.tv_rl3_ms1);
		tv_rl3_ms2 = (TextView) findViewById(R.id.tv_rl3_ms2);
		tv_rl3_ms3 = (TextView) findViewById(R.id.tv_rl3_ms3);
		
		tv_rl1_zhan = (TextView) findViewById(R.id.tv_rl1_zhan);
		tv_rl2_zhan = (TextView) findViewById(R.id.tv_rl2_zhan);
		tv_rl3_zhan = (TextView) findViewById(R.id.tv_rl3_zhan);
		
		tv_more = (TextView) findViewById(R.id.tv_more);
		
		ll_mxf = (LinearLayout) findViewById(R.id.ll_mxf);
		ll_cfj = (LinearLayout) findViewById(R.id.ll_cfj);
		ll_mesf = (LinearLayout) findViewById(R.id.ll_mesf);
		
		rl_rl1 = (RelativeLayout) findViewById(R.id.rl_rl1);
		rl_rl2 = (RelativeLayout) findViewById(R.id.rl_rl2);
		rl_rl3 = (RelativeLayout) findViewById(R.id.rl_rl3);
		
		iv_rl1 = (ImageView) findViewById(R.id.iv_rl1);
		iv_rl2 = (ImageView) findViewById(R.id.iv_rl2);
		iv_rl3 = (ImageView) findViewById(R.id.iv_rl3);
		
	}

	private void initDatas() {
		// A task still running from an earlier resume is cancelled before a new one starts; a
		// cancelled AsyncTask skips onPostExecute, so its late result cannot overwrite the newer
		// one.
		if (getBuyHouseInfoTask != null
				&& getBuyHouseInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getBuyHouseInfoTask.cancel(true);
		}
		// An AsyncTask instance can execute only once, so each load needs a new one.
		getBuyHouseInfoTask = new GetBuyHouseInfo();
		getBuyHouseInfoTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Shows a non-empty value, or hides the view when the value is null or empty.
     */
    private void setValue(TextView view,String value) {
    	if (!StringUtils.isNullOrEmpty(value)) {
    		view.setText(value);
			view.setVisibility(View.VISIBLE);
		}else {
			view.setVisibility(View.GONE);
		}
	}
    /**
     * Splits value on commas into at most three tag views. For example, "a,b" fills tv1 and tv2
     * and leaves tv3 as it was, while "a,,c" hides tv2 because its part is empty. String.split
     * drops trailing empty parts, so "a,," gives one part. A null or empty value hides all three.
     */
    private void setTag(TextView tv1,TextView tv2,TextView tv3,String value) {
    	if (!StringUtils.isNullOrEmpty(value)) {
    			String[] tagA = value.split(",");
    			if (tagA.length>=1) {
    				setValue(tv1, tagA[0]);
				}
    			if (tagA.length>=2) {
    				setValue(tv2, tagA[1]);
				}
    			if (tagA.length>=3) {
    				setValue(tv3, tagA[2]);
				}
		}else {
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
		}
    	
	}
	
	/**
	 * Fetches the page on a worker thread and fills the views on the main thread; it takes no
	 * arguments.
	 */
	public class GetBuyHouseInfo extends
			AsyncTask<String, Void, Query<BuyHouseItem>> {
		@Override
		protected void onPreExecute() {}

		@Override
		protected Query<BuyHouseItem> doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "buyHousePage");
			// currentCity comes from the base activity; when it is null the request is sent
			// without a city.
			if (currentCity!=null) {
				map.put("city", currentCity);
			}
			Query<BuyHouseItem> buyHouseQuery = null;
			// Any failure is printed and returns null, which onPostExecute treats as no data.
			try {
				buyHouseQuery = HttpApi.getNewQueryBeanAndList(map,BuyHouseItem.class, "news", BuyHouseR.class, "root");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return buyHouseQuery;

		}

		@Override
		protected void onPostExecute(Query<BuyHouseItem> result) {
			// A null result, a null list or an empty list leaves every view and field as it was.
			if (result != null&&result.getList() != null&&result.getList().size()>0) {
				bean = (BuyHouseR) result.getBean();
				list = result.getList();
				
				// Each card is filled only if the list reaches its index and the item is not null;
				// cards past the list size keep their earlier content and visibility.
				if (list.size()>=1) {
					BuyHouseItem item1 = list.get(0);
					if (item1!=null) {
						rl_rl1.setVisibility(View.VISIBLE);
						setValue(tv_rl1_title,item1.newstitle);
						setValue(tv_rl1_zhan,item1.zancount);
						setTag(tv_rl1_ms1, tv_rl1_ms2, tv_rl1_ms3, item1.news_tag);
						LoaderImageExpandUtil.displayImage(item1.imagepath, iv_rl1);
						// Kept for the card's click; a null newsurl makes that card's tap do
						// nothing.
						url1 = item1.newsurl;
					}
				}
				if (list.size()>=2) {
					BuyHouseItem item2 = list.get(1);
					if (item2!=null) {
						rl_rl2.setVisibility(View.VISIBLE);
						setValue(tv_rl2_title,item2.newstitle);
						setValue(tv_rl2_zhan,item2.zancount);
						setTag(tv_rl2_ms1, tv_rl2_ms2, tv_rl2_ms3, item2.news_tag);
						LoaderImageExpandUtil.displayImage(item2.imagepath, iv_rl2);
						url2 = item2.newsurl;
					}
				}
				if (list.size()>=3) {
					BuyHouseItem item3 = list.get(2);
					if (item3!=null) {
						rl_rl3.setVisibility(View.VISIBLE);
						setValue(tv_rl3_title,item3.newstitle);
						setValue(tv_rl3_zhan,item3.zancount);
						setTag(tv_rl3_ms1, tv_rl3_ms2, tv_rl3_ms3, item3.news_tag);	
						LoaderImageExpandUtil.displayImage(item3.imagepath, iv_rl3);
						url3 = item3.newsurl;
					}
				}
			}
		}
	}
}
