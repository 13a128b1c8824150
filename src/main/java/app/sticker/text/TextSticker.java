/*
 * Draws a text sticker made of a background drawable, an optional rounded fill from a color or a
 * mirrored bitmap, and text laid out by a StaticLayout. The drawable's intrinsic size is the
 * sticker's width and height. rebuildLayout sizes a fresh bitmap from the measured text, padding
 * and font metrics and swaps it in as the drawable. It then shrinks the text, and truncates it if
 * needed, before building the layout that drawContent and drawScaled need, so one of rebuildLayout
 * or setAlignment must run before drawing. Rotation-snap state is exposed through static accessors
 * for the rotation listener, and drawContent draws outlines while snapped.
 */
package app.sticker.text;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import app.sticker.core.R;

/**
 * @description 文本贴纸
 */
public class TextSticker extends BaseSticker {
    /**
     * Supplies display metrics for dpToPx and resources for new BitmapDrawables.
     */
    private final Context context;
    /**
     * Its intrinsic width and height are what getWidth and getHeight return, so every bounds
     * refresh follows it.
     */
    private Drawable drawable;
    /**
     * Set by setScaledMatrix; concatenated in drawScaled and used as the local matrix of the text
     * shader.
     */
    private Matrix transformMatrix;
    private Layout.Alignment alignment;
    /**
     * Built by rebuildLayout or setAlignment and null before that; both draw paths read it.
     */
    private StaticLayout layout;
    private final TextPaint textPaint;
    /**
     * Blank bitmap owned by this sticker, replaced by rebuildLayout and recycled there or in
     * release.
     */
    private Bitmap defaultBitmap = null;

    private ShadowItem shadow;
    private String text = "";
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;
    /**
     * A non-null name widens the measured content by 50 px in rebuildLayout.
     */
    private String fontName = null;

    /**
     * Reapplied to textPaint in setTextColor, since Paint.setColor also replaces the paint's
     * alpha.
     */
    private int alpha = 255;
    private int textColor;
    private int textSizePx;

    /**
     * Returns the field itself, so changing the returned Rect changes where the drawable is drawn.
     */
    public Rect getDrawableBounds() {
        return this.drawableBounds;
    }



    /**
     * Zero means no color fill in drawContent; Color.TRANSPARENT is zero, so the three-argument
     * constructor starts with no fill.
     */
    private int backgroundColor;
    private int cornerRadius;
    private int verticalPadding;
    private int horizontalPadding;
    private Bitmap imageBitmap;
    /**
     * Both sizes are pixels after dpToPx; rebuildLayout never shrinks text below minTextSize.
     */
    private float minTextSize;
    private float textSize;
    /**
     * When its width equals the sticker width, drawing uses a fixed inset of horizontalPadding +
     * 100 instead of its left and top.
     */
    private Rect textBounds;
    public int getTextSizePx() {
        return textSizePx;
    }



    private static final String ELLIPSIS = "…";
    private String shaderTag = "";
    private String bitmapTag = "";
    /**
     * Zero means no wrap cap in rebuildLayout; the three-argument constructor sets it to maxSpace
     * - 10.
     */
    private int maxWidth = 0;
    private static final float DEFAULT_TEXT_SIZE = 50f;
    private static final int DEFAULT_SIZE = 100;
    /**
     * Added above and below the text when rebuildLayout computes the bitmap height.
     */
    private static final int DEFAULT_PADDING = 30;

    private RotationGesture rotationHelper;
    public RotationGesture.RotationListener rotationListener;
    /**
     * Reference angle in degrees that RotationSnapListener compares gesture angles against and
     * overwrites.
     */
    private float rotation;
    private float snapThreshold;
    /**
     * drawContent draws the outline and body paths only while this is true.
     */
    private boolean rotationSnapped;
    private Path bodyPath;
    private Path transformedBody;
    private Path outlinePath;
    private Paint outlinePaint;
    private Path transformedOutline;

