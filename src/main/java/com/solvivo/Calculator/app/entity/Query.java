/*
 * Holds the outcome of one parse: a typed list plus one untyped bean. It is Serializable, so both
 * must hold serializable values for it to be written.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A parsed list of T together with one bean parsed from the same answer.
 */
public class Query<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<T> list;
	/**
	 * Untyped: the caller casts it to the class it expects.
	 */
	private Object bean;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

}
