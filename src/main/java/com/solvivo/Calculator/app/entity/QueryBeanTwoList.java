/*
 * Generic Serializable result holding a bean of type B, a list of NewQuery pairs and a flat list
 * of T2. All three start as null, and the public fields can also be set directly without the
 * accessors.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带一个bean、一个NewQuery列表和一个单层列表的查询结果。
 */
public class QueryBeanTwoList<B, T, T1, T2> implements Serializable {

	private static final long serialVersionUID = 350954527188831321L;
	/**
	 * T中只是解析一层，多层解析，用NewQuery 满1的情况下，这里就用单的
	 */
	public B bean;
	/**
	 * Each element pairs a bean of T with its own list of T1.
	 */
	public ArrayList<NewQuery<T, T1>> newQueryList;
	/**
	 * A flat list, unrelated to the T and T1 types.
	 */
	public ArrayList<T2> singleList;

	public B getBean() {
		return bean;
	}

	public void setBean(B bean) {
		this.bean = bean;
	}

	public ArrayList<NewQuery<T, T1>> getNewQueryList() {
		return newQueryList;
	}

	public void setNewQueryList(ArrayList<NewQuery<T, T1>> newQueryList) {
		this.newQueryList = newQueryList;
	}
	
	public void setSingleList(ArrayList<T2> singleList){
		this.singleList = singleList;
	}
	
	public ArrayList<T2> getSingleList(){
		return singleList;
	}
}
