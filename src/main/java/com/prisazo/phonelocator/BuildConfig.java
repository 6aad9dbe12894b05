package com.prisazo.phonelocator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
