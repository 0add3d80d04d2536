package com.nj.caiquan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
