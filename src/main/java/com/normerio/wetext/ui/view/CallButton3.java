/*
 * Shows an image clipped to a circle, with a coloured ring behind it, by painting the bitmap
 * through a BitmapShader. Each image setter converts its input to a bitmap and calls
 * rebuildShader. That method recomputes paints, radii and bounds from the current width, then
 * calls updateMatrix, which scales and centres the bitmap to cover the circle. The ready and
 * pendingSetup flags defer the rebuild when it is requested before the constructor finishes.
 * onDraw then draws a transparent circle, the ring disc and the image disc from the stored radii.
 */
package com.normerio.wetext.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normerio.R;
import com.normerio.Styleables;

@SuppressLint("NewApi")
public class CallButton3 extends ImageView {

    /**
     * The only scale type accepted; the shader matrix does the cropping itself.
     */
    private static final ScaleType scaleType = ScaleType.CENTER_CROP;

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    private BitmapShader shader;
    private Bitmap bitmap;

    private ColorFilter colorFilter;

    public float imageRadius;
    /**
     * These flags have no initialisers, so a value set while ImageView's constructor runs is kept;
     * a field with an initialiser would be reassigned afterwards.
     */
    private boolean pendingSetup;
    private boolean ready;

    private int borderColor = Color.GRAY;
    /**
     * Stays 5 only with the one-argument constructor; the attribute constructor sets it to 0.
     */
    private int borderWidth = 5;
    private float ringWidth;

    // Width and height of the bitmap
    private int bitmapWidth;
    private int bitmapHeight;

    public float outerRadius;

    private String name = getContext().getString(R.string.unknown);

    public CallButton3(Context context) {
        super(context);
        initialize();
    }

    public CallButton3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.StyleableGroup.CircleImageView,
                defStyle, 0);

        // The border inset is forced to 0 here; setBorderWidth can change it later.
        borderWidth = 0;
        // Index 0 is the border colour, with grey as the default; in rebuildShader, grey selects
        // the default dark ring.
        borderColor = typedArray.getColor(0, Color.GRAY);
        name = typedArray.getString(2);

        typedArray.recycle();

        initialize();
    }

    public CallButton3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        // Calls ImageView's setter directly, because the override below only validates the value
        // and never applies it.
        super.setScaleType(scaleType);
        ready = true;

        // Replays a rebuild that an image setter requested during ImageView's constructor, before
        // ready was true.
        if (pendingSetup) {
            rebuildShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type other than CENTER_CROP throws; passing CENTER_CROP is accepted but
        // changes nothing.
        if (scaleType != CallButton3.scaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The x and y centre both use the width. Example: width 200, grey border, borderWidth 0
        // gives radii of 100, 93 and 93.
        canvas.drawCircle(getWidth()/2, getWidth()/2, outerRadius, fillPaint);
        canvas.drawCircle(getWidth()/2, getWidth()/2, outerRadius - ringWidth, borderPaint);
        canvas.drawCircle(getWidth()/2, getWidth()/2, imageRadius - ringWidth, imagePaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Returns without repainting when the colour is unchanged. This path sets the paint
        // directly and leaves ringWidth as the last rebuild set it.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);

        fillPaint.setColor(Color.TRANSPARENT);

        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        rebuildShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Stored as given; the shader draws from this bitmap.
        bitmap = bm;
        rebuildShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        rebuildShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        rebuildShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        rebuildShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter goes only on the image paint, not on the ring.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap.
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // OutOfMemoryError and an invalid size are caught. A null result makes rebuildShader
        // return early, which leaves the previous shader on imagePaint.
        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // a bitmap must be at least 1x1
                bitmap = Bitmap.createBitmap(1,1, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            // The drawable is drawn over the whole bitmap; for a ColorDrawable that is one pixel,
            // which the shader matrix later scales over the circle.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void rebuildShader() {
        // ImageView's constructor can call the image setters before this class's field
        // initialisers and constructor body run. The final Paint and RectF fields are still null
        // then, so the rebuild is only flagged.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // When there is no image yet, or conversion failed, the previous shader and radii stay in
        // effect.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.TRANSPARENT);

        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setAntiAlias(true);

        // Grey works as the default marker and draws a dark translucent ring 7 px wide; any other
        // colour is drawn as given with a 3 px ring.
        if (borderColor == Color.GRAY) {
            borderPaint.setColor(Color.argb(180,41,41,41));
            ringWidth = 7.0F;
        } else {
            borderPaint.setColor(borderColor);
            ringWidth = 3.0F;
        }

        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Uses the width for both sides, matching how onDraw places the circles.
        viewBounds.set(0,0, getWidth(), getWidth());

        outerRadius = getWidth()/2;

        // Inset by borderWidth on every side: width 200 with borderWidth 5 gives bounds from 5 to
        // 195 and an imageRadius of 95.
        imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        imageRadius = Math.min(imageBounds.height() / 2.0F, imageBounds.width() / 2.0F);

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float dx = 0.0F;
        float dy = 0.0F;

        shaderMatrix.set(null);

        // Cross-multiplied aspect comparison. It is true when the bitmap is relatively wider than
        // the bounds; then height sets the scale, and the extra width is split evenly between both
        // sides.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            float scale = imageBounds.height() / (float) bitmapHeight;
            // Example: a 400x200 bitmap in 200x200 bounds gives scale 1 and dx = (200 - 400) * 0.5
            // = -100, so the middle 200 px show.
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5F;
            shaderMatrix.setScale(scale, scale);
        } else {
            float scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5F;
            shaderMatrix.setScale(scale, scale);
        }

        // Adds 0.5 and truncates to get whole-pixel offsets, then shifts by borderWidth to line up
        // with the inset imageBounds.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    public void updateBorderColor(int color) {
        // 0 resets the colour to grey, the default ring style; CallButton forwards its
        // setBorderColor here.
        if (color == 0) {
            borderColor = Color.GRAY;
        } else {
            borderColor = color;
        }

        // Unlike setBorderColor, this rebuilds, so the paint and ringWidth follow the colour rule
        // in rebuildShader. Without a bitmap, the stored colour waits for the next rebuild.
        rebuildShader();
    }
}
