/*
 * Plain serializable holder of two description strings and a drawable icon.
 */
package com.valvalio.mobile.personal.client.more.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class About implements Serializable{

	public String desc1;
	public String desc2;
	public Drawable icon;
}
