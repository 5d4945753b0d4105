/*
 * Holds a name and two byte codes, read from a stream as one UTF string and then two single bytes,
 * and labelled by toString.
 */
package com.flurry.android;

import java.io.DataInput;
import java.io.IOException;

final class y extends s {
	
	String olhce;
	byte rfxhd;
	byte iizvs;
	
	w mbmvy;
	
	y() {
	}
	
	y(DataInput input) throws IOException {
		
		olhce 	= input.readUTF();
		rfxhd 	= input.readByte();
		iizvs 	= input.readByte();
	}
	
	@Override
	public final String toString() {
		return "{name: "+ olhce +", blockId: "+ rfxhd +", themeId: "+ iizvs;
	}

}
