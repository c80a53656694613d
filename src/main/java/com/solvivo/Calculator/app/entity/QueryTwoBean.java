/*
 * Generic Serializable pair of two independent beans of types T and T1, each null until its setter
 * is called.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class QueryTwoBean<T, T1> implements Serializable {

	private static final long serialVersionUID = 1L;
	private T beanOne;
	private T1 beanTwo;

	public T getBeanOne() {
		return beanOne;
	}

	public void setBeanOne(T beanOne) {
		this.beanOne = beanOne;
	}

	public T1 getBeanTwo() {
		return beanTwo;
	}

	public void setBeanTwo(T1 beanTwo) {
		this.beanTwo = beanTwo;
	}

}
