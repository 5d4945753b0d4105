/*
 * Holds one choice: an integer code, a display label and a string value, filled by the
 * constructor.
 */
package com.brivolix.android_wikimobile2.model;

public final class Option {

	public int code;
	public String label;
	public String value;	
	
	//Constructor
	public Option(final int _code, final String _label, final String _value) {
		code = _code;
		label = _label;
		value = _value;
	}
	
}
