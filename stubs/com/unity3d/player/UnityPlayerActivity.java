// Stand-in for Unity's UnityPlayerActivity (a game engine, not rebuilt): a plain Activity for the game's activity to extend.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
