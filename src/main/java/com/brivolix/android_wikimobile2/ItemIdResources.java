package com.brivolix.android_wikimobile2;

public final class ItemIdResources {

	/**
	 * Item resource ids. The name matches the value in hex.
	 */
	public final static int id_7f0b0002 = 2131427330;

	public final static int id_7f0b0003 = 2131427331;

	public final static int id_7f0b0000 = 2131427328;

	public final static int id_7f0b0001 = 2131427329;

	public final static int id_7f0b0005 = 2131427333;

	public final static int id_7f0b0004 = 2131427332;
}