    /**
     * Callers save the canvas and concat the matrix first; this method pops that state after the
     * text, so the canvas ends where the caller started.
     */
    private void drawContent(Canvas canvas, Matrix matrix) {
        if (drawable != null) {
            drawable.setBounds(drawableBounds);
            drawable.draw(canvas);
        }

        Paint bgPaint = new Paint();
        boolean shouldDrawBackground = false;

        // An image bitmap takes precedence over the color, and either fill uses drawableAlpha
        // rather than the text alpha.
        if (imageBitmap != null) {
            // MIRROR tiling lets a bitmap of at most 80 px cover the whole rounded rectangle.
            BitmapShader shader = new BitmapShader(imageBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            bgPaint.setShader(shader);
            bgPaint.setAlpha(drawableAlpha);
            shouldDrawBackground = true;
        } else if (backgroundColor != 0) {
            bgPaint.setColor(backgroundColor);
            bgPaint.setAlpha(drawableAlpha);
            shouldDrawBackground = true;
        }

        if (shouldDrawBackground) {
            RectF drawableRect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bgPaint);
            canvas.restore();
            // Re-establishes the sticker transform so the text translation below starts from it.
            canvas.save();
            canvas.concat(matrix);
        }

        // Example for the inset branch: height 300 and layout height 100 put the text top at 150 -
        // 50 = 100, and x at horizontalPadding + 100, matching the inset that rebuildLayout used
        // for the layout width.
        if (textBounds.width() == getWidth()) {
            int textTopOffset = getHeight() / 2 - layout.getHeight() / 2;
            canvas.translate(horizontalPadding + 100, textTopOffset);
        } else {
            canvas.translate(
                    textBounds.left,
                    textBounds.top + textBounds.height() / 2 - layout.getHeight() / 2
            );
        }

        layout.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);
        canvas.restore();

