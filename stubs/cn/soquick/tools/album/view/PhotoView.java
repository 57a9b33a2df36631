// A small working replacement of the cn.soquick album's photo view: a picture fitted to the view
// that a double tap zooms to twice its size around the tap, and setMode(NORMAL) fits again.
package cn.soquick.tools.album.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final GestureDetector taps;
    private boolean zoomed;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomed) {
                    setMode(PhotoViewMode.NORMAL, 0f, 0f);
                } else {
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                    zoomed = true;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return taps.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setMode(PhotoViewMode mode, float x, float y) {
        if (mode == PhotoViewMode.NORMAL) {
            zoomed = false;
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
}
