package jp.co.zallanor.yubee.plugin.fb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
