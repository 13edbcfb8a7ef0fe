/*
 * Callback contract with two no-argument hooks, positive and negative, for implementers to supply.
 */
package com.ralreno.core.util;

public interface AlertDialogListener {
	public void positive();
	public void negative();
}
