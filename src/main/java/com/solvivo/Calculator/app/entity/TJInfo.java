/*
 * Serializable holder for two URL strings.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class TJInfo implements Serializable {
	/**
	 * The value matches AdInfo's, but it only has to stay fixed for this class's own serialized
	 * forms.
	 */
	private static final long serialVersionUID = 7741033638881447413L;
	public String newhouseurl;
	public String esfurl;
}
