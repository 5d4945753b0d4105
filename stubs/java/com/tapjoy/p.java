// Stand-in for the Tapjoy SDK's featured app notifier (com.tapjoy.p).
package com.tapjoy;

public interface p {
    void olhce(q featuredApp);

    void iizvs(String message);
}
