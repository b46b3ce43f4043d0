package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A dot that the animation/* classes move and resize: it rests at its base position with a size of
 * radius * 2, may grow up to its scaled size, and is drawn again at its current position and size
 * on refresh().
 */
public class MovableView extends View {

    private final int baseX;
    private final int baseY;
    private final int radius;
    private final int scaledSize;
    private int positionX;
    private int positionY;
    private int currentSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MovableView(Context context, int baseX, int baseY, int radius, int scaledSize) {
        super(context);
        this.baseX = baseX;
        this.baseY = baseY;
        this.radius = radius;
        this.scaledSize = scaledSize;
        this.positionX = baseX;
        this.positionY = baseY;
        this.currentSize = radius * 2;
    }

    public int getBaseX() {
        return baseX;
    }

    public int getBaseY() {
        return baseY;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getRadius() {
        return radius;
    }

    public int getScaledSize() {
        return scaledSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    /** Draws the dot again with the position and size set since the last frame. */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(positionX, positionY, currentSize / 2f, paint);
    }
}
