/*
 * Draws an interactive page turn over supplied page bitmaps in one of three looks chosen by
 * flipStyle: a curled corner with a mirrored back face and gradient shadows, a horizontal push
 * (style 2), or a slide (style 3). A caller sets the page rectangle with setTouchRect, supplies
 * bitmaps through setBitmaps or setAllBitmaps, and forwards MotionEvents to handleTouch, which
 * clamps them into touchPoint and invalidates. On release, finishFlip posts a Scroller animation,
 * and each frame dispatchDraw copies the scroller position back into touchPoint. When the scroller
 * stops and pendingFinish is set, resetFlip hides the view, updates PageFlipController's static
 * flags and releases the bitmaps.
 */
package com.neusoft.reader.ui.pageflip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.util.Logger;

/**
 * Every drawing helper reads and writes the same PointF, Path, Paint and Matrix fields, so the
 * helpers depend on the order in which onDraw and drawCurlPage call them.
 */
class PageFlipWidget extends View
{
    /**
     * Kept for the Scroller and for initView, which casts it to Activity; constructing the widget
     * with any other kind of Context throws ClassCastException there.
     */
    private Context context;
    // 0 = top right, 1 = top left, 2 = bottom right, anything else = bottom left
    private int cornerType = -1;
    /**
     * Filled once in initView from the default display; tryFinish compares drag distances against
     * its widthPixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Set in degrees by drawFoldFront on every curl frame and read afterwards by drawFoldBack,
     * which is why drawCurlPage draws the front fold before the back flap.
     */
    private float foldAngle;
    private Paint paint;
    /**
     * While true, dispatchDraw calls resetFlip as soon as the scroller has no animation left;
     * resetFlip sets it back to false.
     */
    public boolean pendingFinish;
    /**
     * A strip 35 pixels wide and one page high, built lazily for flipStyle 2 and drawn at the
     * moving edge by drawHorizontalFlip; recycleBitmaps keeps it when shouldRecycle is false, so
     * it is reused.
     */
    private Bitmap cornerBitmap;
    /**
     * The gradients are built once in initGradients; the draw methods only move their bounds each
     * frame before drawing.
     */
    private GradientDrawable frontRightShadow;
    private GradientDrawable frontLeftShadow;
    private GradientDrawable backRightShadow;
    private GradientDrawable leftFoldShadow;
    private GradientDrawable rightFoldShadow;
    private GradientDrawable bottomShadow;
    private GradientDrawable topShadow;
    private GradientDrawable cornerShadow;
    private GradientDrawable backLeftShadow;
    /**
     * Scratch path that drawFoldFront, drawFoldShadows and drawFoldBack each reset and rebuild
     * before clipping with it.
     */
    private Path foldClipPath;
    /**
     * Outline of the whole lifted region, rebuilt in drawCurlPage; the other curl helpers clip to
     * it, or to its complement with XOR.
     */
    private Path pageClipPath;
    /**
     * Diagonal of the page bitmap, recomputed every curl frame; the shadow bands use it as their
     * length so they cover the crease at any angle.
     */
    private float mDiagonal;
    /**
     * Distance from touchPoint to activeCorner; drawFoldFront makes its shadow a quarter of this
     * wide.
     */
    private float mFoldLength;
    /**
     * Drives touchPoint after release; ScrollStarter starts it, and dispatchDraw reads it.
     */
    Scroller scroller;

    /**
     * X position where the drag began; drawHorizontalFlip, drawSlideFlip and finishFlip measure
     * the drag as touchPoint.x minus this value.
     */
    public float touchOrigin;

    /**
     * Set only by initCornerPoints; the names follow that method's assignments rather than screen
     * position.
     */
    private PointF pageBottomLeft;
    private PointF pageBottomRight;
    private PointF pageTopRight;
    private PointF pageTopLeft;
    private PointF midTop;
    private PointF midBottom;
    /**
     * Current finger or scroller position. handleTouch clamps it to the view, and
     * updateCurlGeometry may pull it back toward the corner, so it can differ from the raw event.
     */
    private PointF touchPoint;
    /**
     * updateCorner points this at one of the four corner objects rather than copying it, so any
     * write through activeCorner would move that page corner.
     */
    private PointF activeCorner;
    /**
     * Where the fold line (the perpendicular bisector of touch and corner) crosses the corner's
     * horizontal edge; it is the control point of the first quadratic curve of the outline.
     */
    private PointF controlPoint;
    /**
     * Where the fold line crosses the corner's vertical edge; it is the control point of the
     * second curve.
     */
    private PointF endPoint;
    /**
     * Lies on the corner's edge past controlPoint by half the controlPoint-to-corner distance, and
     * starts the outline.
     */
    private PointF originPoint;
    /**
     * Lies past endPoint on the vertical edge by half the endPoint-to-corner distance, and ends
     * the second curve.
     */
    private PointF farCorner;
    /**
     * Replaced by a new object on each update by computeCrossPoint; with curveEndPoint, it marks
     * where the curl edges meet the line from originPoint to farCorner.
     */
    private PointF curveStartPoint;
    private PointF curveEndPoint;
    /**
     * The midpoints, at t = 0.5, of the two quadratic curves, used as corners of the fold clip
     * polygons.
     */
    private PointF foldTopPoint;
    private PointF foldBottomPoint;
    
