package com.LantaDex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
