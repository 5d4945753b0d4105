package com.google.ads;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Holds an ab together with an expiration time. This class relies on
 * {@link SystemClock#elapsedRealtime()} to be monotonically increasing.
 */
public final class ad {

  private ab olhce = null;
  private long rfxhd = -1L;

  /**
   * Set the ad and expiration time.
   *
   * @param value the ad data.
   * @param expiryInSeconds the number of seconds from now before the ad data
   *     expires.
   */
  public final void olhce(ab value, int expiryInSeconds) {
    this.olhce = value;
    rfxhd = TimeUnit.MILLISECONDS.convert(expiryInSeconds, TimeUnit.SECONDS) +
        SystemClock.elapsedRealtime();
  }

  /**
   * Returns {@code true} if data is present and the data has not expired.
   */
  public final boolean olhce() {
    return olhce != null && SystemClock.elapsedRealtime() < rfxhd;
  }
  

  /**
   * Get the ad data - returns {@code null} if no data is present.
   */
  public final ab rfxhd() {
    return olhce;
  }
}
