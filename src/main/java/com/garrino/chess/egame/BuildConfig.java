package com.garrino.chess.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
