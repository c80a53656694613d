/*
 * Serializable holder for an upgrade check result. All values are Strings, so callers compare code
 * and isupdate as text.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * result_code=1:已是最新版；result_code=2:有新版本；1:已是最新版；result_code=0:（返回空）;
	 */
	public String code;
	/**
	 * 最新版本型号
	 */
	public String newversion;
	/**
	 * 是否需要升级
	 */
	public String isupdate;
	/**
	 * 升级描述
	 */
	public String describe;
	/**
	 * 下载地址
	 */
	public String url;

	/**
	 * 升级包大小
	 */
	public String size;
}
