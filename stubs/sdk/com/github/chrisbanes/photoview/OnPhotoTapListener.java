// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnPhotoTapListener (not served by any
// registry here).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y are the tap's position as fractions (0..1) of the view's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
