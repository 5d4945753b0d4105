/*
 * Holds two ids, a token and three lists given at construction, after passing the strings to
 * b.olhce. The getters return the stored references as they are.
 */
package com.google.ads;

import com.google.ads.util.b;

import java.util.List;

public final class ai {

  private final String olhce;
  private final String rfxhd;
  
  private final String iizvs;
  private final List mbmvy;
  private final List xmzhi;
  
  private final List twbzc;
  
  public ai(String primaryId, String optionalId, String token, List impressionUrls, List clickUrls,
	  List externalTrackingUrls) {
	b.olhce(optionalId);
	// primaryId may be null and is then skipped, while optionalId and token are always passed to
	// b.olhce.
	if (primaryId != null) {
	  b.olhce(primaryId);
	}
	b.olhce(token);
	
	this.olhce = primaryId;
	this.rfxhd = optionalId;
	
	this.iizvs = token;
	this.mbmvy = impressionUrls;
	this.xmzhi = clickUrls;
	this.twbzc = externalTrackingUrls;
  }

  public final String iizvs() {
	return iizvs;
  }

  public final List mbmvy() {
    return mbmvy;
  }
  
  public final String olhce() {
	return olhce;
  }
  
  public final String rfxhd() {
	return rfxhd;
  }
  
}
