/*
 * Stores one record that is read from and written to a binary stream. The record has a fixed
 * header of a byte, strings, longs, unsigned shorts and ints, followed by an optional block of
 * three strings, three unsigned shorts and many ints. The constructor that takes a DataInput reads
 * only the header, and olhce(DataInput) reads the block and marks it present. olhce(DataOutput)
 * writes the header, then a presence flag, then the block when the flag is set, and
 * rfxhd(DataInput) reads back exactly that layout.
 */
package com.flurry.android;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

final class w extends s {
	
	byte olhce;
	
	String kaeht;
	String rfxhd;
	String mbmvy;
	String bcprk;
	
	int hngma;
	long iizvs;
	private long ybxin;
	
	int twbzc;	
	int xmzhi;
	int itomx;
	int plsac;
	int vnfmq;
	
	int jmiuc;
	int jknwf;
	
	//optional block, written only when it has been read
	private boolean szaji;
	private int arxuv;
	private int toqpp;
	private int bzphu;
	private int koexd;
	private int fnrik;
	private int dktcs;
	private int irqmk;
	private int zpjkg;
	int nfghj;
	int wpqlj;
	private int kxvdm;
	private int hzgaz;
	private int atuyg;
	private int udyan;
	private int lrotz;
	private int nryoe;
	private int tujge;
	private int gecpy;
	int ildbw;
	private int lnhza;
	private int gtxra;
	private int qedch;
	private int mdcyy;
	private int mugbw;
	private int ethty;
	private int ikase;
	private int hbamj;
	private int diltu;
	private int ggpht;
	private int ghlhs;
	private int nlwjb;
	private int tonbu;
	private int ksoia;
	private int skbix;
	private int fsodm;
	private int excic;
	private int usaan;
	private int rvrfz;
	private int yxern;
	private int pjpgf;
	private String qhhar;
	private String ylbfb;
	private String kepyp;
	
	
	/**
	 * Leaves the presence flag false, so writing this object emits only the header and a false
	 * flag.
	 */
	w() {
		
	}
	
	/**
	 * Reads the header but no presence flag, so it suits streams that carry just the header,
	 * unlike rfxhd(DataInput).
	 */
	w(DataInput input) throws IOException {
		iizvs(input);
	}
	
	/**
	 * The read order must match the header part of olhce(DataOutput) field for field, since each
	 * value is taken purely by position.
	 */
	private void iizvs(DataInput input) throws IOException {
		
		olhce = input.readByte();
		
		rfxhd		= input.readUTF();
		iizvs 		= input.readLong();
		ybxin 		= input.readLong();
		mbmvy 		= input.readUTF();
		
		// readUnsignedShort yields 0 to 65535 while writeShort keeps only the low 16 bits, so a
		// stored 70000 comes back as 70000 - 65536 = 4464.
		xmzhi		= input.readUnsignedShort();
		twbzc		= input.readInt();
		kaeht		= input.readUTF();
		itomx		= input.readUnsignedShort();
		
		hngma 		= input.readInt();
		bcprk 		= input.readUTF();
		plsac 		= input.readUnsignedShort();
	
		vnfmq		= input.readInt();
	}
	
	/**
	 * Reads fields in stream order, not declaration order, and the writer's block must list them
	 * identically.
	 */
	final void olhce(DataInput input) throws IOException {
		//optional block
		qhhar = input.readUTF();
		fnrik = input.readUnsignedShort();
		arxuv = input.readInt();
		ylbfb = input.readUTF();
		toqpp = input.readUnsignedShort();
		bzphu = input.readInt();
		kepyp = input.readUTF();
		koexd = input.readUnsignedShort();
		dktcs = input.readInt();
		irqmk = input.readInt();
		zpjkg = input.readInt();
		nfghj = input.readInt();
		jmiuc = input.readInt();
		jknwf = input.readInt();
		wpqlj = input.readInt();
		kxvdm = input.readInt();
		hzgaz = input.readInt();
		atuyg = input.readInt();
		udyan = input.readInt();
		lrotz = input.readInt();
		nryoe = input.readInt();
		tujge = input.readInt();
		gecpy = input.readInt();
		ildbw = input.readInt();
		lnhza = input.readInt();
		gtxra = input.readInt();
		qedch = input.readInt();
		mdcyy = input.readInt();
		mugbw = input.readInt();
		ethty = input.readInt();
		ikase = input.readInt();
		hbamj = input.readInt();
		diltu = input.readInt();
		ggpht = input.readInt();
		ghlhs = input.readInt();
		nlwjb = input.readInt();
		tonbu = input.readInt();
		ksoia = input.readInt();
		skbix = input.readInt();
		fsodm = input.readInt();
		excic = input.readInt();
		usaan = input.readInt();
		rvrfz = input.readInt();
		yxern = input.readInt();
		pjpgf = input.readInt();
		
		// Set only after every field has been read, so an IOException partway through leaves the
		// flag as it was.
		szaji = true;
	}
	
	final void olhce(DataOutput output) throws IOException {
		output.writeByte(olhce);
		
		output.writeUTF(rfxhd);
		output.writeLong(iizvs);
		output.writeLong(ybxin);
		output.writeUTF(mbmvy);
		
		output.writeShort(xmzhi);
		output.writeInt(twbzc);
		output.writeUTF(kaeht);
		output.writeShort(itomx);
		
		output.writeInt(hngma);
		output.writeUTF(bcprk);
		output.writeShort(plsac);
		
		output.writeInt(vnfmq);
		
		// The flag tells rfxhd(DataInput) whether a block follows the header.
		output.writeBoolean(szaji);
		if (szaji) {
			output.writeUTF(qhhar);
			output.writeShort(fnrik);
			output.writeInt(arxuv);
			output.writeUTF(ylbfb);
			output.writeShort(toqpp);
			output.writeInt(bzphu);
			output.writeUTF(kepyp);
			output.writeShort(koexd);
			output.writeInt(dktcs);
			output.writeInt(irqmk);
			output.writeInt(zpjkg);
			output.writeInt(nfghj);
			output.writeInt(jmiuc);
			output.writeInt(jknwf);
			output.writeInt(wpqlj);
			output.writeInt(kxvdm);
			output.writeInt(hzgaz);
			output.writeInt(atuyg);
			output.writeInt(udyan);
			output.writeInt(lrotz);
			output.writeInt(nryoe);
			output.writeInt(tujge);
			output.writeInt(gecpy);
			output.writeInt(ildbw);
			output.writeInt(lnhza);
			output.writeInt(gtxra);
			output.writeInt(qedch);
			output.writeInt(mdcyy);
			output.writeInt(mugbw);
			output.writeInt(ethty);
			output.writeInt(ikase);
			output.writeInt(hbamj);
			output.writeInt(diltu);
			output.writeInt(ggpht);
			output.writeInt(ghlhs);
			output.writeInt(nlwjb);
			output.writeInt(tonbu);
			output.writeInt(ksoia);
			output.writeInt(skbix);
			output.writeInt(fsodm);
			output.writeInt(excic);
			output.writeInt(usaan);
			output.writeInt(rvrfz);
			output.writeInt(yxern);
			output.writeInt(pjpgf);
		}
	}
	
	final void rfxhd(DataInput input) throws IOException {
		iizvs(input);
		szaji = input.readBoolean();
		// olhce(DataInput) sets the flag to true again once the block has been read.
		if (szaji) {
			olhce(input);
		}
	}

}
