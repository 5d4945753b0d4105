// Stand-in for the Facebook Android SDK's DialogError (com.c.a.e).
package com.c.a;

public class e extends Throwable {
}
