// Stand-in for the Flurry SDK's base of its stored records (com.flurry.android.s).
package com.flurry.android;

abstract class s {
}
