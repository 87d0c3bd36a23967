// Stand-in for libGDX's Android backend (gdx-backend-android): the configuration AndroidLauncher
// hands to initializeForView. The launcher sets nothing on it.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
