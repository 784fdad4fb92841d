package org.cocos2dx.lib;

/** Stand-in for the cocos2d-x engine's helper. There is no GL thread here: work runs at once. */
public final class Cocos2dxHelper {
    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
