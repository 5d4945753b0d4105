// Stand-in for the Facebook Android SDK's FacebookError under its obfuscated name (com.c.a.i).
package com.c.a;

public class i extends RuntimeException {
}
