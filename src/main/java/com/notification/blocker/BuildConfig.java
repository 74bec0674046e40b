package com.notification.blocker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
