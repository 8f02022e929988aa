package ch.galremex.cleanupday;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
