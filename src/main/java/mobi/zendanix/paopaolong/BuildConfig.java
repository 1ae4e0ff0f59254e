package mobi.zendanix.paopaolong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
