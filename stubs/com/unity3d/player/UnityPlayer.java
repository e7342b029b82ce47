// Stand-in for the Unity engine's player: it renders nothing and only records the activity it was
// made for, as the engine does, so that the project's static helpers find their context.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}
}
