// Stand-in for the Facebook Android SDK's AsyncFacebookRunner.RequestListener (com.c.a.d).
package com.c.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface d {
    void onComplete(String response);

    void olhce(i e, Object state);

    void olhce(FileNotFoundException e, Object state);

    void olhce(IOException e, Object state);

    void olhce(MalformedURLException e, Object state);
}
