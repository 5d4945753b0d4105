package com.google.ads;

import java.util.HashMap;

/**
 * Maps size names to g values.
 */
final class ac extends HashMap<String, g> {

  /**
   * Each size name maps to one g constant; any other name is not a key, and get returns null for
   * it.
   */
  ac() {
    super();
    put("banner", g.rfxhd);
    put("mrec", g.iizvs);
    put("fullbanner", g.mbmvy);
    put("leaderboard", g.xmzhi);
    put("skyscraper", g.twbzc);
  }
}
