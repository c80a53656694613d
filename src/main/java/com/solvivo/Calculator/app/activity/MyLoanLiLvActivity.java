/*
 * Lets the user pick a commercial or provident-fund loan rate from a list, or type one, and
 * returns it to the caller. The caller passes these values as intent extras: the rate labels, the
 * selected position, the loan term in months, the loan type and several rate tables. fetchIntents
 * turns the labels into LoanRate rows. Tapping a row marks it selected and fills the edit field
 * with the rate from the table that matches the term; the text watcher trims the input and mirrors
 * it into lilv. The header's done action checks the value and sends back the position and the rate
 * with RESULT_OK.
 */
package com.solvivo.Calculator.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.adapter.BaseListAdapter;
import com.solvivo.Calculator.app.entity.LoanRate;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 商贷，公积金 利率
 */
public class MyLoanLiLvActivity extends FragmentBaseActivity {
	private ListView lv_rate;
	private LoanRateListAdapter rateAdapter;
	private ArrayList<LoanRate> rateList;
	public static final int RADIO_S = 0;
	public static final int RADIO_G = 1;
	private TextView tv_type;
	private EditText et_rate;
	private String lilv;
	private int type;
	/**
	 * Index into rateList of the selected row; -1 means none is selected, which is also the
	 * default when the caller passes no position.
	 */
	private int currentPos;
	private int loanMonth;
	private String[] lilvArr;
	private String[] commerce_big_arr;
	private String[] reserve_big_arr;
	private String[] commerce_small_arr;
	private String[] reserve_small_arr;
	private String[] commerce_second_arr;
	private String[] commerce_third_arr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_loan_lilv_sf, LAYOUT_TYPE_HEADER);
		// fetchIntents runs first because initDatas reads type, lilv and rateList; initViews must
		// run before initDatas because it binds tv_type and et_rate.
		fetchIntents();
		initViews();
		initDatas();
		registerListener();
	}
	
	private void initViews() {
		lv_rate = (ListView) findViewById(R.id.lv_rate);
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.loanr_custom_list_header, null);
		tv_type = (TextView) headerView.findViewById(R.id.tv_type);
		et_rate = (EditText) headerView.findViewById(R.id.et_rate);
		// The header takes ListView position 0, which shifts every rate row down by one.
		lv_rate.addHeaderView(headerView);
	}
	
	private void fetchIntents() {
		currentPos = getIntent().getIntExtra("position", -1);
		lilvArr = getIntent().getStringArrayExtra("lilvArr");
		commerce_big_arr = getIntent().getStringArrayExtra("commerce_big_arr");
		reserve_big_arr = getIntent().getStringArrayExtra("reserve_big_arr");
		commerce_small_arr = getIntent().getStringArrayExtra("commerce_small_arr");
		reserve_small_arr = getIntent().getStringArrayExtra("reserve_small_arr");
		commerce_second_arr = getIntent().getStringArrayExtra("commerce_second_arr");
		commerce_third_arr = getIntent().getStringArrayExtra("commerce_third_arr");
		loanMonth = getIntent().getIntExtra("loanMonth", 0);
		type = getIntent().getIntExtra("type", RADIO_S);
		lilv = getIntent().getStringExtra("lilv");
		rateList = new ArrayList<LoanRate>();
		if (lilvArr != null) {
			for (int i = 0; i < lilvArr.length; i++) {
				LoanRate rate = new LoanRate();
				rate.rate = lilvArr[i];
				rate.isSelected = i == currentPos;
				rateList.add(rate);
			}
		}
	}
	
	private void initDatas() {
		if (type == RADIO_G) {
			tv_type.setText("公积金利率自定义:");
			setHeaderBar("公积金利率", "完成");
		} else {
			tv_type.setText("商贷利率自定义:");
			setHeaderBar("商贷利率", "完成");
		}
		// setText fires the text watcher, so lilv is re-read from the field after passing through
		// decimal.
		et_rate.setText(lilv);
		rateAdapter = new LoanRateListAdapter(mContext, rateList);
		lv_rate.setAdapter(rateAdapter);
		
	}
	
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		String rate = et_rate.getText().toString();
		String rn;
		if (type == RADIO_G) {
			rn = "公积金";
		} else {
			rn = "商贷";
		}
		if (StringUtils.isNullOrEmpty(rate)) {
			toast("自定义" + rn + "利率不能为空!");
		} else if ("0".equals(lilv)||"0.0".equals(rate)||"0.00".equals(rate)) {
			toast("自定义" + rn + "利率不能为0!");
		} else {
			Intent intent = new Intent();
			// position is still -1 when the user only typed a rate and tapped no row.
			intent.putExtra("position", currentPos);
			intent.putExtra("lilv", rate);
			setResult(RESULT_OK, intent);
			Utils.hideSoftKeyBoard(this);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	private void registerListener() {
		lv_rate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Undoes the header offset so that position indexes rateList.
				position = position - 1;
				//保存选中状态
				if (currentPos != -1) {
					rateList.get(currentPos).isSelected = false;
				}
				rateList.get(position).isSelected = true;
				currentPos = position;
				rateAdapter.notifyDataSetChanged();
				//点中那行,那行上对应的利率
				String lilvPos = getCurrentRate(type);
				et_rate.setText(lilvPos);
			}
		});
		et_rate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// decimal may call setText, which re-enters this watcher; the rewritten text
				// already meets its limits, so the second pass changes nothing.
				decimal(s, et_rate);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				lilv = et_rate.getText().toString();
			}
		});
	}
	
	/**
	 * 限制输入
	 * @param s
	 * @param v
	 */
	private void decimal(  CharSequence s, EditText v) {
		String str=s.toString();
		// A lone "." is cleared to an empty field.
		if(!StringUtils.isNullOrEmpty(str)&&'.'==str.charAt(0)&&str.length()==1){
			String subStr=str.replace(".", "");
			v.setText(subStr);
			v.setSelection(subStr.length());
		}
		
		
			// With a dot, at most two digits are kept after it: "4.905" becomes "4.90" and ".123"
			// becomes "0.12", while shorter fractions such as "4." or "4.9" are left alone.
			if(!StringUtils.isNullOrEmpty(str)&&str.contains(".")){
				if(str.length()>1){
					String [] strs=str.split("\\.");
					int index=strs[0].length();
					String subStr=str.substring(index+1);
				if(!"".equals(subStr)){
					if(subStr.length()>2){
						String s5;
						if(StringUtils.isNullOrEmpty(strs[0])){
							s5="0."+strs[1].substring(0, 2);	
						}else{
							s5=strs[0]+"."+strs[1].substring(0, 2);	
						}
						
						v.setText(s5);
						v.setSelection(s5.length());
					}
					
				}
				
				}
				
			}else if(!StringUtils.isNullOrEmpty(str)&&!str.contains(".")){
				// Without a dot, a two-character entry loses its leading zero ("05" becomes "5",
				// "00" becomes "0"), and three or more digits are cut to the first two ("123"
				// becomes "12").
				if(str.length()>1&&'0'==str.charAt(0)&&str.length()<3){//以0开头的两位以下数字
					while(str.startsWith("0")&&str.length()!=1){
						str=str.substring(1, str.length());
					}
					v.setText(str);
					v.setSelection(str.length());
				}else if(str.length()>=3){
					v.setText(str.substring(0, 2));
					v.setSelection(str.substring(0, 2).length());
				}
				
			}
		}
	
	
	/**
	 * 根据房贷类型，判断所选的利率
	 * @param loantype
	 * @return
	 */
	private String getCurrentRate(int loantype) {
		String positionRate = "";
		// Each entry is cut at its first "%", so an entry like "4.90%" yields "4.90". For
		// provident fund, terms of 12 to 60 months read reserve_small_arr and other terms read
		// reserve_big_arr. If the chosen table is too short for currentPos, the later branches are
		// tried in turn.
		if (loantype == RADIO_G) {
			if (loanMonth == 12 && reserve_small_arr.length > currentPos) {
				positionRate = (reserve_small_arr[currentPos].split("%"))[0];
			} else if (loanMonth > 12 && loanMonth <= 60 && reserve_small_arr.length > currentPos) {
				positionRate = reserve_small_arr[currentPos].split("%")[0];
			} else if (reserve_big_arr != null && reserve_big_arr.length > currentPos) {
				positionRate = reserve_big_arr[currentPos].split("%")[0];
			}
		} else {
			// Commercial terms are matched as follows: 12 months reads commerce_small_arr, 13 to
			// 36 reads commerce_second_arr, and 37 to 60 reads commerce_third_arr. Any other term,
			// including the default 0, reads commerce_big_arr; for example, a 240-month term reads
			// commerce_big_arr[currentPos].
			if (loanMonth == 12 && commerce_small_arr.length > currentPos) {
				positionRate = commerce_small_arr[currentPos].split("%")[0];
			} else if (loanMonth > 12 && loanMonth <= 36 && commerce_second_arr.length > currentPos) {
				positionRate = commerce_second_arr[currentPos].split("%")[0];
			} else if (loanMonth > 36 && loanMonth <= 60 && commerce_third_arr.length > currentPos) {
				positionRate = commerce_third_arr[currentPos].split("%")[0];
			} else if (
						commerce_big_arr.length > currentPos) {
				positionRate = commerce_big_arr[currentPos].split("%")[0];
			}
		}
		
		return positionRate;
	}
	
	public class LoanRateListAdapter extends BaseListAdapter<LoanRate> {
		
		public LoanRateListAdapter(Context context, List<LoanRate> values) {
			super(context, values);
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.selectrates, null);
				holder = new ViewHolder();
				holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				holder.iv_duihao = (ImageView) convertView.findViewById(R.id.iv_duihao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoanRate rate = mValues.get(position);
			holder.tv_rate.setText(rate.rate);
			// Only the selected row shows the check mark; setting GONE explicitly matters because
			// a recycled row view keeps the visibility it had for its previous row.
			if (rate.isSelected) {
				holder.iv_duihao.setVisibility(View.VISIBLE);
			} else {
				holder.iv_duihao.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_rate;
			ImageView iv_duihao;
		}
	}
}
