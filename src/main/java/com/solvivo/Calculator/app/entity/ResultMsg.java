/*
 * Serializable result message whose fields are all public Strings. Some pairs differ only by case,
 * such as Message and message or Result and result, and these are distinct fields.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class ResultMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bonusamount;
	/**
	 * This is not the same field as the lowercase message declared below.
	 */
	public String Message;
	public String Result;
	public String message;
	public String result;
	public String count;
	public String sumcount;
	/**
	 * 签约合同数量
	 */
	public String resultCount;
	
	/**
	 * 合同电子版
	 */
	public String ediaEContractPdf;
	
	/**
	 * 主要显示拉取消息的内容
	 */
	public String Content;
	
	/**
	 * 备案编号
	 */
	public String FinanceDeclareNumber;
	
	public String Reminder;
	
	/**
	 * 合同查看地址
	 */
	public String EContractUrl;
	/**
	 * 合同电子版地址
	 */
	public String MediaEContractUrl;
	/**
	 * 用户收据查看PDF地址
	 */
	public String EReceiptUrl;
	/**
	 * 用户收据提示文案
	 */
	public String EReceiptTips;
	/**
	 *收据标题 
	 */
	public String EReceiptTitle;
	
	
	/**
	 * This is a separate field from ediaEContractPdf declared above.
	 */
	public String EContractPdf;
	
	/**
	 *房产编号 
	 */
	public String ValidHouseCount;
	
	/**
	 *房产档案 
	 */
	public String TotalZhishiId;
	
	/**
	 *勘察报告 
	 */
	public String PropertySurveyCount;
	
	/**
	 *记录他项信息 
	 */
	public String HousePayCount;
	
	/**
	 *金融群组 
	 */
	public String IMGroupID;
	
	
	/**
	 *合同,复核题头 
	 */
	public String MortAgreementTitle;
	
	/**
	 *合同,复核URL 
	 */
	public String MortAgreementUrl;
}
