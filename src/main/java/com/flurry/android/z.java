/*
 * Immutable pair of a byte code and a timestamp, printed as [timestamp] code.
 */
package com.flurry.android;

final class z {
	
	final long rfxhd;
	final byte olhce;
	
	z(byte blockCode, long timestamp) {
		this.olhce = blockCode;
		this.rfxhd = timestamp;
	}
	
	@Override
	public final String toString() {
		return "["+ rfxhd +"] "+ olhce;
	}

}