    /**
     * Drawn flat at pageTopRight outside the lifted region.
     */
    private Bitmap currentBitmap;
    /**
     * Drawn at midTop under the curl; drawCurrentPageArea skips all drawing when it is null or
     * recycled.
     */
    private Bitmap nextBitmap;
    /**
     * Drawn on the curled flap, mirrored across the fold.
     */
    private Bitmap backBitmap;
    /**
     * Drawn in the strip between the fold line and the corner.
     */
    private Bitmap frontBitmap;
    /**
     * Receives onFlipStart from several finishFlip branches and onFlipEnd from resetFlip;
     * finishFlip calls it without a null check, so it must be set before a touch finishes.
     */
    private PageProvider flipListener;
    private Bitmap tempBitmap;
    /**
     * Selects the diagonal formula, the clamping branch in updateCurlGeometry and the mirrored
     * back-face path in drawFoldBack.
     */
    private boolean isFullPageFlip;
    /**
     * Scratch transform for the back bitmap, reset before each use in drawFoldBack.
     */
    private Matrix matrix;
    /**
     * Half of nextBitmap's width, computed with integer division; it extends the shadow bands past
     * the control or end point.
     */
    private float halfPageWidth;
    /**
     * Recomputed each curl frame as view width greater than height; it doubles the width in the
     * diagonal and picks the landscape clamp.
     */
    private boolean isLandscape;
    private boolean mCornerBmpChanged;
    /**
     * When true, every corner case of finishFlip takes its first branch, whatever the drag
     * direction.
     */
    private boolean touchLocked;
    public boolean isEnabled;
    /**
     * When true, onDraw first paints currentBitmap and nextBitmap flat; both bitmap setters clear
     * it.
     */
    private boolean needsRedraw;
    /**
     * Subtracted from event coordinates in handleTouch.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Nine values for Matrix.setValues. Only indices 0, 1, 3 and 4 are rewritten, so the
     * translations at 2 and 5 stay 0 and the bottom row stays 0, 0, 1.
     */
    private float colorValues[];
    /**
     * Rebuilt by setColorMatrix; drawFoldBack sets it on paint only while drawing the mirrored
     * back bitmap.
     */
    private ColorMatrixColorFilter colorFilter;
    /**
     * handleTouch moves it from 4112 to 4128 on ACTION_DOWN, and from 4128 to 4144 on ACTION_UP or
     * ACTION_CANCEL. autoFlip and startFlip jump straight to 4144, and resetFlip and resetAction
     * return it to 4112.
     */
    private int actionState;
    /**
     * Set by updateCorner: isRightSide picks which shadow drawable and side each helper uses, and
     * isReversed picks where bitmaps are anchored.
     */
    private boolean isRightSide;
    private boolean isReversed;
    /**
     * Horizontal drag distance for the push and slide styles; tryFinish also reads it for styles 2
     * and 3.
     */
    private float viewOffsetX;
    private float viewOffsetX2;
    /**
     * onDraw draws style 2 as a push, style 3 as a slide and everything else as a curl;
     * finishFlip, autoFlip, startFlip and tryFinish also branch on it.
     */
    private int flipStyle;
    /**
     * When false, recycleBitmaps only drops its references and leaves the bitmaps alive.
     */
    private boolean shouldRecycle;
    /**
     * Pins touchPoint.y to the bottom for corner 3 or to the top for corner 1. In its finishFlip
     * branches only deltaX is computed, and in updateCurlGeometry's portrait clamp touchPoint.y is
     * left unscaled.
     */
    private boolean isVerticalTouch;
    /**
     * Twenty-value ColorMatrix arrays, four rows of five for red, green, blue and alpha;
     * setPageColor picks one according to the page color.
     */
    private final float curlColorMatrix[] = {0.5F, 0.0F, 0.0F, 0.0F, 150F, 0.0F, 0.55F, 0.0F, 0.0F, 150F, 0.0F, 0.0F, 0.55F, 0.0F, 150F, 0.0F, 0.0F, 0.0F, 0.4F, 0.0F};
    private final float flatColorMatrix[] = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0F, 0.1F, 0.1F, 0.1F, 0.05F, 
        0.0F};
    private final float shadowColorMatrix[] = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 
        0.0F, 0.0F, 0.8F, 0.0F};
    /**
     * Fills the back of the curled flap; when it equals 0xff111111, the shadows and the corner
     * strip are skipped.
     */
    private int pageColor;
    private final boolean unusedFinal;
    private int unusedCount;
    private long unusedTime;
    private PointF lastTouchPoint;
    
    /**
     * All three constructors set the same field values before initView; a new field needs
     * initializing in each of them.
     */
    public PageFlipWidget(Context context)
    {
        super(context);
        foldAngle = 0.0F;
        pageBottomLeft = new PointF();
        pageBottomRight = new PointF();
        pageTopRight = new PointF();
        pageTopLeft = new PointF();
        midTop = new PointF();
        midBottom = new PointF();
        touchPoint = new PointF();
        activeCorner = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        originPoint = new PointF();
        farCorner = new PointF();
        curveStartPoint = new PointF();
        curveEndPoint = new PointF();
        foldTopPoint = new PointF();
        foldBottomPoint = new PointF();
        currentBitmap = null;
        nextBitmap = null;
        backBitmap = null;
        frontBitmap = null;
        flipListener = null;
        tempBitmap = null;
        isFullPageFlip = false;
        isLandscape = false;
        mCornerBmpChanged = false;
        isEnabled = true;
        needsRedraw = false;
        offsetX = 0;
        offsetY = 0;
        colorValues = (new float[] {
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
        });
        // Start state; handleTouch reacts to ACTION_DOWN only in this state.
        actionState = 4112;
        viewOffsetX = 0.0F;
        viewOffsetX2 = 0.0F;
        // Style 1 is drawn as a curl.
        flipStyle = 1;
        shouldRecycle = true;
        unusedFinal = false;
        unusedCount = 0;
        unusedTime = 0L;
        lastTouchPoint = new PointF();
        // Matches the curlColorMatrix that initView installs, so setPageColor with this same color
        // changes nothing.
        pageColor = 0xffdbdbdb;
        // Assigned before initView, which reads context for the Scroller and the display metrics.
        this.context = context;
        initView();
    }

    /**
     * Same setup as the one-argument constructor, with the layout attributes passed to View.
     */
    public PageFlipWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        foldAngle = 0.0F;
        pageBottomLeft = new PointF();
        pageBottomRight = new PointF();
        pageTopRight = new PointF();
        pageTopLeft = new PointF();
        midTop = new PointF();
        midBottom = new PointF();
        touchPoint = new PointF();
        activeCorner = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        originPoint = new PointF();
        farCorner = new PointF();
        curveStartPoint = new PointF();
        curveEndPoint = new PointF();
        foldTopPoint = new PointF();
        foldBottomPoint = new PointF();
        currentBitmap = null;
        nextBitmap = null;
        backBitmap = null;
        frontBitmap = null;
        flipListener = null;
        tempBitmap = null;
        isFullPageFlip = false;
        isLandscape = false;
        mCornerBmpChanged = false;
        isEnabled = true;
        needsRedraw = false;
        offsetX = 0;
        offsetY = 0;
        colorValues = (new float[] {
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
        });
        actionState = 4112;
        viewOffsetX = 0.0F;
        viewOffsetX2 = 0.0F;
        flipStyle = 1;
        shouldRecycle = true;
        unusedFinal = false;
        unusedCount = 0;
        unusedTime = 0L;
        lastTouchPoint = new PointF();
        pageColor = 0xffdbdbdb;
        this.context = context;
        initView();
    }

    /**
     * Same setup as the one-argument constructor, with attributes and a default style passed to
     * View.
     */
    public PageFlipWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        foldAngle = 0.0F;
        pageBottomLeft = new PointF();
        pageBottomRight = new PointF();
        pageTopRight = new PointF();
        pageTopLeft = new PointF();
        midTop = new PointF();
        midBottom = new PointF();
        touchPoint = new PointF();
        activeCorner = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        originPoint = new PointF();
        farCorner = new PointF();
        curveStartPoint = new PointF();
        curveEndPoint = new PointF();
        foldTopPoint = new PointF();
        foldBottomPoint = new PointF();
        currentBitmap = null;
        nextBitmap = null;
        backBitmap = null;
        frontBitmap = null;
        flipListener = null;
        tempBitmap = null;
        isFullPageFlip = false;
        isLandscape = false;
        mCornerBmpChanged = false;
        isEnabled = true;
        needsRedraw = false;
        offsetX = 0;
        offsetY = 0;
        colorValues = (new float[] {
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
        });
        actionState = 4112;
        viewOffsetX = 0.0F;
        viewOffsetX2 = 0.0F;
        flipStyle = 1;
        shouldRecycle = true;
        unusedFinal = false;
        unusedCount = 0;
        unusedTime = 0L;
        lastTouchPoint = new PointF();
        pageColor = 0xffdbdbdb;
        this.context = context;
        initView();
    }

    // Intersection of the line through the first two points with the line through the last two
    private PointF computeCrossPoint(PointF lineStart, PointF lineEnd, PointF otherStart, PointF otherEnd)
    {
        PointF cross = new PointF();
        // A vertical segment would give an infinite slope, so its end is nudged 0.1 in place;
        // callers pass controlPoint, endPoint and farCorner as end points, so those fields can
        // shift by 0.1.
        if(lineEnd.x == lineStart.x)
            lineEnd.x = 0.1F + lineEnd.x;
        if(otherEnd.x == otherStart.x)
            otherEnd.x = 0.1F + otherEnd.x;
        // Each line is put in y = slope*x + intercept form. For example, (0, 0)–(2, 2) gives slope 1
        // and intercept 0.
        float slope = (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x);
        // Algebraically the same as lineStart.y - slope * lineStart.x, the y where the line
        // crosses x = 0.
        float intercept = (lineStart.x * lineEnd.y - lineEnd.x * lineStart.y) / (lineStart.x - lineEnd.x);
        float otherSlope = (otherEnd.y - otherStart.y) / (otherEnd.x - otherStart.x);
        float otherIntercept = (otherStart.x * otherEnd.y - otherEnd.x * otherStart.y) / (otherStart.x - otherEnd.x);
        // Parallel lines are nudged so that slope - otherSlope below is non-zero.
        if(slope == otherSlope)
            otherSlope += 0.1F;
        // Setting both equations equal gives the crossing. Example: y = x and the line through (0,
        // 2) and (2, 0), with slope -1 and intercept 2, give x = 2 / 2 = 1 and y = 1.
        cross.x = (otherIntercept - intercept) / (slope - otherSlope);
        cross.y = cross.x * slope + intercept;
        return cross;
    }

    /**
     * setTouchRect passes left, top, right and bottom. The "Left" corners take x = right and the
     * "Right" corners take x = right + left; the mid points take their average, truncated by
     * integer division.
     */
    private void initCornerPoints(int left, int top, int right, int bottom)
    {
        pageBottomLeft.set(right, bottom);
        pageBottomRight.set(right + left, bottom);
        midTop.set((right + left) / 2, top);
        midBottom.set((right + left) / 2, bottom);
        pageTopRight.set(right + left, top);
        pageTopLeft.set(right, top);
        // Puts the touch on pageBottomLeft so that a frame drawn before any touch has a defined
        // position.
        touchPoint.set(pageBottomLeft.x, pageBottomLeft.y);
    }

    /**
     * Callers pass the start x and y, the x and y distances, then the duration. ScrollStarter
     * receives them in the order (deltaX, duration, startX, startY, deltaY). Posting runs it after
     * the current message.
     */
    private void postScrollAnimation(int startX, int startY, int deltaX, int deltaY, int duration)
    {
        post(new ScrollStarter(this, deltaX, duration, startX, startY, deltaY));
    }

    /**
     * Style 2 draws a push: frontBitmap stays anchored while a vertical boundary follows the drag,
     * and backBitmap is drawn on the other side, offset so that its edge meets the boundary.
     */
    private void drawHorizontalFlip(Canvas canvas)
    {
        // Width of the page as the difference of the two top corner x values set by
        // initCornerPoints.
        int pageWidth = (int)(pageTopLeft.x - pageTopRight.x);
        viewOffsetX = touchPoint.x - touchOrigin;
        // Before commit, the front page's left edge follows the drag. After commit, viewOffsetX is
        // clamped to 0 or below and everything shifts by pageWidth.
        if(!PageFlipController.committed)
        {
            canvas.save();
            // Before commit, the front page shows right of the boundary; the corner strip at the
            // boundary is drawn inside the same clip.
            canvas.clipRect(viewOffsetX, 0.0F, pageWidth, pageBottomLeft.y);
            canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, null);
            if(pageColor != 0xff111111)
                canvas.drawBitmap(cornerBitmap, viewOffsetX, midTop.y, null);
            canvas.restore();
            canvas.clipRect(0.0F, 0.0F, viewOffsetX, pageBottomLeft.y);
            // The back page is shifted left by a full width so that its right edge sits on the
            // boundary. Example: pageWidth 480 and offset 100 draw it at -380, visible from 0 to
            // 100.
            canvas.drawBitmap(backBitmap, viewOffsetX - (float)pageWidth, midTop.y, null);
        } else
        {
            // After commit, a rightward drag may not push the boundary back past the left edge.
            if(viewOffsetX > 0.0F)
                viewOffsetX = 0.0F;
            canvas.save();
            // After commit the boundary is pageWidth + viewOffsetX, so the boundary starts at the
            // right edge and moves left as the drag goes negative.
            canvas.clipRect(viewOffsetX + (float)pageWidth, 0.0F, pageWidth, pageBottomLeft.y);
            canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, null);
            if(pageColor != 0xff111111)
                canvas.drawBitmap(cornerBitmap, viewOffsetX + (float)pageWidth, midTop.y, null);
            canvas.restore();
            canvas.clipRect(0.0F, 0.0F, (float)pageWidth + viewOffsetX, pageBottomLeft.y);
            canvas.drawBitmap(backBitmap, viewOffsetX, midTop.y, null);
        }
    }

    /**
     * Draws frontBitmap in the strip between the fold line and the corner, limited to the lifted
     * region, then a gradient along the crease.
     */
    private void drawFoldFront(Canvas canvas, Bitmap bitmap)
    {
        GradientDrawable shadow;
        int shadowLeft;
        int shadowRight;
        // The polygon runs from originPoint through the two curve midpoints to farCorner and the
        // active corner, covering the part of the lifted region nearest the corner.
        foldClipPath.reset();
        foldClipPath.moveTo(originPoint.x, originPoint.y);
        foldClipPath.lineTo(foldTopPoint.x, foldTopPoint.y);
        foldClipPath.lineTo(foldBottomPoint.x, foldBottomPoint.y);
        foldClipPath.lineTo(farCorner.x, farCorner.y);
        foldClipPath.lineTo(activeCorner.x, activeCorner.y);
        foldClipPath.close();
        // Angle of the fold line in degrees. Example: control (300, 800), corner (480, 800) and
        // end (480, 620) give atan2(-180, -180), which is -135.
        foldAngle = (float)Math.toDegrees(Math.atan2(controlPoint.x - activeCorner.x, endPoint.y - activeCorner.y));
        if(isRightSide)
        {
            // The shadow starts at originPoint and extends a quarter of mFoldLength toward the
            // side chosen by isRightSide, with the opposite gradient direction on each side.
            shadow = frontLeftShadow;
            shadowLeft = (int)originPoint.x;
            shadowRight = (int)(originPoint.x + mFoldLength / 4F);
        } else
        {
            shadow = frontRightShadow;
            shadowLeft = (int)(originPoint.x - mFoldLength / 4F);
            shadowRight = (int)originPoint.x;
        }
        canvas.save();
        // Intersecting with the lifted outline keeps the bitmap out of the flat parts of the page.
        canvas.clipPath(pageClipPath);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        // Reversed corners anchor the bitmap at pageTopRight; the others anchor it at midTop.
        if(isReversed)
            canvas.drawBitmap(bitmap, pageTopRight.x, pageTopRight.y, paint);
        else
            canvas.drawBitmap(bitmap, midTop.x, midTop.y, paint);
        // After rotation about originPoint, the vertical band of height mDiagonal runs along the
        // crease.
        canvas.rotate(foldAngle, originPoint.x, originPoint.y);
        if(pageColor != 0xff111111)
        {
            shadow.setBounds(shadowLeft, (int)originPoint.y, shadowRight, (int)(mDiagonal + originPoint.y));
            shadow.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws everything outside the lifted region. Because of the XOR clip, nextPage goes down
     * first and currentPage, when present, is painted over it within the same area.
     */
    private void drawCurrentPageArea(Canvas canvas, Bitmap currentPage, Bitmap nextPage)
    {
        // The checks are on the fields, while the bitmaps drawn are the parameters; drawCurlPage
        // passes those same fields.
        if(nextBitmap != null && !nextBitmap.isRecycled())
        {
            canvas.save();
            Logger.info("PageTurnerWidget", "drawCurrentPageArea1 touchPoint.x = " + touchPoint.x);
            // XOR with the full view clip leaves the view minus the lifted outline.
            canvas.clipPath(pageClipPath, Region.Op.XOR);
            Logger.info("PageTurnerWidget", "drawCurrentPageArea2 touchPoint.x = " + touchPoint.x);
            canvas.drawBitmap(nextPage, midTop.x, midTop.y, null);
            if(currentBitmap != null && !currentBitmap.isRecycled())
                canvas.drawBitmap(currentPage, pageTopRight.x, pageTopRight.y, paint);
            canvas.restore();
        }
    }

    /**
     * Builds a new filter on each call; it takes effect only when drawFoldBack puts colorFilter on
     * paint.
     */
    private void setColorMatrix(float matrix[])
    {
        ColorMatrix colormatrix = new ColorMatrix();
        colormatrix.set(matrix);
        colorFilter = new ColorMatrixColorFilter(colormatrix);
    }

    /**
     * Returns its input unchanged; setAllBitmaps passes the back page through it.
     */
    private Bitmap adjustBackBitmap(Bitmap bitmap)
    {
        return bitmap;
    }

    /**
     * Style 3 draws a slide: two bitmaps move side by side with the drag, and committing swaps
     * which bitmap plays the incoming role.
     */
    private void drawSlideFlip(Canvas canvas)
    {
        int pageWidth = (int)(pageTopLeft.x - pageTopRight.x);
        viewOffsetX = touchPoint.x - touchOrigin;
        viewOffsetX2 = (touchPoint.x - touchOrigin) + (float)pageWidth;
        Bitmap outgoing;
        Bitmap incoming;
        if(!PageFlipController.committed)
        {
            incoming = backBitmap;
            outgoing = frontBitmap;
        } else
        {
            incoming = frontBitmap;
            outgoing = backBitmap;
        }
        // A positive drag slides incoming in from the left. Otherwise viewOffsetX2 is the boundary.
        // Example: with pageWidth = 480 and a drag of -100, incoming fills 380..480 and outgoing is
        // drawn at -100.
        if(viewOffsetX > 0.0F)
        {
            canvas.save();
            // Example: pageWidth 480 and a drag of 100 put incoming at -380, visible from 0 to
            // 100, and outgoing at 100, visible from 100 to 480.
            canvas.clipRect(0.0F, 0.0F, viewOffsetX, pageBottomLeft.y);
            canvas.drawBitmap(incoming, viewOffsetX - (float)pageWidth, 0.0F, paint);
            canvas.restore();
            canvas.clipRect(viewOffsetX, 0.0F, pageWidth, pageBottomLeft.y);
            canvas.drawBitmap(outgoing, viewOffsetX, 0.0F, paint);
        } else
        {
            canvas.save();
            canvas.clipRect(viewOffsetX2, 0.0F, pageWidth, pageBottomLeft.y);
            canvas.drawBitmap(incoming, viewOffsetX2, 0.0F, paint);
            canvas.restore();
            canvas.clipRect(0.0F, 0.0F, viewOffsetX2, pageBottomLeft.y);
            canvas.drawBitmap(outgoing, viewOffsetX, 0.0F, paint);
        }
    }

    /**
     * Paints the back face of the curled flap: a pageColor fill, then backBitmap placed across the
     * fold, then a crease shadow.
     */
    private void drawFoldBack(Canvas canvas, Bitmap bitmap)
    {
        GradientDrawable shadow;
        int shadowLeft;
        int shadowRight;
        float shadowWidth;
        float midX;
        float midY;
        // shadowWidth is the smaller of half the control–origin gap and half the endPoint–farCorner
        // gap. The int casts truncate the midpoints. Example: origin.x 100,
        // control.x 200, farCorner.y 500 and endPoint.y 600 give shadowWidth = 50.
        midX = (int)(originPoint.x + controlPoint.x) / 2;
        midY = (int)(farCorner.y + endPoint.y) / 2;
        shadowWidth = Math.min(Math.abs(midX - controlPoint.x), Math.abs(midY - endPoint.y));
        foldClipPath.reset();
        // The flap polygon runs from the two curve midpoints out to the curve ends and the touch
        // point.
        foldClipPath.moveTo(foldBottomPoint.x, foldBottomPoint.y);
        foldClipPath.lineTo(foldTopPoint.x, foldTopPoint.y);
        foldClipPath.lineTo(curveStartPoint.x, curveStartPoint.y);
        foldClipPath.lineTo(touchPoint.x, touchPoint.y);
        foldClipPath.lineTo(curveEndPoint.x, curveEndPoint.y);
        foldClipPath.close();
        if(isRightSide)
        {
            shadow = backLeftShadow;
            shadowLeft = (int)(originPoint.x - 1.0F);
            // The band reaches one pixel past originPoint on either end, so no gap shows at the
            // crease edge.
            shadowRight = (int)(shadowWidth + originPoint.x + 1.0F);
        } else
        {
            shadow = backRightShadow;
            shadowLeft = (int)(originPoint.x - shadowWidth - 1.0F);
            shadowRight = (int)(originPoint.x + 1.0F);
        }
        canvas.save();
        canvas.clipPath(pageClipPath);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        // The fill shows wherever the placed bitmap leaves the flap uncovered.
        canvas.drawColor(pageColor);
        if(!isFullPageFlip)
        {
            // In landscape the back bitmap is rotated by twice foldAngle around endPoint instead
            // of mirrored, and it is drawn without colorFilter.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // Landscape shifts the bitmap horizontally by the side's anchor, then rotates it
                // by twice foldAngle around endPoint, with no color filter.
                matrix.reset();
                if(isReversed)
                    matrix.postTranslate(-midTop.x, 0.0F);
                else
                    matrix.postTranslate(pageTopLeft.x, 0.0F);
                matrix.postRotate(foldAngle * 2.0F, endPoint.x, endPoint.y);
                canvas.drawBitmap(bitmap, matrix, paint);
                // Rotating the canvas after the bitmap is drawn affects only the shadow band.
                canvas.rotate(foldAngle, originPoint.x, originPoint.y);
                shadow.setBounds(shadowLeft, (int)originPoint.y, shadowRight, (int)(originPoint.y + mDiagonal));
                shadow.draw(canvas);
                canvas.restore();
            } else
            {
                // Mirror the back page across the fold line
                paint.setColorFilter(colorFilter);
                // Reflection across the fold line through controlPoint and endPoint. Because
                // endPoint.x equals activeCorner.x and controlPoint.y equals activeCorner.y, (unitX,
                // unitY) is the unit vector from controlPoint toward endPoint. Example: control (300,
                // 800) and end (480, 620) give (0.707, -0.707) and the 2×2 part [[0, -1], [-1,
                // 0]].
                float lineLength = (float)Math.hypot(activeCorner.x - controlPoint.x, endPoint.y - activeCorner.y);
                float unitX = (activeCorner.x - controlPoint.x) / lineLength;
                float unitY = (endPoint.y - activeCorner.y) / lineLength;
                // These are the entries of the reflection matrix across a line with unit direction
                // (unitX, unitY): 1 - 2y², 2xy, 2xy and 1 - 2x².
                colorValues[0] = 1.0F - 2.0F * unitY * unitY;
                colorValues[1] = unitY * (2.0F * unitX);
                colorValues[3] = colorValues[1];
                colorValues[4] = 1.0F - unitX * (2.0F * unitX);
                matrix.reset();
                matrix.setValues(colorValues);
                // Translating to controlPoint, reflecting and translating back makes the mirror
                // line pass through controlPoint rather than the origin.
                matrix.preTranslate(-controlPoint.x, -controlPoint.y);
                matrix.postTranslate(controlPoint.x, controlPoint.y);
                canvas.drawBitmap(bitmap, matrix, paint);
                // Cleared so that later draws with the same paint are untinted.
                paint.setColorFilter(null);
                canvas.rotate(foldAngle, originPoint.x, originPoint.y);
                if(pageColor != 0xff111111)
                {
                    shadow.setBounds(shadowLeft, (int)originPoint.y, shadowRight, (int)(originPoint.y + mDiagonal));
                    shadow.draw(canvas);
                }
                canvas.restore();
            }
        } else
        {
            // Full-page mode always mirrors the back bitmap, whatever the orientation.
            paint.setColorFilter(colorFilter);
            float lineLength = (float)Math.hypot(activeCorner.x - controlPoint.x, endPoint.y - activeCorner.y);
            float unitX = (activeCorner.x - controlPoint.x) / lineLength;
            float unitY = (endPoint.y - activeCorner.y) / lineLength;
            colorValues[0] = 1.0F - 2.0F * unitY * unitY;
            colorValues[1] = unitY * (2.0F * unitX);
            colorValues[3] = colorValues[1];
            colorValues[4] = 1.0F - unitX * (2.0F * unitX);
            matrix.reset();
            matrix.setValues(colorValues);
            matrix.preTranslate(-controlPoint.x, -controlPoint.y);
            matrix.postTranslate(controlPoint.x, controlPoint.y);
            canvas.drawBitmap(bitmap, matrix, paint);
            paint.setColorFilter(null);
            canvas.rotate(foldAngle, originPoint.x, originPoint.y);
            if(pageColor != 0xff111111)
            {
                shadow.setBounds(shadowLeft, (int)originPoint.y, shadowRight, (int)(originPoint.y + mDiagonal));
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Draws one curl frame from touchPoint. It sizes the diagonal, rebuilds all geometry, outlines
     * the lifted region, then paints in order: flat pages, front strip, shadows and back flap,
     * each over the one before.
     */
    private void drawCurlPage(Canvas canvas)
    {
        isLandscape = getWidth() > getHeight();
        // nextBitmap supplies the page size, so it must be set before a curl frame; the width is
        // halved with integer division.
        halfPageWidth = nextBitmap.getWidth() / 2;
        if(!isFullPageFlip)
        {
            if(isLandscape)
                mDiagonal = (float)Math.hypot(nextBitmap.getWidth() * 2, nextBitmap.getHeight());
            else
                mDiagonal = (float)Math.hypot(nextBitmap.getWidth(), nextBitmap.getHeight());
        } else
        {
            mDiagonal = (float)Math.hypot(nextBitmap.getWidth(), nextBitmap.getHeight());
        }
        // This must run before the outline is built, because the outline uses every point it
        // updates.
        updateCurlGeometry();
        pageClipPath.reset();
        // The outline runs from originPoint along a curve through controlPoint to curveStartPoint,
        // then to the touch point, curveEndPoint, along a curve through endPoint to farCorner, and
        // closes at the corner.
        pageClipPath.moveTo(originPoint.x, originPoint.y);
        pageClipPath.quadTo(controlPoint.x, controlPoint.y, curveStartPoint.x, curveStartPoint.y);
        pageClipPath.lineTo(touchPoint.x, touchPoint.y);
        pageClipPath.lineTo(curveEndPoint.x, curveEndPoint.y);
        pageClipPath.quadTo(endPoint.x, endPoint.y, farCorner.x, farCorner.y);
        pageClipPath.lineTo(activeCorner.x, activeCorner.y);
        pageClipPath.close();
        drawCurrentPageArea(canvas, currentBitmap, nextBitmap);
        drawFoldFront(canvas, frontBitmap);
        if(pageColor != 0xff111111)
            drawFoldShadows(canvas);
        // Drawn last so the flap covers the shadows and the front strip where they overlap, and
        // after drawFoldFront so foldAngle is current.
        drawFoldBack(canvas, backBitmap);
    }

    /**
     * Casts two narrow shadows onto the page beneath the flap, along the flap edges from
     * touchPoint to controlPoint and from touchPoint to endPoint.
     */
    private void drawFoldShadows(Canvas canvas)
    {
        GradientDrawable shadow;
        double angle;
        double tipOffsetX;
        double tipOffsetY;
        float tipX;
        float tipY;
        int shadowLeft;
        int shadowRight;
        // Angle from the touch-to-control edge, mirrored in y for the two sides; the tip is placed
        // a fixed distance from touchPoint in that direction.
        if(isRightSide)
            angle = (Math.PI/4D) - Math.atan2(controlPoint.y - touchPoint.y, touchPoint.x - controlPoint.x);
        else
            angle = (Math.PI/4D) - Math.atan2(touchPoint.y - controlPoint.y, touchPoint.x - controlPoint.x);
        tipOffsetX = 21.209999999999997D * Math.cos(angle);
        tipOffsetY = 21.209999999999997D * Math.sin(angle);
        tipX = (float)(tipOffsetX + (double)touchPoint.x);
        if(isRightSide)
            tipY = (float)(tipOffsetY + (double)touchPoint.y);
        else
            tipY = (float)((double)touchPoint.y - tipOffsetY);
        // The first clip is the quadrilateral tip, touch, control, origin; XOR with the outline
        // keeps it to the page outside the flap.
        foldClipPath.reset();
        foldClipPath.moveTo(tipX, tipY);
        foldClipPath.lineTo(touchPoint.x, touchPoint.y);
        foldClipPath.lineTo(controlPoint.x, controlPoint.y);
        foldClipPath.lineTo(originPoint.x, originPoint.y);
        foldClipPath.close();
        canvas.save();
        canvas.clipPath(pageClipPath, Region.Op.XOR);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        if(isRightSide)
        {
            shadow = leftFoldShadow;
            // A band 15 pixels wide starts at controlPoint on the side given by isRightSide.
            shadowLeft = (int)controlPoint.x;
            shadowRight = (int)controlPoint.x + 15;
        } else
        {
            shadow = rightFoldShadow;
            shadowLeft = (int)(controlPoint.x - 15F);
            shadowRight = (int)controlPoint.x + 1;
        }
        // Rotation that aligns the band's vertical axis with the edge from touchPoint to
        // controlPoint.
        float rotation = (float)Math.toDegrees(Math.atan2(touchPoint.x - controlPoint.x, controlPoint.y - touchPoint.y));
        canvas.rotate(rotation, controlPoint.x, controlPoint.y);
        // The band runs mDiagonal above controlPoint and halfPageWidth below, long enough for any
        // fold angle.
        shadow.setBounds(shadowLeft, (int)(controlPoint.y - mDiagonal), shadowRight, (int)(controlPoint.y + halfPageWidth));
        shadow.draw(canvas);
        canvas.restore();
        // The second clip is the quadrilateral tip, touch, end, farCorner, also limited to the
        // page rectangle.
        foldClipPath.reset();
        foldClipPath.moveTo(tipX, tipY);
        foldClipPath.lineTo(touchPoint.x, touchPoint.y);
        foldClipPath.lineTo(endPoint.x, endPoint.y);
        foldClipPath.lineTo(farCorner.x, farCorner.y);
        foldClipPath.close();
        canvas.save();
        canvas.clipPath(pageClipPath, Region.Op.XOR);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        RectF rectf = new RectF();
        rectf.set(pageTopRight.x, pageTopRight.y, pageBottomLeft.x, pageBottomLeft.y);
        canvas.clipRect(rectf);
        int shadowTop;
        int shadowBottom;
        GradientDrawable edgeShadow;
        if(isRightSide)
        {
            edgeShadow = topShadow;
            // A band 15 pixels tall starts at endPoint, above or below it depending on
            // isRightSide.
            shadowTop = (int)endPoint.y;
            shadowBottom = (int)(endPoint.y + 15F);
        } else
        {
            edgeShadow = bottomShadow;
            shadowTop = (int)(endPoint.y - 15F);
            shadowBottom = (int)(endPoint.y + 1.0F);
        }
        // Rotation that aligns the band's horizontal axis with the edge from touchPoint to
        // endPoint.
        float edgeRotation = (float)Math.toDegrees(Math.atan2(endPoint.y - touchPoint.y, endPoint.x - touchPoint.x));
        canvas.rotate(edgeRotation, endPoint.x, endPoint.y);
        float endY;
        int endDistance;
        // When endPoint is above the view top, y is measured as endPoint.y - pageBottomLeft.y.
        // endDistance is the distance from the view origin. Past mDiagonal, the band is shifted left
        // by endDistance.
        if(endPoint.y < 0.0F)
            endY = endPoint.y - pageBottomLeft.y;
        else
            endY = endPoint.y;
        // Example: endPoint (480, -200) with pageBottomLeft.y 800 gives endY -1000 and endDistance
        // 1109. That exceeds a diagonal of about 933, so the band is shifted left by 1109.
        endDistance = (int)Math.hypot(endPoint.x, endY);
        if((float)endDistance > mDiagonal)
            edgeShadow.setBounds((int)(endPoint.x - 15F) - endDistance, shadowTop, (int)(endPoint.x + mDiagonal) - endDistance, shadowBottom);
        else
            edgeShadow.setBounds((int)(endPoint.x - mDiagonal), shadowTop, (int)(endPoint.x + halfPageWidth), shadowBottom);
        edgeShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Drops every page bitmap reference and recycles each one that shouldRecycle allows.
     */
    private void recycleBitmaps()
    {
        // The isRecycled checks matter because setBitmaps stores one bitmap in both nextBitmap and
        // backBitmap: once it is recycled, the later block skips recycle().
        if(currentBitmap != null && !currentBitmap.isRecycled())
        {
            if(shouldRecycle)
                currentBitmap.recycle();
            currentBitmap = null;
        }
        if(nextBitmap != null && !nextBitmap.isRecycled())
        {
            if(shouldRecycle)
                nextBitmap.recycle();
            nextBitmap = null;
        }
        if(backBitmap != null && !backBitmap.isRecycled())
        {
            if(shouldRecycle)
                backBitmap.recycle();
            backBitmap = null;
        }
        if(frontBitmap != null && !frontBitmap.isRecycled())
        {
            if(shouldRecycle)
                frontBitmap.recycle();
            frontBitmap = null;
        }
        if(tempBitmap != null && !tempBitmap.isRecycled())
        {
            if(shouldRecycle)
                tempBitmap.recycle();
            tempBitmap = null;
        }
        // a field that shared a bitmap recycled above is cleared too, so it is not drawn
        currentBitmap = nextBitmap = backBitmap = frontBitmap = tempBitmap = null;
        // The corner strip is released only when it is recycled; otherwise it stays for reuse by
        // the next setBitmaps.
        if(cornerBitmap != null && !cornerBitmap.isRecycled() && shouldRecycle)
        {
            cornerBitmap.recycle();
            cornerBitmap = null;
        }
    }

    /**
     * One-time setup called from every constructor: reusable paths, paint and matrix, the default
     * curl color filter, the gradients, the scroller and the display metrics.
     */
    private void initView()
    {
        setFocusable(true);
        foldClipPath = new Path();
        pageClipPath = new Path();
        paint = new Paint();
        matrix = new Matrix();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setColorMatrix(curlColorMatrix);
        initGradients();
        // A DecelerateInterpolator factor above 1 makes the release animation slow down more
        // strongly toward its end.
        scroller = new Scroller(context, new DecelerateInterpolator(1.1F));
        shouldRecycle = true;
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Derives every curl point from touchPoint and the active corner, pulling the touch back when
     * the fold would leave the page, then builds the curve ends and midpoints.
     */
    private void updateCurlGeometry()
    {
        // Keep the touch at least 1 px inside the top and bottom edges. On the corner's own edge,
        // activeCorner.y - midY would be zero and the endPoint.y line would divide by zero.
        touchPoint.y = touchPoint.y <= pageTopRight.y + 0.4F ? pageTopRight.y + 1.0F : touchPoint.y;
        touchPoint.y = touchPoint.y >= pageBottomLeft.y - 0.4F ? pageBottomLeft.y - 1.0F : touchPoint.y;
        updateCorner();
        // The 0.1 keeps activeCorner.x - midX non-zero in the next line when the touch is directly
        // above or below the corner.
        float midX = (touchPoint.x + activeCorner.x) / 2.0F + 0.1F;
        float midY = (touchPoint.y + activeCorner.y) / 2.0F;
        // controlPoint is where the perpendicular bisector of touch and corner meets the corner's
        // row. Example: corner (480, 800) and touch (300, 620) give mid (390.1, 710), control.x =
        // 390.1 - 8100 / 89.9, about 300, and end.y about 620.2.
        controlPoint.x = midX - ((activeCorner.y - midY) * (activeCorner.y - midY)) / (activeCorner.x - midX);
        controlPoint.y = activeCorner.y;
        endPoint.x = activeCorner.x;
        endPoint.y = midY - ((activeCorner.x - midX) * (activeCorner.x - midX)) / (activeCorner.y - midY);
        // Example: control.x 300 and corner.x 480 give origin.x = 300 - 90 = 210.
        originPoint.x = controlPoint.x - (activeCorner.x - controlPoint.x) / 2.0F;
        originPoint.y = activeCorner.y;
        // Keep the fold inside the page by pulling the touch point back toward the corner
        if(!isFullPageFlip)
        {
            if(isLandscape)
            {
                if(isReversed)
                {
                    // Reversed landscape corners clamp when originPoint passes the horizontal
                    // middle: the touch's distance to the corner is scaled by midBottom.x /
                    // originPoint.x, and the y distance by the same ratio.
                    if(originPoint.x > midBottom.x)
                    {
                        float cornerDx = Math.abs(activeCorner.x - touchPoint.x);
                        float scaledDx = midBottom.x * cornerDx / originPoint.x;
                        touchPoint.x = Math.abs(activeCorner.x - scaledDx);
                        float scaledDy = Math.abs(activeCorner.x - touchPoint.x) * Math.abs(activeCorner.y - touchPoint.y) / cornerDx;
                        touchPoint.y = Math.abs(activeCorner.y - scaledDy);
                        calcCurlPoints();
                    }
                } else
                if(originPoint.x < midBottom.x)
                {
                    // originPoint.x is replaced by its distance from the right edge before it is
                    // used as the divisor.
                    originPoint.x = pageBottomLeft.x - originPoint.x;
                    float cornerDx = Math.abs(activeCorner.x - touchPoint.x);
                    float scaledDx = midBottom.x * cornerDx / originPoint.x;
                    touchPoint.x = Math.abs(activeCorner.x - scaledDx);
                    float scaledDy = Math.abs(activeCorner.x - touchPoint.x) * Math.abs(activeCorner.y - touchPoint.y) / cornerDx;
                    touchPoint.y = Math.abs(activeCorner.y - scaledDy);
                    calcCurlPoints();
                }
            } else
            if(touchPoint.x > 0.0F && touchPoint.x < pageBottomLeft.x && (originPoint.x < 0.0F || originPoint.x > pageBottomLeft.x))
            {
                if(originPoint.x < 0.0F)
                    originPoint.x = pageBottomLeft.x - originPoint.x;
                float cornerDx = Math.abs(activeCorner.x - touchPoint.x);
                // Example: edge 480, corner.x 480, touch.x 100 and origin.x -60, which becomes
                // 540, give scaledDx = 480 * 380 / 540, about 337.8, so touch.x becomes about
                // 142.2.
                float scaledDx = pageBottomLeft.x * cornerDx / originPoint.x;
                touchPoint.x = Math.abs(activeCorner.x - scaledDx);
                float scaledDy = Math.abs(activeCorner.x - touchPoint.x) * Math.abs(activeCorner.y - touchPoint.y) / cornerDx;
                if(!isVerticalTouch)
                    touchPoint.y = Math.abs(activeCorner.y - scaledDy);
                // Recomputes the control, end and origin points for the pulled-back touch.
                calcCurlPoints();
            }
        } else
        if(touchPoint.x > 0.0F && touchPoint.x < pageBottomLeft.x && (originPoint.x < 0.0F || originPoint.x > pageBottomLeft.x))
        {
            if(originPoint.x < 0.0F)
                originPoint.x = pageBottomLeft.x - originPoint.x;
            float cornerDx = Math.abs(activeCorner.x - touchPoint.x);
            float scaledDx = pageBottomLeft.x * cornerDx / originPoint.x;
            touchPoint.x = Math.abs(activeCorner.x - scaledDx);
            float scaledDy = Math.abs(activeCorner.x - touchPoint.x) * Math.abs(activeCorner.y - touchPoint.y) / cornerDx;
            touchPoint.y = Math.abs(activeCorner.y - scaledDy);
            calcCurlPoints();
        }
        // farCorner mirrors originPoint's rule on the vertical edge. Example: end.y 620 and
        // corner.y 800 give 530.
        farCorner.x = activeCorner.x;
        farCorner.y = endPoint.y - (activeCorner.y - endPoint.y) / 2.0F;
        mFoldLength = (float)Math.hypot(touchPoint.x - activeCorner.x, touchPoint.y - activeCorner.y);
        // Each curl edge line, from touchPoint through controlPoint or endPoint, is intersected
        // with the line from originPoint to farCorner.
        curveStartPoint = computeCrossPoint(touchPoint, controlPoint, originPoint, farCorner);
        curveEndPoint = computeCrossPoint(touchPoint, endPoint, originPoint, farCorner);
        // This is the quadratic Bezier point at t = 0.5, weighted 1:2:1 over origin, control and
        // curveStart.
        foldTopPoint.x = (originPoint.x + controlPoint.x * 2.0F + curveStartPoint.x) / 4F;
        foldTopPoint.y = (controlPoint.y * 2.0F + originPoint.y + curveStartPoint.y) / 4F;
        foldBottomPoint.x = (farCorner.x + endPoint.x * 2.0F + curveEndPoint.x) / 4F;
        foldBottomPoint.y = (endPoint.y * 2.0F + farCorner.y + curveEndPoint.y) / 4F;
        lastTouchPoint.x = touchPoint.x;
        lastTouchPoint.y = touchPoint.y;
    }

    /**
     * Repeats the control, end and origin formulas without the 0.1 offset; the caller derives
     * farCorner and the curve points afterwards.
     */
    private void calcCurlPoints()
    {
        float midX = (touchPoint.x + activeCorner.x) / 2.0F;
        float midY = (touchPoint.y + activeCorner.y) / 2F;
        controlPoint.x = midX - ((activeCorner.y - midY) * (activeCorner.y - midY)) / (activeCorner.x - midX);
        controlPoint.y = activeCorner.y;
        endPoint.x = activeCorner.x;
        endPoint.y = midY - ((activeCorner.x - midX) * (activeCorner.x - midX)) / (activeCorner.y - midY);
        originPoint.x = controlPoint.x - (activeCorner.x - controlPoint.x) / 2.0F;
        originPoint.y = activeCorner.y;
    }

    // Starts the animation that completes or drops the flip after the finger is lifted
    private boolean finishFlip()
    {
        // Cases that compute only a horizontal distance leave the scroll's y distance at 0.
        int deltaY = 0;
        int deltaX;
        switch(cornerType)
        {
        case 0:
            // Each corner decides between completing and dropping back from where the touch is
            // relative to touchOrigin, unless touchLocked. deltaX and deltaY are the distances to the
            // chosen target corner.
            if(touchOrigin <= touchPoint.x || touchLocked)
            {
                deltaX = (int)Math.abs(pageTopLeft.x - touchPoint.x);
                deltaY = (int)Math.abs(pageTopLeft.y - touchPoint.y);
            } else
            {
                deltaX = (int)(pageTopRight.x - touchPoint.x);
                deltaY = (int)(pageTopRight.y - touchPoint.y);
                flipListener.onFlipStart();
            }
            break;

        case 1:
            // Curl styles decide from the drag direction; styles 2 and 3 decide from
            // PageFlipController.reverse instead.
            if(flipStyle != 3 && flipStyle != 2)
            {
                if(!isVerticalTouch)
                {
                    if(touchOrigin >= touchPoint.x || touchLocked)
                    {
                        deltaX = (int)(pageTopRight.x - touchPoint.x);
                        deltaY = (int)(pageTopRight.y - touchPoint.y);
                    } else
                    {
                        deltaX = (int)Math.abs(pageTopLeft.x - touchPoint.x);
                        deltaY = (int)Math.abs(pageTopLeft.y - touchPoint.y);
                        flipListener.onFlipStart();
                    }
                } else
                if(touchOrigin + (pageBottomLeft.x - touchOrigin) * 0.5D >= touchPoint.x || touchLocked)
                {
                    deltaX = (int)(pageTopRight.x - touchPoint.x);
                } else
                {
                    deltaX = (int)Math.abs(pageTopLeft.x - touchPoint.x);
                    flipListener.onFlipStart();
                }
            } else
            if(!PageFlipController.reverse)
            {
                // Style 2 and 3 targets are measured from touchOrigin, so the scroll ends where
                // the drag started, shifted by the corner's x.
                deltaX = (int)(touchOrigin - pageTopLeft.x - touchPoint.x);
            } else
            {
                deltaX = (int)(touchOrigin - touchPoint.x);
                flipListener.onFlipStart();
            }
            break;

        case 2:
            if(touchOrigin <= touchPoint.x || touchLocked)
            {
                deltaX = (int)Math.abs(pageBottomLeft.x - touchPoint.x);
                deltaY = (int)Math.abs(pageBottomLeft.y - touchPoint.y);
            } else
            {
                deltaX = (int)(pageBottomRight.x - touchPoint.x);
                deltaY = (int)(pageBottomRight.y - touchPoint.y);
                flipListener.onFlipStart();
            }
            break;

        case 3:
            if(flipStyle != 3 && flipStyle != 2)
            {
                if(!isVerticalTouch)
                {
                    if(touchOrigin + (pageBottomLeft.x - touchOrigin) * 0.5D >= touchPoint.x || touchLocked)
                    {
                        deltaX = (int)(pageBottomRight.x - touchPoint.x);
                        deltaY = (int)(pageBottomRight.y - touchPoint.y);
                    } else
                    {
                        deltaX = (int)Math.abs(pageBottomLeft.x - touchPoint.x);
                        deltaY = (int)Math.abs(pageBottomLeft.y - touchPoint.y);
                        flipListener.onFlipStart();
                    }
                } else
                if(touchOrigin <= touchPoint.x || touchLocked)
                {
                    deltaX = (int)Math.abs(pageBottomLeft.x - touchPoint.x);
                } else
                {
                    // The target distance is forced to zero or below, so this animation never
                    // moves right.
                    deltaX = (int)(touchPoint.x - pageBottomRight.x);
                    if(deltaX > 0)
                        deltaX *= -1;
                    flipListener.onFlipStart();
                }
            } else
            {
                Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_BR mIsScrollChanged = " + PageFlipController.reverse);
                if(!PageFlipController.reverse)
                {
                    deltaX = (int)(pageBottomLeft.x + touchOrigin - touchPoint.x);
                } else
                {
                    Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_BR TopRightCorner.x = " + pageTopLeft.x + ", touchPoint.x = " + touchPoint.x);
                    deltaX = (int)(touchOrigin - touchPoint.x);
                    flipListener.onFlipStart();
                    Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_BR mObserve.dropFlip()");
                }
            }
            break;

        case 4:
            if(touchOrigin <= touchPoint.x || touchLocked)
            {
                deltaX = (int)Math.abs(pageTopLeft.x - touchPoint.x);
            } else
            {
                deltaX = (int)(pageTopRight.x - touchPoint.x);
                flipListener.onFlipStart();
            }
            break;

        default:
            deltaX = 0;
            break;
        }
        // After each case, the style adjusts the distance: style 2 adds 35 extra pixels to a
        // leftward move, and curl styles extend a non-positive move by the view width.
        if(flipStyle == 2)
        {
            if(deltaX < 0)
                deltaX -= 35;
            if(PageFlipController.committed)
            {
            }
        } else
        if(flipStyle == 3)
        {
            if(PageFlipController.reverse)
            {
            }
        } else
        if(flipStyle == 1)
        {
            // Example: deltaX -380 with a 480-wide view becomes -860.
            if(deltaX <= 0)
                deltaX -= getWidth();
        } else
        {
            deltaX = deltaX <= 0 ? deltaX - getWidth() : deltaX;
        }
        // The scroll starts at the current touch and lasts 300 ms; it is posted, so it begins
        // after this event is handled.
        if(isVerticalTouch)
            postScrollAnimation((int)touchPoint.x, (int)touchPoint.y, deltaX, (int)touchPoint.y, 300);
        else
            postScrollAnimation((int)touchPoint.x, (int)touchPoint.y, deltaX, deltaY, 300);
        // handleTouch returns this value for ACTION_UP and ACTION_CANCEL.
        return true;
    }

    /**
     * Maps cornerType to the corner that the curl lifts and to the two side flags; any value other
     * than 0, 1 and 2, including 3, 4 and the initial -1, uses pageBottomLeft.
     */
    private void updateCorner()
    {
        if(mCornerBmpChanged)
        {
        }
        switch(cornerType)
        {
        case 0:
            activeCorner = pageTopRight;
            isRightSide = false;
            isReversed = true;
            break;

        case 1:
            activeCorner = pageTopLeft;
            isRightSide = true;
            isReversed = false;
            break;

        case 2:
            activeCorner = pageBottomRight;
            isRightSide = true;
            isReversed = true;
            break;

        default:
            activeCorner = pageBottomLeft;
            isRightSide = false;
            isReversed = false;
            break;
        }
    }

    /**
     * Builds each shadow gradient. Colors with a zero alpha byte, such as 0x333333, make the
     * gradients fade to transparent at their far end.
     */
    private void initGradients()
    {
        int backColors[] = new int[2];
        backColors[0] = 0;
        backColors[1] = 0x66000000;
        backRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backColors);
        backRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backColors);
        backLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int frontColors[] = new int[2];
        frontColors[0] = 0xff333333;
        frontColors[1] = 0x333333;
        frontRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, frontColors);
        frontRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, frontColors);
        frontLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int foldColors[] = new int[2];
        foldColors[0] = 0x80333333;
        foldColors[1] = 0x333333;
        leftFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
        leftFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
        rightFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, foldColors);
        topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, foldColors);
        bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int cornerColors[] = new int[2];
        cornerColors[0] = 0x70333333;
        cornerColors[1] = 0x333333;
        cornerShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerColors);
        cornerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    public void setPageColor(int color)
    {
        // A call with the current color does nothing; otherwise the last setColorMatrix in the
        // branch wins.
        if(color != pageColor)
        {
            pageColor = color;
            setColorMatrix(shadowColorMatrix);
            // Example: 0xffdbdbdb installs curlColorMatrix, 0xff111111 installs flatColorMatrix,
            // and any other color installs shadowColorMatrix.
            if(pageColor == 0xffdbdbdb)
            {
                setColorMatrix(curlColorMatrix);
                return;
            }
            if(pageColor == 0xff111111)
            {
                pageColor = 0xff111111;
                setColorMatrix(flatColorMatrix);
                return;
            } else
            {
                setColorMatrix(shadowColorMatrix);
            }
        }
    }

    /**
     * Intentionally empty; bitmaps arrive through setBitmaps or setAllBitmaps.
     */
    public void onPageBitmap(Bitmap bitmap)
    {
    }

    /**
     * One bitmap serves as both the page under the curl and the flap's back face; currentBitmap is
     * left as it was.
     */
    public void setBitmaps(Bitmap backPage, Bitmap frontPage)
    {
        nextBitmap = backPage;
        backBitmap = backPage;
        frontBitmap = frontPage;
        needsRedraw = false;
        switch(flipStyle)
        {
        case 2:
            int pageWidth = (int)(pageTopLeft.x - pageTopRight.x);
            int pageHeight = (int)(pageBottomRight.y - pageTopRight.y);
            viewOffsetX = touchPoint.x - touchOrigin;
            // The 35-pixel strip is made from cornerShadow only when missing or recycled, and
            // never when pageColor is 0xff111111.
            if(pageColor != 0xff111111 && (cornerBitmap == null || cornerBitmap.isRecycled()))
            {
                Drawable drawable = cornerShadow;
                drawable.setBounds(0, 0, 35, pageHeight);
                cornerBitmap = null;
                cornerBitmap = PageImageView.createBitmap(drawable, 35, pageHeight, Bitmap.Config.ARGB_8888);
            }
            break;

        case 3:
            nextBitmap.getWidth();
            nextBitmap.getHeight();
            break;

        default:
            break;
        }
    }

    /**
     * Sets all four roles at once; the back page goes through adjustBackBitmap first.
     */
    public void setAllBitmaps(Bitmap currentPage, Bitmap nextPage, Bitmap frontPage, Bitmap backPage)
    {
        currentBitmap = currentPage;
        nextBitmap = nextPage;
        frontBitmap = frontPage;
        backBitmap = adjustBackBitmap(backPage);
        needsRedraw = false;
        int pageWidth = (int)(pageTopLeft.x - pageTopRight.x);
        int pageHeight = (int)(pageBottomRight.y - pageTopRight.y);
        switch(flipStyle)
        {
        case 2:
            viewOffsetX = touchPoint.x - touchOrigin;
            if(pageColor != 0xff111111 && (cornerBitmap == null || cornerBitmap.isRecycled()))
            {
                Drawable drawable = cornerShadow;
                drawable.setBounds(0, 0, 35, pageHeight);
                cornerBitmap = null;
                cornerBitmap = PageImageView.createBitmap(drawable, 35, pageHeight, Bitmap.Config.ARGB_8888);
            }
            break;

        case 3:
            break;

        default:
            break;
        }
    }

    /**
     * Intentionally empty.
     */
    public void setNextBitmaps(Bitmap leftPage, Bitmap rightPage)
    {
    }

    /**
     * Must be called before drawing, because every corner and midpoint comes from this rectangle.
     */
    public void setTouchRect(Rect rect)
    {
        initCornerPoints(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setFlipListener(PageProvider pageprovider)
    {
        flipListener = pageprovider;
    }

    public void setFullPageFlip(boolean flag)
    {
        isFullPageFlip = flag;
    }

    /**
     * The same condition onDraw checks before drawing any flip.
     */
    public boolean hasBitmaps()
    {
        return frontBitmap != null && backBitmap != null;
    }

    public boolean handleTouch(MotionEvent event, int corner)
    {
        // Passing -1 keeps the corner from an earlier call.
        if(corner != -1)
            cornerType = corner;
        int x;
        // The x value is clamped to the page width. The curl style stays 10 pixels inside the
        // right edge and 2 inside the left; the other styles clamp to the edges exactly.
        if(event.getX() > pageBottomLeft.x)
        {
            if(flipStyle == 1)
                x = (int)pageBottomLeft.x - 10;
            else
                x = (int)pageBottomLeft.x;
        } else
        if(event.getX() < 0.0F)
        {
            if(flipStyle == 1)
                x = 2;
            else
                x = 0;
        } else
        {
            x = (int)event.getX();
        }
        touchPoint.set(x - offsetX, event.getY() - offsetY);
        if(isVerticalTouch)
        {
            if(3 == cornerType)
                touchPoint.y = getHeight();
            else
            if(1 == cornerType)
                touchPoint.y = 0.0F;
        }
        // The events are checked against actionState; an event outside its expected state changes
        // nothing but still returns true.
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if(actionState == 4112)
            {
                // postInvalidate, rather than invalidate, is used, which also works off the UI
                // thread.
                postInvalidate();
                actionState = 4128;
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if(actionState == 4128)
            {
                actionState = 4144;
                return finishFlip();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if(actionState == 4128)
            {
                postInvalidate();
                return true;
            }
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Ends a flip: hides the view, marks the controller idle, notifies onFlipEnd while the bitmap
     * fields are still set, restores the start state, then releases the bitmaps.
     */
    synchronized void resetFlip()
    {
        setVisibility(View.INVISIBLE);
        PageFlipController.idle = true;
        if(flipListener != null)
            flipListener.onFlipEnd();
        isVerticalTouch = false;
        pendingFinish = false;
        actionState = 4112;
        PageFlipController.dragState = 0;
        recycleBitmaps();
    }

    public void setFlipStyle(int style)
    {
        flipStyle = style;
    }

    public void setTouchLocked(boolean flag)
    {
        touchLocked = flag;
    }

    /**
     * Returns to the start state without hiding the view or releasing bitmaps.
     */
    public void resetAction()
    {
        actionState = 4112;
    }

    void setVerticalTouch(boolean flag)
    {
        isVerticalTouch = flag;
    }

    public void finishAnimation()
    {
        resetFlip();
    }

    public void setShouldRecycle(boolean flag)
    {
        shouldRecycle = flag;
    }

    /**
     * View.draw calls onDraw before dispatchDraw, so a scroller position copied here shows in the
     * next frame, which postInvalidate requests.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if(scroller.computeScrollOffset())
        {
            touchPoint.x = scroller.getCurrX();
            touchPoint.y = scroller.getCurrY();
            postInvalidate();
        } else
        if(pendingFinish)
        {
            resetFlip();
        }
    }

    /**
     * Plays a full flip from the bottom corner as if the finger were released. actionState 4144
     * makes handleTouch ignore the rest of the gesture until the state is reset.
     */
    public void autoFlip()
    {
        cornerType = 3;
        actionState = 4144;
        if(flipStyle == 3)
        {
            touchPoint.set(0.0F, pageBottomLeft.y);
            touchOrigin = 0.0F;
            postScrollAnimation((int)touchPoint.x, (int)touchPoint.y, (int)-pageBottomLeft.x, 0, 300);
        } else
        if(flipStyle == 1)
        {
            touchPoint.set(pageBottomLeft.x - 1.0F, pageBottomLeft.y);
            // Example: width 480 starts at 479 and travels -960, ending at -481, in 250 ms.
            postScrollAnimation((int)touchPoint.x, (int)touchPoint.y, (int)(pageBottomLeft.x * -2F), 0, 250);
        } else
        if(flipStyle == 2)
        {
            touchPoint.set(0.0F, pageBottomLeft.y);
            touchOrigin = 0.0F;
            // The slide style overshoots the left edge by an extra 70 pixels.
            postScrollAnimation((int)touchPoint.x, (int)touchPoint.y, (int)(-pageBottomLeft.x - 70F), 0, 300);
        } else
        {
            touchPoint.set(pageBottomLeft.x - 1.0F, pageBottomLeft.y);
            postScrollAnimation((int)pageBottomLeft.x - 1, (int)pageBottomLeft.y, (int)(pageBottomLeft.x * -2F), 0, 300);
        }
    }

    /**
     * Plays a flip that moves right from the left side, using the lower right corner in landscape
     * (cornerType 2) and cornerType 3 otherwise.
     */
    public void startFlip()
    {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            cornerType = 2;
        else
            cornerType = 3;
        actionState = 4144;
        updateCorner();
        touchPoint.set(0.0F, pageBottomLeft.y);
        if(flipStyle == 3 || flipStyle == 2)
        {
            touchOrigin = 0.0F;
            postScrollAnimation(0, 0, (int)pageBottomLeft.x, 0, 300);
        } else
        if(flipStyle == 1)
        {
            touchPoint.set(-pageBottomLeft.x, pageBottomLeft.y);
            // Example: width 480 moves from -480 to +480 in 150 ms.
            postScrollAnimation((int)-pageBottomLeft.x, (int)pageBottomLeft.y, (int)(2.0F * pageBottomLeft.x), 0, 150);
        } else
        {
            postScrollAnimation(0, (int)pageBottomLeft.y, (int)pageBottomLeft.x * 2, 0, 300);
        }
    }

    public int getFlipStyle()
    {
        return flipStyle;
    }

    /**
     * Cuts a finishing animation short and resets, but only when pendingFinish and committed are
     * set and the page has travelled far enough; returns whether it did so.
     */
    public boolean tryFinish()
    {
        boolean flag;
        flag = pendingFinish && PageFlipController.committed;
        switch(flipStyle)
        {
        case 1:
            // Example: widthPixels 1080 requires touchPoint.x at or below -540; the value is
            // halved with integer division.
            if(touchPoint.x > -displayMetrics.widthPixels / 2)
                flag = false;
            break;

        case 2:
        case 3:
            // Styles 2 and 3 require a drag of at least a full screen width to the left.
            if(viewOffsetX > (float)(-displayMetrics.widthPixels))
                flag = false;
            break;

        default:
            flag = false;
            break;
        }
        if(flag)
        {
            scroller.abortAnimation();
            resetFlip();
        }
        return flag;
    }

    /**
     * Draws the flat pages when needsRedraw is set, then one flip frame if both front and back
     * bitmaps are set.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        if(needsRedraw)
        {
            if(currentBitmap != null && !currentBitmap.isRecycled())
                canvas.drawBitmap(currentBitmap, pageTopRight.x, pageTopRight.y, paint);
            if(nextBitmap != null && !nextBitmap.isRecycled())
                canvas.drawBitmap(nextBitmap, midTop.x, midTop.y, paint);
        }
        if(frontBitmap != null && backBitmap != null)
        {
            if(flipStyle == 2)
                drawHorizontalFlip(canvas);
            else
            if(flipStyle == 3)
                drawSlideFlip(canvas);
            else
            if(flipStyle == 1)
                drawCurlPage(canvas);
            else
                drawCurlPage(canvas);
        }
    }
}
