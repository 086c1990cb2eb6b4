package com.norvinia.doctor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
