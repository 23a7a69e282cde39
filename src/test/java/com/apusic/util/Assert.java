package com.apusic.util;

/** Test double of the application server's class that switches assertions on and off. */
public class Assert {
    public static boolean desiredAssertionStatus = true;
}
