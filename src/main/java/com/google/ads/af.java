package com.google.ads;

/**
 * Runs the owner's step for an ab and its listener, then the owner's
 * follow-up step while holding the owner's xmzhi lock.
 */
final class af implements Runnable {
  final ae iizvs;
  final ab olhce;
  final d rfxhd;

  af(ae owner, ab ad, d listener) {
    this.iizvs = owner;
    this.olhce = ad;
    this.rfxhd = listener;
  }

  @Override
  public final void run() {
    ae.access$200(iizvs, olhce, rfxhd);

    synchronized (iizvs.xmzhi) {
      ae.access$400(iizvs);
    }
  }
}
