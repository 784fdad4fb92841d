package org.cocos2dx.lib;

import androidx.activity.ComponentActivity;

/** Stand-in for the cocos2d-x engine's activity: the host of the game's view, here without one. */
public abstract class Cocos2dxActivity extends ComponentActivity {
}