        // The canvas has been restored to its untransformed state here, so the paths are mapped by
        // the sticker matrix by hand before drawing.
        if (this.rotationSnapped && this.outlinePath != null && this.bodyPath != null) {
            this.outlinePath.transform(this.getMatrix(), this.transformedOutline);
            this.bodyPath.transform(this.getMatrix(), this.transformedBody);
            canvas.drawPath(this.transformedOutline, this.outlinePaint);
            canvas.drawPath(this.transformedBody, this.outlinePaint);
        }
    }

    /**
     * These static accessors let RotationSnapListener read and write the private rotation,
     * threshold and snapped flag.
     */
    public static float getMatrixRotation(TextSticker sticker, Matrix matrix) {
        return sticker.readRotation(matrix);
    }

    public static float getRotation(TextSticker sticker) {
        return sticker.rotation;
    }

    public static float setRotation(TextSticker sticker, float rotation) {
        sticker.rotation = rotation;
        return rotation;
    }

    public static float getSnapThreshold(TextSticker sticker) {
        return sticker.snapThreshold;
    }

    public static boolean setRotationSnapped(TextSticker sticker, boolean flag) {
        sticker.rotationSnapped = flag;
        return flag;
    }

    /**
     * scaledDensity includes the user's font scale, so sizes passed here scale like sp values.
     */
    private float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    // Rotation angle of the matrix in whole degrees
    private float readRotation(Matrix matrix) {
        // atan2 of the skew and scale entries gives an angle in -180..180; rounding to whole
        // degrees lets the listener's exact comparisons with 0, ±90 and ±180 match. Example: scale
        // 0 and skew 1 give atan2(1, 0) = π/2, so 90.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        double rotationAngleRad = Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]);
        return Math.round(rotationAngleRad * (180 / Math.PI));
    }

    /**
     * A null drawable makes the other constructor load the default text background resource.
     */
    public TextSticker(@NonNull final Context context) {
        this(context, null);
    }

    public void handleTouch(MotionEvent motionEvent) {}

    @RequiresApi(api = 17)
    public TextSticker(final @NonNull Context context, final @Nullable Drawable drawable) {
        this.context = context;
        this.drawable = drawable;

        if (this.drawable == null) {
            this.drawable = ContextCompat.getDrawable(context, R.drawable.text_sticker_background);
        }

        backgroundColor = Color.RED;
        cornerRadius = 30;
        drawableAlpha = 100;
        imageBitmap = null;
        horizontalPadding = 100;
        verticalPadding = 100;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Bounds read getWidth and getHeight from the drawable, so they must come after it is
        // assigned.
        drawableBounds = new Rect(0, 0, getWidth(), getHeight());
        textBounds = new Rect(0, 0, getWidth(), getHeight());
        minTextSize = dpToPx(6.0F);
        textSize = dpToPx(DEFAULT_TEXT_SIZE);
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(textSize);
        init();
    }

    /**
     * Starts from a blank 400 by 400 bitmap drawable and, unlike the other constructor, sets
     * maxWidth. Example: maxSpace 1080 gives maxWidth 1070.
     */
    public TextSticker(@NonNull Context context, int maxSpace, String initialText) {
        this.context = context;
        this.text = initialText;
        maxWidth = maxSpace - 10;

        minTextSize = dpToPx(6.0f);
        textSize = dpToPx(DEFAULT_TEXT_SIZE);

        defaultBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        drawable = new BitmapDrawable(context.getResources(), defaultBitmap);

        backgroundColor = Color.TRANSPARENT;
        cornerRadius = 0;
        drawableAlpha = 255;
        imageBitmap = null;
        horizontalPadding = 0;
        verticalPadding = 0;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        drawableBounds = new Rect(0, 0, getWidth(), getHeight());
        textBounds = new Rect(0, 0, getWidth(), getHeight());
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(textSize);

        init();
    }

    private void init() {
    }

    private void resetLayout() {
    }

    @NonNull
    public TextSticker rebuildLayout() {
        int requiredWidth;
        int contentWidth;
        int bitmapWidth;
        int totalLines;
        Paint.FontMetrics fm;
        int totalHeight;

        // A fixed 100 px inset plus horizontalPadding on each side; measureTextHeight,
        // setAlignment and drawContent use the same inset.
        int safeHorizontalPadding = 100 + horizontalPadding;

        try {
            textPaint.setTextSize(textSize);

            // Null or empty text still reserves 100 px so the bitmap width is not zero.
            if (getText() == null || getText().equals("")) {
                contentWidth = 100;
            } else {
                contentWidth = (int) textPaint.measureText(getText());
            }

            if (fontName != null) {
                contentWidth += 50;
            }

            requiredWidth = 2 * safeHorizontalPadding;
            bitmapWidth = maxWidth;

            // Text that can't fit on one line within maxWidth keeps the bitmap at maxWidth and
            // takes ceil(content / available) lines. Example: maxWidth 1000 and padding 0 give an
            // inset total of 200 and 800 available; 2000 px of content gives 2.5, so 3 lines.
            // Otherwise, or with maxWidth 0 (the constructors without maxSpace set no cap), the
            // bitmap is the content width plus 200, with one line.
            if (maxWidth > 0 && contentWidth >= bitmapWidth - requiredWidth) {
                float linesEstimate = (float) contentWidth / (bitmapWidth - requiredWidth);
                totalLines = (int) linesEstimate;
                if (linesEstimate > totalLines) {
                    totalLines += 1;
                }
            } else {
                bitmapWidth = requiredWidth + contentWidth;
                totalLines = 1;
            }

            // Example: descent - ascent of 60, three lines and verticalPadding 0 give 180 + 2 * 30
            // = 240 px.
            fm = textPaint.getFontMetrics();
            totalHeight = (int) (fm.descent - fm.ascent);
            totalHeight *= totalLines;
            totalHeight += 2 * (DEFAULT_PADDING + verticalPadding);

            // Create the new defaultBitmap before recycling the old one, so a size that can't be
            // made (it throws) leaves the old bitmap, which the drawable still shows, intact
            Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, totalHeight, Bitmap.Config.ARGB_8888);
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = newBitmap;
            drawable = new BitmapDrawable(context.getResources(), defaultBitmap);

            // Bounds follow the new drawable, so textBounds width equals the sticker width and
            // drawContent uses the inset branch.
            drawableBounds.set(0, 0, getWidth(), getHeight());
            textBounds.set(0, 0, getWidth(), getHeight());

            int maxTextHeight = textBounds.height();
            int textWidth = textBounds.width();

            CharSequence textToDraw = getText();
            // With no text, no room or no positive size there is nothing to fit, and the previous
            // layout is kept.
            if (textToDraw != null && textToDraw.length() > 0 && maxTextHeight > 0 && textWidth > 0 && !(textSize <= 0.0f)) {
                float adjustedTextSize = textSize;
                if (maxTextHeight > 0) {
                    // Shrink the text size until it fits the height or reaches the minimum
                    int measuredHeight = measureTextHeight(textToDraw, textWidth, adjustedTextSize);
                    // Steps of 2 px are clamped at minTextSize, so the equality test below can
                    // tell when the floor was reached. Example: size 100 and minimum 18 try 98, 96
                    // and so on down to 18.
                    while (measuredHeight > maxTextHeight && adjustedTextSize > minTextSize) {
                        adjustedTextSize = Math.max(adjustedTextSize - 2.0f, minTextSize);
                        measuredHeight = measureTextHeight(textToDraw, textWidth, adjustedTextSize);
                    }

                    // Still too tall at the minimum size: cut the text and append an ellipsis
                    if (adjustedTextSize == minTextSize && measuredHeight > maxTextHeight) {
                        // A copy is used so measuring the cut does not change textPaint.
                        TextPaint tempPaint = new TextPaint(textPaint);
                        tempPaint.setTextSize(adjustedTextSize);
                        int layoutWidth = textWidth > 0 ? textWidth : 100;

                        StaticLayout tempLayout = new StaticLayout(
                                textToDraw,
                                tempPaint,
                                layoutWidth,
                                alignment,
                                lineSpacingMultiplier,
                                lineSpacingExtra,
                                false
                        );

                        if (tempLayout.getLineCount() > 0) {
                            int lastLineIndex = tempLayout.getLineForVertical(maxTextHeight) - 1;
                            if (lastLineIndex >= 0) {
                                int lineStart = tempLayout.getLineStart(lastLineIndex);
                                int lineEnd = tempLayout.getLineEnd(lastLineIndex);
                                float lineWidth = tempLayout.getLineWidth(lastLineIndex);
                                float ellipsisWidth = tempPaint.measureText(ELLIPSIS);

                                // lineEnd moves back one character at a time while the line plus
                                // the ellipsis is wider than textWidth.
                                while (textWidth < lineWidth + ellipsisWidth) {
                                    lineWidth = tempPaint.measureText(textToDraw.subSequence(lineStart, --lineEnd + 1).toString());
                                }

                                // setText replaces the stored text, so later rebuilds start from
                                // the cut text.
                                setText(textToDraw.subSequence(0, lineEnd) + ELLIPSIS);
                            }
                        }
                    }

                    // Example: bounds width 1000 and padding 0 give 1000 - 200 = 800; a result of
                    // zero or less falls back to 100.
                    int safeTextWidth = textBounds.width() - 2 * safeHorizontalPadding;
                    if (safeTextWidth <= 0) safeTextWidth = 100;

                    Log.d("fioahgahgioag", "==" + safeTextWidth);

                    // textPaint still has the last size measureTextHeight set, so this layout uses
                    // the shrunken size while the textSize field keeps the requested one.
                    layout = new StaticLayout(
                            text,
                            textPaint,
                            safeTextWidth,
                            alignment,
                            lineSpacingMultiplier,
                            lineSpacingExtra,
                            true
                    );
                    resetLayout();
                    return this;
                }

                return this;
            } else {
                return this;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Affects only the text; the background fill uses drawableAlpha.
     */
    @Override
    @NonNull
    public TextSticker setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        this.alpha = alpha;
        textPaint.setAlpha(alpha);
        return this;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public void setDrawableAlpha(int alpha) {
        this.drawableAlpha = alpha;
    }

    public int getDrawableAlpha() {
        return drawableAlpha;
    }

    /**
     * Applied only to the background fill paint in drawContent, not to the drawable itself.
     */
    private int drawableAlpha;

    public void setCornerRadius(int value) {
        this.cornerRadius = value;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Recycles and drops any image bitmap, since drawContent would otherwise prefer it over the
     * color.
     */
    public void setBackgroundColor(int value) {
        backgroundColor = value;
        bitmapTag = "";
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBitmapTag() {
        return bitmapTag;
    }

    /**
     * Both padding setters rebuild the layout at once.
     */
    public void setVerticalPadding(int value) {
        verticalPadding = value;
        rebuildLayout();
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
        this.rebuildLayout();
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * Downscales to 80 px, fitting width when it exceeds 80 and otherwise height. Example: 160x40
     * becomes 80x20 and 40x200 becomes 16x80. A bitmap that needs no scaling is kept as given, so
     * the sticker later recycles the caller's object.
     */
    public void setBackgroundBitmap(Bitmap bitmap, String bmpTag) {
        if (bitmap == null) return;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float max = 80.0f;
        if (width > 80 || height > max) {
            if (width > max) {
                int newWidth = (int) max;
                float ratio = max / width;
                int newHeight = (int) (height * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } else {
                float ratio = max / height;
                int newWidth = (int) (width * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int) max, true);
            }
        }

        bitmapTag = bmpTag;
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        imageBitmap = bitmap;
        backgroundColor = 0;
    }

    /**
     * Resets both bounds to the new drawable's full size, which puts drawContent on the inset
     * branch.
     */
    @Override
    public TextSticker replaceDrawable(@NonNull final Drawable drawable) {
        this.drawable = drawable;

        drawableBounds.set(0, 0, getWidth(), getHeight());
        textBounds.set(0, 0, getWidth(), getHeight());

        return this;
    }

    /**
     * A bound narrower than the drawable moves drawing to the textBounds branch.
     */
    @NonNull
    public TextSticker setDrawable(@NonNull final Drawable drawable, @Nullable final Rect bound) {
        this.drawable = drawable;
        drawableBounds.set(0, 0, getWidth(), getHeight());

        if (bound == null) {
            textBounds.set(0, 0, getWidth(), getHeight());
        } else {
            textBounds.set(bound.left, bound.top, bound.right, bound.bottom);
        }

        return this;
    }

    @NonNull
    public TextSticker setLineSpacing(final float lineSpacingExtra, final float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
        // The extra spacing also becomes the vertical padding that rebuildLayout adds around the
        // text.
        this.verticalPadding = (int) lineSpacingExtra;
        rebuildLayout();
        return this;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    /**
     * Takes effect on the next rebuildLayout, which resets textPaint to textSize.
     */
    @NonNull
    public TextSticker setTextSizeSp(@Dimension(unit = Dimension.SP) float textSizeValue) {
        textPaint.setTextSize(dpToPx(textSizeValue));
        textSize = textPaint.getTextSize();
        return this;
    }

    @NonNull
    public TextSticker setMinTextSize(float minTextSizeValue) {
        minTextSize = dpToPx(minTextSizeValue);
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Owned bitmaps are recycled and the drawable dropped, so width, height and drawing need a new
     * drawable afterwards.
     */
    @Override
    public void release() {
        super.release();
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
        }
        if (drawable != null) {
            drawable = null;
        }
        if (shaderBitmap != null && !shaderBitmap.isRecycled()) {
            shaderBitmap.recycle();
            shaderBitmap = null;
        }
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

    /**
     * Does not rebuild; call rebuildLayout for the new text to be measured and laid out.
     */
    @NonNull
    public TextSticker setText(@Nullable String value) {
        this.text = value;
        return this;
    }

    /**
     * Rebuilds the layout straight away at the same inset width as rebuildLayout, but without
     * refitting the text size or bitmap.
     */
    @NonNull
    public TextSticker setAlignment(@NonNull Layout.Alignment alignValue) {
        this.alignment = alignValue;

        int safeTextWidth = textBounds.width() - 2 * (100 + horizontalPadding);
        if (safeTextWidth <= 0) safeTextWidth = 100;

        layout = new StaticLayout(
                text,
                textPaint,
                safeTextWidth,
                alignment,
                lineSpacingMultiplier,
                lineSpacingExtra,
                true
        );
        return this;
    }

    /**
     * Clears any text shader and its tag, then reapplies the stored alpha that setColor replaced.
     */
    @NonNull
    public TextSticker setTextColor(@ColorInt int color) {
        this.textColor = color;
        textPaint.setColor(color);
        if (textPaint.getShader() != null) {
            textPaint.setShader(null);
        }
        textPaint.setAlpha(alpha);
        shaderTag = "";
        return this;
    }

    @NonNull
    public TextSticker refreshTextColor() {
        int color = textColor;
        return this;
    }

    /**
     * Unlike replaceDrawable, leaves both bounds at the old size.
     */
    @NonNull
    public TextSticker setDrawableOnly(@NonNull final Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public ShadowItem getShadow() {
        return this.shadow;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * A null item is ignored, so the previous shadow stays on the paint.
     */
    @NonNull
    public TextSticker setShadow(ShadowItem shadowItem) {
        if (shadowItem != null) {
            shadow = shadowItem;
            textPaint.setShadowLayer(
                    shadowItem.getRadius(),
                    shadowItem.getDx(),
                    shadowItem.getDy(),
                    shadowItem.getColor()
            );
        }
        return this;
    }

    /**
     * Only the paint and textSizePx change; the next rebuildLayout resets the paint to textSize.
     */
    public TextSticker setTextSizePx(int sizePx) {
        textPaint.setTextSize(sizePx);
        textSizePx = sizePx;
        return this;
    }

    private Bitmap shaderBitmap = null;

    /**
     * Uses the same 80 px downscaling as setBackgroundBitmap, then tiles the result with REPEAT
     * across the text fill.
     */
    public TextSticker setShaderBitmap(Bitmap bmp, String tag) {
        if (bmp == null) return this;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float max = 80.0f;

        if (width > 80 || height > max) {
            if (width > max) {
                int newWidth = (int) max;
                float ratio = max / width;
                int newHeight = (int) (height * ratio);
                bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
            } else {
                float ratio = max / height;
                int newWidth = (int) (width * ratio);
                bmp = Bitmap.createScaledBitmap(bmp, newWidth, (int) max, true);
            }
        }

        if (shaderBitmap != null && !shaderBitmap.isRecycled()) {
            shaderBitmap.recycle();
            shaderBitmap = null;
        }

        shaderTag = tag;
        shaderBitmap = bmp;

        BitmapShader shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(transformMatrix);

        textPaint.setShader(shader);
        // While a shader fills the text, textColor holds this fixed value rather than a color set
        // by setTextColor.
        textColor = -1111111111;

        return this;
    }

    public String getShaderTag() {
        return shaderTag;
    }

    @Override
    @NonNull
    public Drawable getDrawable() {
        return drawable;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @NonNull
    public Layout.Alignment getAlignment() {
        return alignment;
    }

    /**
     * Example: a matrix translating by 10 with scale 2 maps a point at 5 to 30, since the scale
     * applies after the translation.
     */
    @Override
    public void setScaledMatrix(Matrix matrix, float scale) {
        (transformMatrix = new Matrix()).set(matrix);
        transformMatrix.postScale(scale, scale);
    }

    @NonNull
    public TextSticker setTypefaceOnly(@Nullable Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    @NonNull
    public TextSticker setTypeface(@Nullable Typeface typeface, String fontName) {
        textPaint.setTypeface(typeface);
        this.fontName = fontName;
        rebuildLayout();
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Side effect: textPaint keeps sizePx afterwards, which rebuildLayout relies on. Example:
     * targetWidth 1000 and padding 50 give a layout width of 1000 - 300 = 700.
     */
    public int measureTextHeight(@NonNull CharSequence s, int targetWidth, float sizePx) {
        textPaint.setTextSize(sizePx);
        int safeWidth = targetWidth - 2 * (horizontalPadding + 100);
        if (safeWidth <= 0) {
            safeWidth = 100;
        }
        StaticLayout layout = new StaticLayout(
                s,
                textPaint,
                safeWidth,
                alignment,
                lineSpacingMultiplier,
                lineSpacingExtra,
                true
        );
        return layout.getHeight();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * drawContent performs the matching restore, so the save count is unchanged on return.
     */
    @Override
    public void draw(@NonNull final Canvas canvas) {
        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, matrix);
    }

    @Override
    public void drawWithMatrix(@NonNull final Canvas canvas, Matrix matrix) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, matrix);
    }

    /**
     * Uses transformMatrix, so setScaledMatrix must run first; draws the drawable and text only,
     * with no fill or outline.
     */
    @Override
    public void drawScaled(Canvas canvas, boolean unused) {
        canvas.save();
        canvas.concat(transformMatrix);

        if (this.drawable != null) {
            this.drawable.setBounds(this.drawableBounds);
            this.drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(transformMatrix);

        if (this.textBounds.width() == this.getWidth()) {
            int maxTextHeight = this.getHeight();
            int layoutHeight = this.layout.getHeight();
            canvas.translate(this.horizontalPadding + 100, maxTextHeight / 2 - layoutHeight / 2);
        } else {
            canvas.translate(this.textBounds.left, this.textBounds.top + (this.textBounds.height() / 2 - layout.getHeight() / 2));
        }

        this.layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Region the drawable is drawn into, kept equal to the drawable's full intrinsic size by the
     * constructors and bounds-updating setters.
     */
    private Rect drawableBounds;
}
