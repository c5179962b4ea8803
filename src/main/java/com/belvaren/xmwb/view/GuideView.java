/*
 * Shows a one-off coach mark over the current Activity's window. The Builder configures a single
 * GuideView, and show() adds it to the decor view, waiting first for the target's first layout if
 * needed. Each layout after attaching posts placeGuide(), which reads the target's bounds into
 * targetRect, places the custom view beside the hole and redraws. onDraw then paints the dim layer
 * and clears the hole. The measured flag ties these together: attach() and onSizeChanged() reset
 * it, and placeGuide() sets it, so placement runs once per attach or size change.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * One-time guide overlay: dims the whole window with bgColor except a hole (circle or rectangle)
 * over the target view, and places the custom guide view (e.g. an explanatory image) next to the
 * target on the given side. A tap anywhere calls the OnGuideClickListener, or hides the overlay
 * when there is none. Built with GuideView.Builder.newInstance(activity)...build(), then show().
 */
public class GuideView extends FrameLayout implements View.OnClickListener {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum Shape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnGuideClickListener {
        void onGuideClicked();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private Shape shape = Shape.CIRCULAR;
    private int bgColor = 0xCC000000;
    private OnGuideClickListener onGuideClickListener;

    /**
     * Fills the whole overlay with bgColor; its colour is set again on every draw, so a setBgColor
     * call shows up on the next invalidate.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The CLEAR mode erases pixels already drawn in the layer, so drawing with this paint cuts a
     * see-through hole in the dim fill instead of adding colour.
     */
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** target bounds in this view's coordinates */
    private final RectF targetRect = new RectF();
    /**
     * About 4dp in pixels, rounded to the nearest pixel. It pads the hole around the target and is
     * added to the circle radius.
     */
    private final int holeMargin;
    /**
     * True once placeGuide() has run for the current attach and size. It keeps the runnables
     * posted by repeated layouts from placing the guide again.
     */
    private boolean measured;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the dim layer and hole would never be
        // painted.
        setWillNotDraw(false);
        // A software layer gives CLEAR its own off-screen buffer, so the hole shows the window
        // beneath rather than punching through to black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        holePaint.setColor(Color.TRANSPARENT);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holeMargin = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        // Making the whole overlay clickable also consumes every tap, so views under the dim layer
        // cannot be pressed while it is shown.
        setOnClickListener(this);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setCustomGuideView(View customGuideView) {
        this.customGuideView = customGuideView;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.onGuideClickListener = listener;
    }

