/*
 * Serializable type that declares no fields besides its version id.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class NewJLB implements Serializable {
	private static final long serialVersionUID = 1L;

}
