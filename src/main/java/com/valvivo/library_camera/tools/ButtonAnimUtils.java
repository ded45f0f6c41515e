/*
 * Single static helper; the pulse runs until the view's animation is cleared or replaced.
 */
package com.valvivo.library_camera.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ButtonAnimUtils {
    /** Endless gentle pulse that draws the eye to a button. */
    public static void startAnim(View view) {
        // Scales about the view's centre up to 108%, taking 600 ms each way and reversing forever.
        ScaleAnimation a = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(600);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        view.startAnimation(a);
    }
}
