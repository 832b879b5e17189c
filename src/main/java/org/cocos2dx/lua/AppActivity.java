package org.cocos2dx.lua;

/**
 * The game screen, where the engine runs the Lua game.
 */
public class AppActivity extends MyActivity {
}
