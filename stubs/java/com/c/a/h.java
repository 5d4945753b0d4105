// Stand-in for the Facebook Android SDK's Facebook.DialogListener (com.c.a.h).
package com.c.a;

import android.os.Bundle;

public interface h {
    void olhce(Bundle values);

    void olhce(i error);

    void olhce(e error);

    void olhce();
}
