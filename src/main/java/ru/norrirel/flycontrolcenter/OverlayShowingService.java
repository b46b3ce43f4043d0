/*
 * Shows a draggable button as a system overlay window and removes it after a long press or after
 * enough clicks. onCreate adds two windows at the top-left. One is the button, panelSize wide and
 * full height. The other is a zero-size view whose screen position gives the origin of overlay
 * window coordinates. onTouch turns raw touch positions into window offsets relative to that
 * origin, and the dragging flag it keeps decides whether a touch is consumed and whether a long
 * press removes the button. onClick fixes the button height at panelSize and calls
 * AppUtils.refreshOverlay.
 */
package ru.norrirel.flycontrolcenter;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

public class OverlayShowingService extends Service implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Pixel width of the button from the start, and also its height after the first click.
     */
    private static int panelSize = 80;
    /**
     * Static and reset in onCreate, so it counts clicks over one service lifetime; the sixth click
     * removes the button.
     */
    private static int clickCount = 0;
    private Button panelButton;
    private WindowManager windowManager;
    private View touchOverlay;
    /**
     * Button top-left minus the touch point at ACTION_DOWN, added to later raw touch points to
     * place the button.
     */
    private float touchOffsetY;
    private float touchOffsetX;
    private int buttonStartX;
    private int buttonStartY;
    /**
     * Set on the first move that shifts the button; read on ACTION_UP and in onLongClick.
     */
    private boolean dragging;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clickCount = 0;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Init overlayedPanel button
        panelButton = new Button(this);
        panelButton.setText("Панелька");
        panelButton.setOnTouchListener(this);
        panelButton.setAlpha(1f);
        panelButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        panelButton.setOnClickListener(this);
        panelButton.setOnLongClickListener(this);

        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets key events and touches outside the
        // button reach the windows beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                SdkConstants.overlayWindowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = panelSize;

        windowManager.addView(panelButton, params);

        // This zero-size view sits at window coordinate 0,0; its screen location is subtracted in
        // onTouch, because window coordinates can start below a screen inset.
        touchOverlay = new View(this);
        WindowManager.LayoutParams touchOverlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                SdkConstants.overlayWindowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        touchOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        touchOverlayParams.x = 0;
        touchOverlayParams.y = 0;
        touchOverlayParams.width = 0;
        touchOverlayParams.height = 0;

        windowManager.addView(touchOverlay, touchOverlayParams);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One check covers both views, because every path that removes them removes them together
        // and clears both fields.
        if (panelButton != null) {
            windowManager.removeView(panelButton);
            windowManager.removeView(touchOverlay);
            panelButton = null;
            touchOverlay = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false on ACTION_DOWN lets the button's own press, click and long-press
        // handling start. Example: the button at screen 0,100 and a touch at 30,140 give an offset
        // of -30,-40.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            float y = event.getRawY();
            Log.d("OverlayShowingService", "onTouch ACTION_DOWN");

            dragging = false;

            int location[] = new int[2];
            panelButton.getLocationOnScreen(location);
            buttonStartX = location[0];
            buttonStartY = location[1];

            touchOffsetX = buttonStartX - x;
            touchOffsetY = buttonStartY - y;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int topLeftXY[] = new int[2];
            touchOverlay.getLocationOnScreen(topLeftXY);

            System.out.println("topLeftY=" + topLeftXY[1]);
            System.out.println("originalY=" + buttonStartY);

            float x = event.getRawX();
            float y = event.getRawY();


            WindowManager.LayoutParams params = (WindowManager.LayoutParams) panelButton.getLayoutParams();

            // Example: with an offset of -30,-40 and a touch at 50,300, the new top-left is
            // 20,260; with the anchor at 0,24, the window params become 20,236.
            int newX = (int) (x + touchOffsetX);
            int newY = (int) (y + touchOffsetY);

            // Before a drag starts, a move of under one pixel is ignored so a slight jitter still
            // counts as a click; once dragging is true, every move repositions the button.
            if (Math.abs(newX - buttonStartX) < 1 && Math.abs(newY - buttonStartY) < 1 && !dragging) {
                return false;
            } else {
                params.x = newX - topLeftXY[0];
                params.y = newY - topLeftXY[1];

                windowManager.updateViewLayout(panelButton, params);
                dragging = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            // Consuming ACTION_UP after a drag keeps the view from treating the release as a
            // click; returning false lets it fire onClick.
            if (dragging) {
                return true;
            } else{
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Log.d("OverlayShowingService", "onClick");
        WindowManager.LayoutParams params  = (WindowManager.LayoutParams) panelButton.getLayoutParams();
        // Both branches refresh the overlay; the height is set to panelSize only if it is not
        // already that size.
        if (params.height == panelSize) {
            AppUtils.refreshOverlay(getApplicationContext());
        } else {
            params.height = panelSize;
            AppUtils.refreshOverlay(getApplicationContext());
        }

        clickCount = clickCount + 1;
        windowManager.updateViewLayout(panelButton, params);

        // Remove the view here
        if (clickCount > 5) {
            if (panelButton != null) {
                windowManager.removeView(panelButton);
                windowManager.removeView(touchOverlay);
                panelButton = null;
                touchOverlay = null;
            }
            this.stopSelf();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A press held while dragging is no long press: the button stays.
        if (panelButton != null && !dragging) {
            Log.d("OverlayShowingService", "onLongClick overlayedPanel");
            windowManager.removeView(panelButton);
            windowManager.removeView(touchOverlay);
            panelButton = null;
            touchOverlay = null;
        }
        // Returning true consumes the long press, so no click is reported when the finger lifts.
        return true;
    }
}
