/*
 * Reacts to a completed logout request by posting a LogoutRunnable to the manager's handler, so
 * that the follow-up work runs on the handler's thread.
 */
package com.brivolix.android_wikimobile2.facebook;

final class LogoutRequestListener extends FacebookRequestAdapter
{
    final FacebookManager facebookManager;

    private LogoutRequestListener(FacebookManager mgr)
    {
        super();
        facebookManager = mgr;
    }

    /**
     * The byte argument is never read; it only lets package callers reach the private constructor.
     */
    LogoutRequestListener(FacebookManager mgr, byte ignored)
    {
        this(mgr);
    }

    @Override
    public final void onComplete(final String response)
    {
        facebookManager.handler.post(new LogoutRunnable(this));
    }
}
