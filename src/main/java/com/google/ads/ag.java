package com.google.ads;

/**
 * Hands the specified ab to the owner's handler.
 */
final class ag implements Runnable {
  final ae rfxhd;
  final ab olhce;

  ag(ae owner, ab ad) {
    this.rfxhd = owner;
    this.olhce = ad;
  }

  @Override
  public final void run() {
    rfxhd.olhce.rfxhd(olhce);
  }
}
