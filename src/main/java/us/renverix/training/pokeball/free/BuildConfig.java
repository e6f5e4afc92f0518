package us.renverix.training.pokeball.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
