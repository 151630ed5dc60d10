/*
 * Plain holder for a launcher entry: an action string, a display label and an icon drawable, with
 * a toString that lists all three.
 */
package com.valvalio.mobile.personal.client.common.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 定制版应用
 */
public class LauncherInfo implements Serializable {

	public String action;

	public String label;

	public Drawable drawable;

	@Override
	public String toString() {
		return "LauncherInfo{" +
				"action='" + action + '\'' +
				", label='" + label + '\'' +
				", drawable=" + drawable +
				'}';
	}
}
