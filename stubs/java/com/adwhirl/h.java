// Stand-in for the AdWhirl SDK's targeting gender (com.adwhirl.h).
package com.adwhirl;

public enum h {
    MALE,
    FEMALE
}
