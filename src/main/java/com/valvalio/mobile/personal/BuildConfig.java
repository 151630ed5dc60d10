package com.valvalio.mobile.personal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
