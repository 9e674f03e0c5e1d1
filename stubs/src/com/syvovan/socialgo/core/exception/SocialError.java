package com.syvovan.socialgo.core.exception;

/** Stand-in for SocialGo's error (com.syvovan.socialgo core, served by no registry): why a payment failed. */
public final class SocialError {
    private final String message;

    public SocialError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocialError: " + message;
    }
}
