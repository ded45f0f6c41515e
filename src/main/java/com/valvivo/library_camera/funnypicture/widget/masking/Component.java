package com.valvivo.library_camera.funnypicture.widget.masking;

import android.view.LayoutInflater;
import android.view.View;

/** A view shown on the guide overlay, placed against the target: anchor 1 left, 2 top, 3 right, 4 bottom, 5 over; fit 16 start, 32 end, 48 center; offsets in dp. */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
