package com.bravatix.climbladder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