    /**
     * Returns null when the view was built from a non-Activity context, and show() then does
     * nothing.
     */
    private ViewGroup getDecorView() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }
        return null;
    }

    /**
     * Adds the overlay to the window. If the target has not been laid out yet, this waits for
     * its first layout.
     */
    public void show() {
        final ViewGroup decor = getDecorView();
        // Returns at once if there is no window to cover or the overlay is already attached, so
        // repeated show() calls add it only once.
        if (decor == null || getParent() != null) {
            return;
        }
        // A width of 0 means the target has not been laid out yet, so its window position would be
        // wrong.
        if (targetView != null && targetView.getWidth() == 0) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires for every layout in the tree, so the listener waits
                    // until the target has a real width before it detaches itself.
                    if (targetView.getWidth() == 0) {
                        return;
                    }
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    attach(decor);
                }
            });
        } else {
            attach(decor);
        }
    }

    private void attach(ViewGroup decor) {
        // Checked again because two pending show() calls could both reach here; addView on a view
        // that already has a parent throws.
        if (getParent() != null) {
            return;
        }
        // Cleared so the layout that follows this addView places the guide again, even on a second
        // show().
        measured = false;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Detaching the custom view means a later placeGuide() adds it back fresh, and it can then
        // be given to another parent.
        if (customGuideView != null && customGuideView.getParent() == this) {
            removeView(customGuideView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize such as a rotation, the target moves, so the next layout must place the
        // guide again.
        measured = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layouts can repeat before the posted runnable runs. Each one posts a runnable, but only
        // the first reaches past the measured check in placeGuide().
        if (!measured && getWidth() > 0) {
            // Placed after this layout pass, when the target's window position is final.
            post(new Runnable() {
                @Override
                public void run() {
                    placeGuide();
                }
            });
        }
    }

    /**
     * Finds the target in this view's coordinates and places the custom view on its side.
     */
    private void placeGuide() {
        if (measured || getWidth() == 0) {
            return;
        }
        measured = true;
        if (targetView != null) {
            int[] targetLoc = new int[2];
            int[] selfLoc = new int[2];
            targetView.getLocationInWindow(targetLoc);
            getLocationInWindow(selfLoc);
            // Subtracting the overlay's own window position turns the target's window coordinates
            // into the overlay's. Example: target at (100, 300), overlay at (0, 0), size 200x80
            // gives targetRect (100, 300, 300, 380).
            float left = targetLoc[0] - selfLoc[0];
            float top = targetLoc[1] - selfLoc[1];
            targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        } else {
            // With no target the rect is empty, so no hole is drawn and the radius is 0. Margins
            // below are then measured from the origin.
            targetRect.setEmpty();
        }

        if (customGuideView != null) {
            // addView throws if the view still has another parent, so it is taken out of that
            // parent first.
            if (customGuideView.getParent() instanceof ViewGroup && customGuideView.getParent() != this) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = getWidth();
            int height = getHeight();
            // The circle radius is used for every direction, even with a rectangular hole, so the
            // guide clears the hole's outer edge either way.
            float radius = getHoleRadius();
            int cx = (int) targetRect.centerX();
            int cy = (int) targetRect.centerY();
            int horizontal;
            int vertical;
            switch (direction) {
                case LEFT:
                    horizontal = Gravity.RIGHT;
                    // RIGHT gravity with this right margin puts the guide's right edge on the
                    // hole's left edge. Example: width 1080, cx 540, radius 100 gives rightMargin
                    // 640, so the right edge is at x 440.
                    lp.rightMargin = width - (int) (cx - radius);
                    vertical = Gravity.TOP;
                    // For LEFT and RIGHT the guide's top lines up with the target's top, not with
                    // the hole.
                    lp.topMargin = (int) targetRect.top;
                    break;
                case RIGHT:
                    horizontal = Gravity.LEFT;
                    lp.leftMargin = (int) (cx + radius);
                    vertical = Gravity.TOP;
                    lp.topMargin = (int) targetRect.top;
                    break;
                case TOP:
                    horizontal = Gravity.LEFT;
                    lp.leftMargin = (int) targetRect.left;
                    vertical = Gravity.BOTTOM;
                    // BOTTOM gravity with this margin puts the guide's bottom edge at the top of
                    // the hole.
                    lp.bottomMargin = height - (int) (cy - radius);
                    break;
                case LEFT_TOP:
                    horizontal = Gravity.RIGHT;
                    // The diagonal directions use the centre alone on the horizontal axis, so the
                    // guide's edge lines up with the target's centre line rather than the hole's
                    // side.
                    lp.rightMargin = width - cx;
                    vertical = Gravity.BOTTOM;
                    lp.bottomMargin = height - (int) (cy - radius);
                    break;
                case RIGHT_TOP:
                    horizontal = Gravity.LEFT;
                    lp.leftMargin = cx;
                    vertical = Gravity.BOTTOM;
                    lp.bottomMargin = height - (int) (cy - radius);
                    break;
                case LEFT_BOTTOM:
                    horizontal = Gravity.RIGHT;
                    lp.rightMargin = width - cx;
                    vertical = Gravity.TOP;
                    lp.topMargin = (int) (cy + radius);
                    break;
                case RIGHT_BOTTOM:
                    horizontal = Gravity.LEFT;
                    lp.leftMargin = cx;
                    vertical = Gravity.TOP;
                    lp.topMargin = (int) (cy + radius);
                    break;
                case BOTTOM:
                // Any other value falls back to below the target, left-aligned with its left edge.
                default:
                    horizontal = Gravity.LEFT;
                    lp.leftMargin = (int) targetRect.left;
                    vertical = Gravity.TOP;
                    lp.topMargin = (int) (cy + radius);
                    break;
            }
            lp.gravity = horizontal | vertical;
            // On a re-placement the guide is already a child, so only its layout params are
            // replaced.
            if (customGuideView.getParent() == this) {
                customGuideView.setLayoutParams(lp);
            } else {
                addView(customGuideView, lp);
            }
        }
        // Redraws the hole at the new targetRect even when there is no custom view to place.
        invalidate();
    }

    private float getHoleRadius() {
        if (targetRect.isEmpty()) {
            return 0;
        }
        // Half the longer side plus the margin, so the circle covers the whole target. Example:
        // 200x80 at density 2 gives 100 + 8 = 108 px.
        return Math.max(targetRect.width(), targetRect.height()) / 2f + holeMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setColor(bgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // An empty rect means no target or no placement yet, so the window is fully dimmed.
        if (!targetRect.isEmpty()) {
            if (shape == Shape.RECTANGULAR) {
                canvas.drawRect(targetRect.left - holeMargin, targetRect.top - holeMargin,
                        targetRect.right + holeMargin, targetRect.bottom + holeMargin, holePaint);
            } else {
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), getHoleRadius(), holePaint);
            }
        }
        // Called after the hole so the base class's drawing is not erased by CLEAR.
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // A listener replaces the default hide, so it must call hide() itself if the overlay
        // should go away.
        if (onGuideClickListener != null) {
            onGuideClickListener.onGuideClicked();
        } else {
            hide();
        }
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            // The overlay is created at once, and each setter writes to it directly.
            guideView = new GuideView(context);
        }

        /**
         * The context must be the Activity whose window the overlay covers.
         */
        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.setTargetView(target);
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.setCustomGuideView(view);
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.setDirection(direction);
            return this;
        }

        public Builder setShape(Shape shape) {
            guideView.setShape(shape);
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.setBgColor(color);
            return this;
        }

        public Builder setOnClickListener(OnGuideClickListener listener) {
            guideView.setOnGuideClickListener(listener);
            return this;
        }

        public GuideView build() {
            // Returns the same instance every time, so calling build() twice yields one overlay,
            // not two.
            return guideView;
        }
    }
}
