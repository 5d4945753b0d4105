package com.brivolix.android_wikimobile2.facebook;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Simple adapter so that not all Facebook request listeners have to implement every callback definitely.
 */
public abstract class FacebookRequestAdapter implements com.c.a.d
{
    /**
     * Called on a Facebook error.
     */
    @Override
    public void olhce(com.c.a.i e, Object state)
    {
        // Exceptions without a message log "null", since Log.e takes no null message.
        Log.e("Facebook", String.valueOf(e.getMessage()));
        e.printStackTrace();
    }

    /**
     * Called when a requested file was not found.
     */
    @Override
    public void olhce(FileNotFoundException e, Object state)
    {
        // Same handling as the other callbacks: the state object is ignored.
        Log.e("Facebook", String.valueOf(e.getMessage()));
        e.printStackTrace();
    }

    /**
     * Called on an I/O error.
     */
    @Override
    public void olhce(IOException e, Object state)
    {
        Log.e("Facebook", String.valueOf(e.getMessage()));
        e.printStackTrace();
    }

    /**
     * Called when a request URL is malformed.
     */
    @Override
    public void olhce(MalformedURLException e, Object state)
    {
        Log.e("Facebook", String.valueOf(e.getMessage()));
        e.printStackTrace();
    }
}
