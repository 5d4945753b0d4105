package com.brivolix.android_wikimobile2;

/**
 * The Class LayoutResources.
 */
public final class LayoutResources {

	/**
	 * Layout resource ids. Each name is the hex form of its value, e.g. layout_7f0c0046 =
	 * 0x7f0c0046 = 2131492934.
	 */
	public final static int layout_7f0c0046 = 2131492934;
	public final static int layout_7f0c003a = 2131492922;
	public final static int layout_7f0c0018 = 2131492888;
	public final static int layout_7f0c0001 = 2131492865;
	public final static int layout_7f0c0013 = 2131492883;
	public final static int layout_7f0c0050 = 2131492944;
	public final static int layout_7f0c005d = 2131492957;
	public final static int layout_7f0c0069 = 2131492969;
	public final static int layout_7f0c0060 = 2131492960;
	public final static int layout_7f0c0058 = 2131492952;
	public final static int layout_7f0c0066 = 2131492966;
	public final static int layout_7f0c0032 = 2131492914;
	public final static int layout_7f0c0020 = 2131492896;
	public final static int layout_7f0c0061 = 2131492961;
	public final static int layout_7f0c0008 = 2131492872;
	public final static int layout_7f0c0068 = 2131492968;
	public final static int layout_7f0c0064 = 2131492964;
	public final static int layout_7f0c0065 = 2131492965;
	public final static int layout_7f0c0062 = 2131492962;
	public final static int layout_7f0c002c = 2131492908;
	public final static int layout_7f0c0028 = 2131492904;
	public final static int layout_7f0c0052 = 2131492946;
	public final static int layout_7f0c0067 = 2131492967;
	public final static int layout_7f0c003d = 2131492925;
	public final static int layout_7f0c0015 = 2131492885;
	public final static int layout_7f0c002d = 2131492909;
	public final static int layout_7f0c0002 = 2131492866;
	public final static int layout_7f0c0041 = 2131492929;
	public final static int layout_7f0c003f = 2131492927;
	public final static int layout_7f0c000f = 2131492879;
	public final static int layout_7f0c004f = 2131492943;
	public final static int layout_7f0c005e = 2131492958;
	public final static int layout_7f0c0021 = 2131492897;
	public final static int layout_7f0c0012 = 2131492882;
	public final static int layout_7f0c0029 = 2131492905;
	public final static int layout_7f0c000b = 2131492875;
	public final static int layout_7f0c002e = 2131492910;
	public final static int layout_7f0c001a = 2131492890;
	public final static int layout_7f0c0063 = 2131492963;
	public final static int layout_7f0c0022 = 2131492898;
	public final static int layout_7f0c006a = 2131492970;
	public final static int layout_7f0c0040 = 2131492928;
	public final static int layout_7f0c0024 = 2131492900;
	public final static int layout_7f0c0000 = 2131492864;
	public final static int layout_7f0c0005 = 2131492869;
	public final static int layout_7f0c0054 = 2131492948;
	public final static int layout_7f0c002b = 2131492907;
	public final static int layout_7f0c001e = 2131492894;
	public final static int layout_7f0c005a = 2131492954;
	public final static int layout_7f0c006b = 2131492971;
	public final static int layout_7f0c0057 = 2131492951;
	public final static int layout_7f0c0053 = 2131492947;
	public final static int layout_7f0c002f = 2131492911;
	public final static int layout_7f0c0051 = 2131492945;
	public final static int layout_7f0c0014 = 2131492884;
	public final static int layout_7f0c0039 = 2131492921;
	public final static int layout_7f0c0033 = 2131492915;
	public final static int layout_7f0c0056 = 2131492950;
	public final static int layout_7f0c001d = 2131492893;
	public final static int layout_7f0c000e = 2131492878;
	public final static int layout_7f0c0055 = 2131492949;
	public final static int layout_7f0c0027 = 2131492903;
	public final static int layout_7f0c001f = 2131492895;
	public final static int layout_7f0c0030 = 2131492912;
	public final static int layout_7f0c0042 = 2131492930;
	public final static int layout_7f0c003e = 2131492926;
	public final static int layout_7f0c0025 = 2131492901;
	public final static int layout_7f0c005b = 2131492955;
	public final static int layout_7f0c0043 = 2131492931;
	public final static int layout_7f0c001b = 2131492891;
	public final static int layout_7f0c0031 = 2131492913;
	public final static int layout_7f0c004e = 2131492942;
}
