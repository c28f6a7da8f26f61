/*
 * Draws the scanner overlay around CameraManager's framing rectangle. Four translucent rectangles
 * shade everything outside it, eight short bars form its L-shaped corners, and a green bar crosses
 * its middle. Nothing is drawn until setCameraManager supplies a manager, and drawViewfinder only
 * asks for a redraw.
 */
package com.fentera.jpj.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fentera.jpj.zxing.camera.CameraManager;

/**
 * 扫码取景框：框外半透明遮罩，框上四角和中间的扫描线
 */
public final class ViewfinderView extends View {

    /**
     * An alpha of 0x60 is 96 of 255, so the mask darkens the area outside the frame by about 38
     * percent.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LASER_COLOR = 0xFF00C853;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The mask is four bands: the top and bottom bands span the full width, and the left and
        // right bands lie only between frame.top and frame.bottom, so the frame stays clear and no
        // area is shaded twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // The corner arms are a tenth of the frame width and their thickness a sixth of that, at
        // least 4: a 600-pixel frame gives 60 and 10, and a 120-pixel frame gives 12 and 4.
        int corner = frame.width() / 10;
        int thick = Math.max(4, corner / 6);
        paint.setColor(FRAME_COLOR);
        // Each corner is one horizontal and one vertical bar that overlap at the corner itself.
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        paint.setColor(LASER_COLOR);
        int middle = frame.centerY();
        // The laser runs between the side corner bars, centred on the frame's middle row; with an
        // odd thickness, integer halving makes it one pixel thinner, so 5 gives 4.
        canvas.drawRect(frame.left + thick, middle - thick / 2, frame.right - thick, middle + thick / 2, paint);
    }
}
