// Stand-in for the Tapjoy SDK's display ad notifier (com.tapjoy.k).
package com.tapjoy;

import android.view.View;

public interface k {
    void olhce(View view);

    void rfxhd(String message);
}
