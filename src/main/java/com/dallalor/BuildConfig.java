package com.dallalor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
