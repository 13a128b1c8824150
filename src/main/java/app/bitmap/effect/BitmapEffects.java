/*
 * Static helpers that turn an input bitmap into a new ARGB_8888 bitmap by drawing through a fresh
 * Canvas: grayscale, blur, flips and rotation, gradient and tile fills, stroked rounded borders, a
 * frame assembled from eight asset pieces, pixelation, mosaic overlays, an edge glow and a tint.
 * Many public methods return null when the input bitmap is null. Asset images come in through
 * loadAssetBitmap, which yields null on any failure. Intermediate bitmaps are freed through
 * recycleBitmap and recycleAll, which skip null and already-recycled ones. buildFrame chains
 * scaling, the tiling helpers (which recycle their input) and placement, while the border methods
 * share roundRectPath.
 */
package app.bitmap.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import app.ui.dialog2.mosaic.MosaicRenderer;
import app.ui.dialog2.mosaic.MosaicShapes;
import app.ui.dialog2.mosaic.MosaicShapes.ShapeKind;
import image.filter.basic.ImageFilter;
import image.filter.chain.ImageFilterChain;

import java.io.InputStream;

/**
 * Holds no fields; each method works only on its arguments and on the assets it opens.
 */
public class BitmapEffects {

    public static Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        if(bmpOriginal == null) return null;
        // A mutable ARGB_8888 copy gives the draw below a source in a known config, whatever
        // config the input had.
        Bitmap t = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);

        int height;
        height = t.getHeight();

        Bitmap bmpGrayscale = Bitmap.createBitmap(t.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance-weighted gray and keeps alpha, so
        // transparent areas stay transparent.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(t, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Runs the RenderScript blur intrinsic from bmp's allocation into an allocation backed by a
     * new bitmap, then copies the blurred pixels back into that bitmap. Any exception, including a
     * radius outside the range the intrinsic accepts, falls through to returning bmp itself rather
     * than a copy.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Context ctx, Bitmap bmp, int radius){
        if(bmp == null) return null;
        try {
            RenderScript rs = RenderScript.create(ctx);

            final Allocation input = Allocation.createFromBitmap(rs, bmp);
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setRadius(radius);
            script.setInput(input);
            Bitmap result = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(),Bitmap.Config.ARGB_8888);

            Allocation tmpIn = Allocation.createFromBitmap(rs, result);
            // forEach writes the blurred output into tmpIn, and copyTo moves it into result's
            // pixels; both steps are needed for result to hold anything.
            script.forEach(tmpIn);
            tmpIn.copyTo(result);

            rs.destroy();

            return result;
        } catch (Exception e) {
        }

        return bmp;
    }

    /**
     * Tiles the bitmap into a new bitmap of the desired width; the source bitmap is recycled
     *
     * @param bitmap bitmap to be tiled
     * @param width  desired width
     * @return tiled bitmap
     */
    private static Bitmap tileToWidth(Bitmap bitmap, int width) {

        //creates a bitmap with with the desired width
        Bitmap b = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // REPEAT starts the pattern at the origin, so a 30-pixel-wide piece stretched to 460 gives
        // 15 full copies and a cut-off 10-pixel copy on the right.
        BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
        p.setShader(shader);
        c.drawPaint(p);

        // The source is recycled here, so callers must replace their reference with the returned
        // bitmap and never touch the old one.
        recycleBitmap(bitmap);
        return b;
    }

    /**
     * Tiles the bitmap into a new bitmap of the desired height; the source bitmap is recycled
     *
     * @param bitmap bitmap to be tiled
     * @param height desired height
     * @return tiled bitmap
     */
    private static Bitmap tileToHeight(Bitmap bitmap, int height) {

        //creates a bitmap with the desired height
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // Same repeat rule vertically: any part of the last copy that passes the bottom edge is
        // cut off.
        BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
        p.setShader(shader);
        c.drawPaint(p);

        recycleBitmap(bitmap);
        return b;
    }


    /**
     * Builds a frame bitmap of the given size from the frame asset pieces
     *
     * @param width  frame width
     * @param height frame height
     * @return frame bitmap, or null if a piece is missing or the size is too small
     */
    public static Bitmap buildFrame(Context mContext , int width, int height) {

        // Every piece goes through loadAssetBitmap, so a missing or undecodable asset shows up as
        // null rather than an exception.
        Bitmap topLeft = loadAssetBitmap(mContext,"frame/f1_top_left.png");
        Bitmap topRight = loadAssetBitmap(mContext,"frame/f1_top_right.png");
        Bitmap botLeft = loadAssetBitmap(mContext,"frame/f1_bot_left.png");
        Bitmap botRight = loadAssetBitmap(mContext,"frame/f1_bot_right.png");
        Bitmap topCenter = loadAssetBitmap(mContext,"frame/f1_top_center.png");
        Bitmap botCenter = loadAssetBitmap(mContext,"frame/f1_bot_center.png");
        Bitmap leftCenter = loadAssetBitmap(mContext,"frame/f1_left_center.png");
        Bitmap rightCenter = loadAssetBitmap(mContext,"frame/f1_right_center.png");


        // If any piece failed to load, the ones that did load are freed before giving up.
        if(topLeft == null || topRight == null || botLeft == null || botRight == null ||
           topCenter == null || botCenter == null || leftCenter == null || rightCenter == null)
        {
            recycleAll(topLeft,topRight,botLeft,botRight,topCenter,botCenter,leftCenter,rightCenter);
            return null;
        }


        // The scale makes the top center piece exactly 30 pixels tall, and every other piece gets
        // the same factor to keep their proportions; a 60-pixel-tall top center gives 0.5, so a
        // 40x60 corner becomes 20x30.
        float size = 30f / topCenter.getHeight() ;
        topLeft =  Bitmap.createScaledBitmap(topLeft,(int)((float)topLeft.getWidth()*size),(int)((float)topLeft.getHeight()*size),true);
        topRight= Bitmap.createScaledBitmap(topRight,(int)((float)topRight.getWidth()*size),(int)((float)topRight.getHeight()*size),true);
        botLeft = Bitmap.createScaledBitmap(botLeft,(int)((float)botLeft.getWidth()*size),(int)((float)botLeft.getHeight()*size),true);
        botRight = Bitmap.createScaledBitmap(botRight,(int)((float)botRight.getWidth()*size),(int)((float)botRight.getHeight()*size),true);
        topCenter = Bitmap.createScaledBitmap(topCenter,(int)((float)topCenter.getWidth()*size),(int)((float)topCenter.getHeight()*size),true);
        botCenter = Bitmap.createScaledBitmap(botCenter,(int)((float)botCenter.getWidth()*size),(int)((float)botCenter.getHeight()*size),true);
        leftCenter = Bitmap.createScaledBitmap(leftCenter,(int)((float)leftCenter.getWidth()*size),(int)((float)leftCenter.getHeight()*size),true);
        rightCenter = Bitmap.createScaledBitmap(rightCenter,(int)((float)rightCenter.getWidth()*size),(int)((float)rightCenter.getHeight()*size),true);


        int h = 0;

        // The gap between the two top corners is what the top and bottom centers must fill; a
        // 500-wide frame with 20-wide corners leaves 460.
        h = width - topLeft.getWidth() - topRight.getWidth();
        // The gap must be wider than one center piece, so a frame too narrow for at least one full
        // tile, such as 60 wide with 20-wide corners, returns null.
        if (h > topCenter.getWidth() && h > botCenter.getWidth()) {
            topCenter = tileToWidth(topCenter, h);
            botCenter = tileToWidth(botCenter, h);
        } else {
            recycleAll(topLeft,topRight,botLeft,botRight,topCenter,botCenter,leftCenter,rightCenter);
            return null;
        }

        // The vertical gap is measured with the left corners only and must exceed the height of
        // both side pieces, or the frame is refused the same way.
        h = height - topLeft.getHeight() - botLeft.getHeight();

        if (h > leftCenter.getHeight() && h > rightCenter.getHeight()) {
            leftCenter = tileToHeight(leftCenter, h);
            rightCenter = tileToHeight(rightCenter, h);
        } else {
            recycleAll(topLeft,topRight,botLeft,botRight,topCenter,botCenter,leftCenter,rightCenter);
            return null;
        }



        if (topCenter != null && botCenter != null && leftCenter != null && rightCenter != null) {
            Bitmap frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(frameBitmap);

            // Corners sit flush with the four edges of the target size; the interior of the frame
            // bitmap stays transparent.
            canvas.drawBitmap(topLeft, 0, 0, null);
            canvas.drawBitmap(topRight, width - topRight.getWidth(), 0, null);

            canvas.drawBitmap(botLeft, 0, height - botLeft.getHeight(), null);
            canvas.drawBitmap(botRight, width - botRight.getWidth(), height - botRight.getHeight(), null);

            // Edge strips start right after the corner on their left or above them, so they fill
            // the gap computed earlier.
            canvas.drawBitmap(topCenter, topLeft.getWidth(), 0, null);
            canvas.drawBitmap(botCenter, botLeft.getWidth(), height - botCenter.getHeight(), null);

            canvas.drawBitmap(leftCenter, 0, topLeft.getHeight(), null);
            canvas.drawBitmap(rightCenter, width - rightCenter.getWidth(), topRight.getHeight(), null);


            // All pieces, including the tiled strips, are freed here because the frame bitmap now
            // holds their pixels.
            recycleAll(topLeft,topRight,botLeft,botRight,topCenter,botCenter,leftCenter,rightCenter);
            return frameBitmap;
        }

        recycleAll(topLeft,topRight,botLeft,botRight,topCenter,botCenter,leftCenter,rightCenter);
        return null;
    }


    /**
     * Creates a bitmap of the source's size filled with a diagonal gradient
     *
     * @param srcBitmap bitmap that gives the size
     * @return new bitmap filled with the gradient
     */
    public static Bitmap fillGradient(Bitmap srcBitmap, int[] colors) {

        // The gradient runs from the top-left to the bottom-right corner with the colors evenly
        // spaced. LinearGradient needs at least two colors, and CLAMP keeps the end colors at both
        // ends.
        LinearGradient mShader = new LinearGradient(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), colors, null, TileMode.CLAMP);

        Bitmap dest = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        // White is opaque, so the paint's alpha stays at 255 and the shader alone gives each
        // pixel's color; the source bitmap gives only the size.
        p.setColor(Color.WHITE);
        p.setShader(mShader);

        c.drawPaint(p);

        return dest;
    }


    /**
     * Creates a bitmap of the source's size filled with a gradient in the given orientation
     *
     * @param srcBitmap bitmap that gives the size
     * @return new bitmap filled with the gradient
     */
    public static Bitmap fillGradientOriented(Bitmap srcBitmap, int[] colors, GradientDrawable.Orientation o) {

        LinearGradient mShader = null;

        // Each case sets the start and end points of the gradient line at opposite corners or
        // edges of the bitmap; the first color sits at the start point. A null orientation throws
        // in the switch.
        switch (o) {
            case LEFT_RIGHT:
                mShader = new LinearGradient(0, 0, srcBitmap.getWidth(), 0, colors, null, TileMode.CLAMP);
                break;
            case RIGHT_LEFT:
                mShader = new LinearGradient(srcBitmap.getWidth(), 0, 0, 0, colors, null, TileMode.CLAMP);
                break;
            case TL_BR:
                mShader = new LinearGradient(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), colors, null, TileMode.CLAMP);
                break;
            case TR_BL:
                mShader = new LinearGradient(srcBitmap.getWidth(), 0, 0, srcBitmap.getHeight(), colors, null, TileMode.CLAMP);
                break;
            case BR_TL:
                mShader = new LinearGradient(srcBitmap.getWidth(), srcBitmap.getHeight(), 0, 0, colors, null, TileMode.CLAMP);
                break;
            case BL_TR:
                mShader = new LinearGradient(0, srcBitmap.getHeight(), srcBitmap.getWidth(), 0, colors, null, TileMode.CLAMP);
                break;
            case TOP_BOTTOM:
                mShader = new LinearGradient(0, 0, 0, srcBitmap.getHeight(), colors, null, TileMode.CLAMP);
                break;
            case BOTTOM_TOP:
                mShader = new LinearGradient(0, srcBitmap.getHeight(), 0, 0, colors, null, TileMode.CLAMP);
                break;

            // An orientation without a case leaves mShader null, so drawPaint fills the whole
            // bitmap with plain white.
            default:
                break;

        }

        Bitmap dest = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setShader(mShader);

        c.drawPaint(p);

        return dest;
    }

    /**
     * Tiles the source bitmap over a new bitmap of the given size
     *
     * @param srcBitmap bitmap to be tiled
     * @param w         width of the result
     * @param h         height of the result
     * @return tiled bitmap
     */
    public static Bitmap tileBitmap(Bitmap srcBitmap, int w, int h) {


        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setColor(Color.WHITE);

        // The source repeats from the top-left corner in both directions; a 100x100 source on
        // 250x150 gives two and a half copies across and one and a half down.
        BitmapShader shader = new BitmapShader(srcBitmap, TileMode.REPEAT, TileMode.REPEAT);
        p.setShader(shader);

        c.drawPaint(p);

        return dest;
    }


    /**
     * Creates a solid color bitmap of the given width
     *
     * @param srcBitmap bitmap to be supplied to get the height
     * @param color     color to fill
     * @return new bitmap of solid color
     */
    private static Bitmap fillSolidRow(Bitmap srcBitmap, int color, int w) {

        // Gives a strip w pixels wide and as tall as the source, filled opaque or translucent
        // according to the color's alpha.
        Bitmap dest = Bitmap.createBitmap(w, srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setColor(color);

        c.drawPaint(p);

        return dest;
    }


    /**
     * Creates a solid color bitmap of the given height
     *
     * @param srcBitmap bitmap to be supplied to get the width
     * @param color     color to fill
     * @return new bitmap of solid color
     */
    private static Bitmap fillSolidColumn(Bitmap srcBitmap, int color, int h) {

        // Gives a strip as wide as the source and h pixels tall.
        Bitmap dest = Bitmap.createBitmap(srcBitmap.getWidth(), h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setColor(color);

        c.drawPaint(p);

        return dest;
    }

    /**
     * Converts Drawable to Bitmap
     *
     * @param source drawable to be converted
     * @return converted bitmap
     */
    public static Bitmap drawableToBitmap(Drawable source) {
        if(source == null) return  null;

        // A BitmapDrawable that has a bitmap returns that same bitmap, not a new one, so recycling
        // the result also affects the drawable.
        if (source instanceof BitmapDrawable) {

            BitmapDrawable sourceDrawable = (BitmapDrawable) source;
            if (sourceDrawable.getBitmap() != null)
                return ((BitmapDrawable) source).getBitmap();
        }
        Bitmap returnedBitmap;

        // Other drawables are rendered at their intrinsic size; shape or color drawables often
        // report -1, which is why the fallback exists.
        if (source.getIntrinsicWidth() > 0 && source.getIntrinsicHeight() > 0)
            returnedBitmap = Bitmap.createBitmap(source.getIntrinsicWidth(), source.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        else
            returnedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // 1x1 bitmap when the drawable has no intrinsic size

        Canvas canvas = new Canvas(returnedBitmap);
        // setBounds changes the drawable's own bounds, which the caller keeps seeing after this
        // returns.
        source.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        source.draw(canvas);

        return returnedBitmap;
    }


    public static Bitmap flipVertical(Bitmap bitmap) {
        if(bitmap == null) return  null;

        // Mirrors the image top to bottom; width and height stay the same.
        Matrix m = new Matrix();
        m.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2); // with the half turn: top to bottom
        m.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }


    public static Bitmap flipHorizontal(Bitmap bitmap) {
        if(bitmap == null) return  null;

        // Mirrors the image left to right; width and height stay the same.
        Matrix m = new Matrix();
        m.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2); // with the half turn: left to right
        m.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Always builds the arc version of the corners; the quadratic variant in buildRoundRectPath is
     * reached only through its flag.
     */
    private static Path roundRectPath(RectF rect, float rtl, float rtr, float rbr, float rbl) {
        return buildRoundRectPath(false,rect,rtl,rtr,rbr,rbl);
    }

    /**
     * Traces the outline clockwise from the end of the top-left corner: top edge, top-right
     * corner, right edge and so on, each corner either a quadratic curve with its control point on
     * the rectangle's corner (original true) or a quarter-circle arc.
     */
    private static Path buildRoundRectPath(boolean original,RectF rect, float rtl, float rtr, float rbr, float rbl)
    {
        float left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom, width = rect.width(), height = rect.height();

        Path path = new Path();
        // Radii are made non-negative and capped at half the shorter side, so opposite corners
        // can't overlap; a 100x60 rect caps every radius at 30.
        float minSize = Math.min(width / 2, height / 2);
        // the top-right sweep direction depends on the unclamped, signed radius
        float rtrSigned = rtr;
        rtl = Math.abs(rtl);
        rtr = Math.abs(rtr);
        rbl = Math.abs(rbl);
        rbr = Math.abs(rbr);
        rtl = rtl > minSize ? minSize : rtl;
        rtr = rtr > minSize ? minSize : rtr;
        rbl = rbl > minSize ? minSize : rbl;
        rbr = rbr > minSize ? minSize : rbr;
        path.moveTo(left + rtl, top);
        path.lineTo(right - rtr, top);
        if(original) {
            path.quadTo(right, top, right,
                    top + rtr);
        }
        else {
            float startAngle = -90f, sweepAngle = 90f;
            // The test uses the signed value: a negative or zero top-right radius sweeps -270
            // degrees instead of +90. Both end at the same point, since -90 + 90 and -90 - 270
            // both land on 0 degrees, the right side of the oval.
            if (!(rtrSigned > 0)) {
                sweepAngle = -270f;
            }
            // Android angles start at three o'clock and grow clockwise, so -90 is the top of the
            // oval at (right - rtr, top), where the top edge ended; arcTo then links the line to
            // the arc.
            path.arcTo(new RectF(right - rtr * 2, top, right, top + rtr * 2), startAngle, sweepAngle);
        }
        path.lineTo(right, bottom - rbr);
        if(original) {
            path.quadTo(right, bottom, right - rbr,
                    bottom);
        }
        else
        {
            float startAngle = 0f, sweepAngle = 90f;
            // The clamped radius is never negative, so the -270 sweep here only happens when the
            // radius is zero and the oval has no size.
            if (rbr <= 0) {
                sweepAngle = -270f;
            }
            path.arcTo(new RectF(right - rbr * 2, bottom - rbr * 2, right, bottom), startAngle, sweepAngle);
        }

        path.lineTo(left + rbl, bottom);
        if(original) {
            path.quadTo(left, bottom, left,
                    bottom - rbl);

        }
        else
        {
            float startAngle = 90f, sweepAngle = 90f;
            if (rbl <= 0) {
                sweepAngle = -270f;
            }
            path.arcTo(new RectF(left, bottom - rbl * 2, left + rbl * 2, bottom), startAngle, sweepAngle);
        }
        path.lineTo(left, top + rtl);
        if(original) {
            path.quadTo(left, top, left + rtl, top);
        }
        else
        {
            float startAngle = 180f, sweepAngle = 90f;
            if (rtl <= 0) {
                sweepAngle = -270f;
            }
            path.arcTo(new RectF(left, top, left + rtl * 2, top + rtl * 2), startAngle, sweepAngle);
        }

        // close draws the last gap back to the starting point on the top edge.
        path.close();

        return path;
    }


    /**
     * Only the border is drawn, on a transparent bitmap the size of src; src's pixels aren't
     * copied.
     */
    public static Bitmap addBorder(Bitmap src, int color, int strokeWidth, float rad) {
        if(src == null) return  null;

        // A color of 0 is fully transparent black, so both tests reject borders that would draw
        // nothing.
        if(strokeWidth==0 || color==0) return null;

        // The path is inset by four times the given width and stroked at twice that, so the stroke
        // runs from the bitmap edge inward; strokeWidth 2 gives a 16-pixel band with the path at
        // 8.
        strokeWidth*=4;

        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(2 * strokeWidth);

        Canvas canvas = new Canvas(dest);

        RectF rectF = new RectF();
        Path path = new Path();
        // Because strokes are centered on the path, this inset of half the paint width puts the
        // outer stroke edge on the bitmap edge.
        rectF.set(strokeWidth, strokeWidth, src.getWidth() - strokeWidth, src.getHeight() - strokeWidth);

        path.set(roundRectPath(rectF,rad,rad,rad,rad));

        canvas.drawPath(path, mPaint);

        return dest;

    }

    /**
     * Draws four solid bands along the edges of a transparent bitmap the size of src, each
     * strokeWidth pixels thick with square corners.
     */
    public static Bitmap addDoubleStripes(Bitmap src, int color, int strokeWidth, float rad) {
        if(src == null) return  null;

        if(strokeWidth==0 || color==0) return null;

        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // Despite the names, vertStripe is full width and strokeWidth tall, and horzStripe is
        // strokeWidth wide and full height.
        Bitmap vertStripe = fillSolidColumn(src, color, strokeWidth);
        Bitmap horzStripe = fillSolidRow(src, color, strokeWidth);

        // The full-width band goes at the top and at the bottom edge.
        canvas.drawBitmap(vertStripe, 0, 0, null);
        canvas.drawBitmap(vertStripe, 0, src.getHeight() - strokeWidth, null);
        // The full-height band goes at the left and at the right edge; where bands cross at the
        // corners the later one is drawn over the earlier one.
        canvas.drawBitmap(horzStripe, 0, 0, null);
        canvas.drawBitmap(horzStripe, src.getWidth() - strokeWidth, 0, null);

        recycleBitmap(vertStripe);
        recycleBitmap(horzStripe);

        return dest;

    }

    /**
     * Same geometry as addBorder, with the band painted by the repeated pattern bitmap instead of
     * a color.
     */
    public static Bitmap addPatternBorder(Bitmap src, Bitmap pattern, int strokeWidth, float rad) {
        if(src == null || pattern==null || strokeWidth==0) return  null;

        strokeWidth*=4;

        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // Opaque white keeps full alpha; the shader supplies every pixel's color from the pattern
        // tiled from the origin.
        mPaint.setColor(Color.WHITE);
        BitmapShader borderShader = new BitmapShader(pattern, TileMode.REPEAT, TileMode.REPEAT);
        mPaint.setShader(borderShader);
        mPaint.setStrokeWidth(2 * strokeWidth);

        Canvas canvas = new Canvas(dest);

        RectF rectF = new RectF();
        Path path = new Path();
        // Inset of half the final paint width, so the patterned band reaches the bitmap edge.
        rectF.set(strokeWidth, strokeWidth, src.getWidth() - strokeWidth, src.getHeight() - strokeWidth);

        path.set(roundRectPath(rectF,rad,rad,rad,rad));

        canvas.drawPath(path, mPaint);

        return dest;

    }




    /**
     * Every pixel takes the color of the top-left pixel of its pixel-by-pixel block; pixel 0
     * divides by zero and throws.
     */
    public static Bitmap pixelate(Bitmap bitmap,int pixel) {
       if(bitmap == null) return null;

        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        int x, y;

        Bitmap clonedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Working in place is possible because each block's top-left pixel reads itself and never
        // changes. With pixel 10, (23, 47) takes the color of (20, 40).
        for (x = 0; x < W; x++) {
            for (y = 0; y < H; y++) {
                // each pixel takes the color of the top-left pixel of its block
                clonedBitmap.setPixel(x, y,  clonedBitmap.getPixel(x/pixel*pixel,y/pixel*pixel));
            }
        }

        return clonedBitmap;

    }

    /**
     * Draws the numbered mosaic asset image, fitted to the bitmap's size, over the bitmap
     *
     * @param context  context used to open the assets
     * @param bitmap   bitmap to be covered
     * @param position number of the mosaic asset image
     * @return new bitmap, or null if the asset can't be loaded
     */
    public static Bitmap applyMosaicImage(Context context, Bitmap bitmap, int position) {
        if(bitmap == null) return  null;
        int mBitmapWidth = bitmap.getWidth();
        int mBitmapHeight = bitmap.getHeight();

        // The asset is picked by number alone, so position 3 loads mosaic/image/3.png.
        String path = "mosaic/image/" + (position) + ".png";

        Log.d("fahfiaha","=="+path);


        Bitmap img = loadAssetBitmap(context,path);
        if(img==null) return null;

        // The cropped asset is drawn at the origin, so the overlay covers the bitmap only as far
        // as the crop's size reaches.
        img = BitmapCropper.getInstance().centerCrop(img, mBitmapWidth, mBitmapHeight);

        Bitmap dest = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);

        // The source goes down first and the asset over it, so the source shows through the
        // asset's transparent parts.
        c.drawBitmap(bitmap, 0, 0, null);
        c.drawBitmap(img, 0, 0, null);
        img.recycle();
        return dest;

    }


    /**
     * Chooses one of six stacks of shape layers by pos and draws MosaicRenderer's result over a
     * copy of the source. Callers must pass pos 1 to 6; any other value leaves img null before it
     * is drawn.
     */
    public static Bitmap applyMosaicStyle(Bitmap source, int pos){

        if(source == null) return null;

        // Rendering works from this mutable copy, so the caller's bitmap is left as it was.
        Bitmap tmpImg = source.copy(Bitmap.Config.ARGB_8888,true);
        Bitmap img = null;
        switch (pos) {
            case 1:
                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(48f).spacing(50f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(48f).offset(24).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(8f).spacing(6f).build());

                break;

            case 2:

                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Square).size(32f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).offset(15f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).spacing(26f).offset(13f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).spacing(18f).offset(10f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).spacing(12f).offset(8f).build());
                break;


            case 3:
                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Square).size(48f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(48f).offset(12f).ratio(.5F).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(48f).offset(36f).ratio(.5F).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(16f).spacing(8f).offset(4f).build());
                break;


            case 4:

                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Square).size(48f).offset(24f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(48f).offset(0f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(16f).spacing(15f).offset(0f).ratio(.6F).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(16f).spacing(15f).offset(8f).ratio(.6F).build()
                );
                break;


            case 5:
                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Diamond)
                                .size(24f).spacing(25f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Diamond).size(24f).offset(12f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Square).size(24f).ratio(.6F).build());

                break;

            case 6:

                img = MosaicRenderer.render(tmpImg, new MosaicShapes.ShapeBuilder(ShapeKind.Square).size(32f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).offset(16f).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(32f).offset(0f).ratio(.5F).build(),
                        new MosaicShapes.ShapeBuilder(ShapeKind.Circle).size(16f).
                                spacing(9f).offset(0f).ratio(.5F).build());
                break;
        }

        Bitmap dest = Bitmap.createBitmap(tmpImg.getWidth(), tmpImg.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);



        c.drawBitmap(tmpImg, 0, 0, null);
        // The rendered layer goes on top of the copied source, so the source shows wherever that
        // layer is transparent.
        c.drawBitmap(img, 0, 0, null);

        if(!tmpImg.isRecycled()) {
            tmpImg.recycle();
        }

        return dest;
    }

    /**
     * Opens the asset by its path inside the app's assets and decodes it; a missing file or any
     * other exception gives null, and so does a stream that can't be decoded.
     */
    public static Bitmap loadAssetBitmap(Context context,String path)
    {
        Bitmap b = null;
        try {
            InputStream iS =context.getAssets().open(path);
            b = BitmapFactory.decodeStream(iS);
            iS.close();
            return b;
        }catch (Exception e){
        }
        return null;
    }


    /**
     * Lets buildFrame free every piece in one call, whether or not some failed to load.
     */
    private static void recycleAll(Bitmap... t) {
        for (Bitmap temp : t)
            recycleBitmap(temp);
    }

    /**
     * Skips null and already-recycled bitmaps, so the same bitmap can pass through here more than
     * once.
     */
    private static void recycleBitmap(Bitmap temp) {
        if (temp != null && !temp.isRecycled())
            temp.recycle();
    }

    public static Bitmap rotateBitmap(Bitmap original,float degree)
    {
        if(original == null) return  null;

        Matrix m = new Matrix();
        m.postRotate(degree, original.getWidth() / 2, original.getHeight() / 2);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
    }


    /**
     * Turns the filter chain's output into a red glow mask: exact white pixels become opaque red,
     * all others transparent, and a blurred red halo is then drawn around those shapes.
     */
    public static Bitmap makeEdgeGlow(Context mContext,Bitmap original) {


        ImageFilterChain chain = new ImageFilterChain(mContext);
        chain.setSource(original);

        ImageFilter filter = new ImageFilter();
        filter.setStrength(1f);
        chain.addFilter(filter);
        // The chain output is read only for its pixels; its size sets the size of the mask.
        Bitmap b = chain.process();


          int width = b.getWidth();
          int height = b.getHeight();

          int[] pixels = new int[b.getWidth() * b.getHeight()];
          b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());

          // The test is an exact match on opaque white, so near-white pixels are dropped.
          for(int i=0;i<pixels.length;i++){
              if (pixels[i] != Color.WHITE) {
                  pixels[i] = 0x00000000;

              }else{
                  pixels[i] = 0xffff0000;
              }
          }

          Bitmap darkBm = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
          darkBm.setPixels(pixels, 0, width, 0, 0, width, height);



          Canvas c = new Canvas(darkBm);

          Paint paint = new Paint();
          paint.setAntiAlias(true);
          paint.setDither(true);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeJoin(Paint.Join.ROUND);
          // OUTER draws the 25-pixel blur only outside the shape's edge, which yields a halo
          // without covering the red pixels.
          paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.OUTER));
          paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));



        paint.setColor(Color.RED);
        // extractAlpha builds a separate alpha-only bitmap before drawing, so the paint's red
        // color and blur apply to that mask while it is drawn back over darkBm.
        c.drawBitmap(darkBm.extractAlpha(), 0, 0, paint);

          return darkBm;
    }


    /**
     * Draws the original, then lays the color across the whole bitmap, transparent areas included.
     */
    public static Bitmap tintBitmap(Bitmap original,int color) {
        if(original == null) return  null;

        int height = original.getHeight();
        Bitmap dest = Bitmap.createBitmap(original.getWidth(), height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setColor(color);
        // setAlpha replaces the color's own alpha, so any color is laid on at 120 of 255, about 47
        // percent opacity.
        p.setAlpha(120);
        c.drawBitmap(original, 0, 0, null);
        // drawPaint blends over what is already there, mixing each pixel with the tint color by
        // that alpha.
        c.drawPaint(p);
        return dest;
    }

}
