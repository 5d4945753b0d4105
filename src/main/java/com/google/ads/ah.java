package com.google.ads;

import android.view.View;

/**
 * Asks the owner's handler to switch over to the specified ambassador,
 * unless the owner reports it has been destroyed.
 */
final class ah implements Runnable {
  final ae mbmvy;
  final aj olhce;
  final View rfxhd;
  final ai iizvs;

  ah(ae owner, aj ambassador, View view,
      ai listener) {
    this.mbmvy = owner;
    this.olhce = ambassador;
    this.rfxhd = view;
    this.iizvs = listener;
  }

  /**
   * If the owner reports it has been destroyed, the new ambassador is not passed on; only a
   * message is logged.
   */
  @Override
  public final void run() {
    if (mbmvy.rfxhd(olhce)) {
      com.google.ads.util.d.olhce("Trying to switch GWAdNetworkAmbassadors, but " +
          "GWController().destroy() has been called. Destroying the new " +
          "ambassador and terminating mediation.");
    } else {
      mbmvy.olhce.olhce(rfxhd,
          olhce, iizvs);
    }
  }
}
