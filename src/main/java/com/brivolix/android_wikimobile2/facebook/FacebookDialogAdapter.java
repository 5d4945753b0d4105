package com.brivolix.android_wikimobile2.facebook;

/**
 * Simple adapter so that Facebook dialog listeners don't have to definitely implement
 * all the callbacks.
 */
public abstract class FacebookDialogAdapter implements com.c.a.h
{
    /**
     * Called when the dialog is cancelled.
     */
    @Override
    public void olhce()
    {        
    }

    /**
     * Called on a Facebook error.
     */
    @Override
    public void olhce(com.c.a.i e)
    {
        // Error callbacks only print the stack trace; subclasses may override all of them except
        // the dialog-error one, which is final.
        e.printStackTrace();
    }

    /**
     * Called on a dialog error.
     */
    @Override
    public final void olhce(com.c.a.e e)
    {
        e.printStackTrace();
    }
}
