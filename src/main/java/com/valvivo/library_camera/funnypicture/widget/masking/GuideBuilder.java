/*
 * Fluent setters write package-private fields that Guide reads directly. createGuide hands over
 * this builder itself rather than a copy, so later changes reach the guide.
 */
package com.valvivo.library_camera.funnypicture.widget.masking;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects the settings of a guide overlay around a target view. */
public class GuideBuilder {
    View target;
    /**
     * alpha is the dim layer's opacity from 0 to 255. corner and padding are in dp and scaled by
     * density in Guide. exitAnim -1 means no exit animation.
     */
    int alpha = 150, corner, padding, exitAnim = -1;
    boolean overlayTarget;
    OnVisibilityChangedListener listener;
    /**
     * Components are added to the overlay in this order, so later ones draw on top.
     */
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View v) { target = v; return this; }

    public GuideBuilder setAlpha(int a) { alpha = a; return this; }

    public GuideBuilder setHighTargetCorner(int c) { corner = c; return this; }

    public GuideBuilder setHighTargetPadding(int p) { padding = p; return this; }

    public GuideBuilder setOverlayTarget(boolean b) { overlayTarget = b; return this; }

    public GuideBuilder setExitAnimationId(int id) { exitAnim = id; return this; }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) { listener = l; return this; }

    public GuideBuilder addComponent(Component c) { components.add(c); return this; }

    public Guide createGuide() { return new Guide(this); }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
