/*
 * Generic Serializable container pairing one bean of type T with a list of T1. Neither value is
 * set at construction, so both getters return null until their setters are called.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带一个bean和一个列表的查询结果。
 */
public class NewQuery<T, T1> implements Serializable {

	private static final long serialVersionUID = 350954527188831321L;
	private T bean;
	/**
	 * The setter stores the caller's list reference as is.
	 */
	private ArrayList<T1> list;

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	public ArrayList<T1> getList() {
		return list;
	}

	public void setList(ArrayList<T1> list) {
		this.list = list;
	}

}
