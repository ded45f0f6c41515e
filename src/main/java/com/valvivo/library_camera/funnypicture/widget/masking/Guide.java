/*
 * show builds a full-screen FrameLayout over the activity's content view and finds the target's
 * rectangle relative to that view. The layout draws the dim layer with a hole in dispatchDraw and
 * positions each Component by margins. dismiss removes it, with the builder's exit animation when
 * one is set. mask holds the live overlay between the two calls.
 */
package com.valvivo.library_camera.funnypicture.widget.masking;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/** Dims the activity, leaves a rounded hole around the target (unless overlayTarget) and places the components; a tap dismisses it. */
public class Guide {
    private final GuideBuilder b;
    private boolean checkInWindow = true;
    private FrameLayout mask;

    Guide(GuideBuilder b) { this.b = b; }

    public void setShouldCheckLocInWindow(boolean check) { checkInWindow = check; }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        float d = activity.getResources().getDisplayMetrics().density;
        int[] c = new int[2], t = new int[2];
        RectF r = new RectF();
        if (b.target != null) {
            // Both origins come from the same coordinate system, so their difference is the
            // target's place inside content. Example: content at (0, 75) and a 100x50 target at
            // (40, 300) give r = (40, 225, 140, 275).
            if (checkInWindow) { content.getLocationInWindow(c); b.target.getLocationInWindow(t); }
            else { content.getLocationOnScreen(c); b.target.getLocationOnScreen(t); }
            r.set(t[0] - c[0], t[1] - c[1], t[0] - c[0] + b.target.getWidth(), t[1] - c[1] + b.target.getHeight());
            // Padding is in dp, and a negative inset grows the rect: padding 8 at density 2 widens
            // each side by 16 px. Without a target, r stays empty at (0, 0).
            r.inset(-b.padding * d, -b.padding * d);
        }
        mask = new FrameLayout(activity) {
            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void dispatchDraw(Canvas canvas) {
                Path path = new Path();
                // Even-odd filling leaves unfilled the area covered by both the full rect and the
                // rounded rect; that area is the hole.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (!b.overlayTarget && b.target != null) path.addRoundRect(r, b.corner * d, b.corner * d, Path.Direction.CW);
                p.setColor(Color.argb(b.alpha, 0, 0, 0));
                canvas.drawPath(path, p);
                // Children are drawn after the dim layer, so components sit on top of it.
                super.dispatchDraw(canvas);
            }
        };
        mask.setWillNotDraw(false);
        // The mask takes every tap, inside the hole too, so while it shows no view beneath it, the
        // target included, receives a tap.
        mask.setClickable(true);
        mask.setOnClickListener(v -> dismiss());
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component comp : b.components) {
            View v = comp.getView(inflater);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight(), a = comp.getAnchor(), f = comp.getFitPosition();
            float x = r.left, y = r.top;
            // Anchors 1 to 4 put the view outside the matching edge of r. Anchor 5 or any other
            // value keeps r's top-left corner.
            if (a == 1) x = r.left - w; else if (a == 3) x = r.right; else if (a == 2) y = r.top - h; else if (a == 4) y = r.bottom;
            // For top and bottom anchors, fit aligns x. For left and right anchors, it aligns y,
            // with 16 or any unknown value meaning the start edge. Example: a 120x40 view with
            // anchor 2 and fit 32 on the r above gets x 20 and y 185.
            if (a == 2 || a == 4) x = f == 32 ? r.right - w : f == 48 ? r.centerX() - w / 2f : r.left;
            else if (a == 1 || a == 3) y = f == 32 ? r.bottom - h : f == 48 ? r.centerY() - h / 2f : r.top;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (x + comp.getXOffset() * d);
            // Offsets are in dp: a y offset of -30 at density 2 turns y 185 into topMargin 125.
            lp.topMargin = (int) (y + comp.getYOffset() * d);
            mask.addView(v, lp);
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.listener != null) b.listener.onShown();
    }

    private void dismiss() {
        final FrameLayout m = mask;
        if (m == null || !(m.getParent() instanceof ViewGroup)) return;
        // Clearing mask first makes any later tap during the exit animation return early.
        mask = null;
        final ViewGroup parent = (ViewGroup) m.getParent();
        if (b.exitAnim != -1) {
            Animation anim = AnimationUtils.loadAnimation(m.getContext(), b.exitAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation an) { }

                // Posting the removal keeps it out of the draw pass that ends the animation.
                public void onAnimationEnd(Animation an) { parent.post(() -> parent.removeView(m)); }

                public void onAnimationRepeat(Animation an) { }
            });
            m.startAnimation(anim);
        } else parent.removeView(m);
        // onDismiss fires at once, before any exit animation ends.
        if (b.listener != null) b.listener.onDismiss();
    }
}
