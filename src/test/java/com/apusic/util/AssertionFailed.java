package com.apusic.util;

/** Test double of the application server's assertion error. */
public class AssertionFailed extends Error {
    public AssertionFailed() {
    }

    public AssertionFailed(String message) {
        super(message);
    }
}
