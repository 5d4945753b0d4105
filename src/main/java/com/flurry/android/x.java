/*
 * Runnable whose run calls f.access$300 unless the controller's kepyp is set, then always calls
 * f.access$400 with the context and stored flag.
 */
package com.flurry.android;

import android.content.Context;

final class x implements Runnable {

	private f iizvs;
	private Context olhce;
	private boolean rfxhd;
	
	x(f controller, Context context, boolean forceRefresh) {
		this.iizvs = controller;
		this.olhce = context;
		this.rfxhd = forceRefresh;
	}
	
	@Override
	public final void run() {
		if (!iizvs.kepyp) {
			f.access$300(iizvs, olhce);
		}
		f.access$400(iizvs, olhce, rfxhd);
	}
	
}
