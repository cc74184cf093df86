/*
 * Generic class whose method loops over its int arguments, acting on none.
 */
package com.pribefen.ybytv.fragmentpager;

public class MySpinner<SDD> {

	public final void sss(int... data) {
		for (int i : data)
			;
	}

}
