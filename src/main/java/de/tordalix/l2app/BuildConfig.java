package de.tordalix.l2app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
