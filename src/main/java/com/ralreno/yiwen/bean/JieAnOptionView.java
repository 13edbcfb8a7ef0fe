/*
 * Pairs a displayed option view with the level string it stands for.
 */
package com.ralreno.yiwen.bean;

import android.view.View;

public class JieAnOptionView {

	public View view;
	public String level;
}
