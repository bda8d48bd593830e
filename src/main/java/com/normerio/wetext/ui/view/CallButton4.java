/*
 * Draws a circular picture button with a caption underneath it. Any image given through the
 * ImageView setters becomes a bitmap, which is wrapped in a clamped BitmapShader and scaled to
 * fill a circle centre-cropped. onDraw paints three concentric circles (a transparent background,
 * a tinted ring and the shaded image) and then the caption below them. updateShader is the one
 * place that rebuilds the paints, radii and shader matrix, and it runs after image, size and
 * border changes. Calls that arrive before init has run are held back through ready and
 * updatePending and replayed by init.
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
public class CallButton4 extends ImageView {

    /**
     * The only scale type this view accepts: getScaleType always reports it and setScaleType
     * throws for anything else.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    /**
     * Bitmaps made by toBitmap use 32-bit ARGB, so the transparent pixels of a drawable keep their
     * alpha.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * imageRect is borderRect shrunk by borderWidth on every side; half its smaller side becomes
     * imageRadius, and updateMatrix scales the bitmap to fill it.
     */
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();

    /**
     * Maps bitmap pixels to view coordinates for the shader; updateMatrix rebuilds it from
     * identity on each update.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    /**
     * Gray acts as a marker: while borderColor equals Color.GRAY, updateShader paints a
     * translucent dark ring with a 7 px inset instead of a gray one.
     */
    private int borderColor = Color.GRAY;
    /**
     * Serves as the ring's stroke width and as the inset of imageRect; the attribute constructor
     * sets it to 0, so imageRect then covers the whole square.
     */
    private int borderWidth = 5;

    /**
     * The attribute constructor replaces this with attribute 2 of the style group when it is set.
     */
    private String text = getContext().getString(R.string.unknown);

    /**
     * Both radii are recomputed from the view width by updateShader and read directly by onDraw,
     * which also uses imageRadius to place the caption.
     */
    public float imageRadius;
    public float borderRadius;

    private ColorFilter colorFilter;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Subtracted from both the ring and image radii in onDraw: 7 for the gray marker colour, 0 for
     * any other colour.
     */
    private float borderInset;

    /**
     * ready becomes true only in init. ImageView's constructor can set an image before then, so
     * updateShader just raises updatePending, and init replays the update.
     */
    private boolean ready;
    private boolean updatePending;

    public CallButton4(Context context) {
        super(context);
        init();
    }

    public CallButton4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the border colour from attribute 0 (gray if it is absent) and the caption from
     * attribute 2. An absent caption keeps the string set by the field initializer.
     */
    public CallButton4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                Styleables.StyleableGroup.CircleImageView, defStyle, 0);
        borderWidth = 0;
        borderColor = styledAttributes.getColor(0,
                Color.GRAY);
        String label = styledAttributes.getString(2);
        if (label != null) {
            text = label;
        }
        styledAttributes.recycle();

        init();
    }

    /**
     * The scale type is applied through super, because this class's own setScaleType only
     * validates. The pending update runs only after ready is set, otherwise it would be deferred
     * again.
     */
    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (updatePending) {
            updateShader();
            updatePending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing true throws; false is accepted, but nothing is stored or passed on to ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // 绘制背景
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, borderRadius, backgroundPaint);

        // 绘制外层圆
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, borderRadius - borderInset, borderPaint);

        // 绘制内容
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, imageRadius - borderInset, imagePaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        //设置文字大小
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size));
        //设置文字居中展示
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 设置抗锯齿
        textPaint.setAntiAlias(true);

        // The baseline is imageRadius*2 + textSize*4/3. For example, width 200 with borderWidth 0
        // gives imageRadius 100, and a text size of 30 puts the baseline at 200 + 40 = 240.
        canvas.drawText(text, getWidth() / 2, imageRadius * 2 + ((getResources().getDimension(R.dimen.text_size)) / 3 * 4), textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * An equal colour returns early. The ring paint is recoloured directly without calling
     * updateShader, so borderInset keeps its old value until the next updateShader, which
     * recolours the ring from borderColor again.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        backgroundPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * A new width changes imageRect, imageRadius and the shader offset, so the full update is
     * needed.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageDrawable, setImageResource and setImageURI keep a bitmap copy of the new image.
        // The latter two read the drawable back from ImageView after super has loaded it.
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        imagePaint.setColorFilter(this.colorFilter);
        invalidate();
    }

    /**
     * Bitmap drawables hand back their own bitmap. Other drawables are drawn into a new bitmap at
     * their intrinsic size; a missing size or running out of memory yields null.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable is drawn into a single pixel, and the shader scaling then stretches
            // that pixel over the whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The order of steps matters: the bitmap size and imageRect are set here before updateMatrix
     * reads them. A null bitmap returns early and leaves the previous shader and paints as they
     * were.
     */
    private void updateShader() {
        if (!ready) {
            updatePending = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.TRANSPARENT);

        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setAntiAlias(true);

        // Example: with the default gray, the ring is drawn in dark gray at alpha 180 and both
        // radii shrink by 7; with red, the ring is red and the radii are not inset.
        if (borderColor == Color.GRAY) {
            borderPaint.setColor(Color.argb(180, 41, 41, 41));
            borderInset = 7f;
        } else {
            borderPaint.setColor(borderColor);
            borderInset = 0f;
        }

        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // The square is width by width whatever the height is, matching the centres used in
        // onDraw.
        borderRect.set(0, 0, getWidth(), getWidth());
        borderRadius = getWidth() / 2;

        // Example: width 200 and borderWidth 5 give an imageRect of 5..195 and an imageRadius of
        // 95.
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateMatrix();
        invalidate();
    }

    /**
     * Centre-crop scaling. Example: a 400x200 bitmap in a 100x100 rect gives 40000 > 20000, so
     * scale = 100/200 = 0.5; the scaled width is 200, and dx = (100-200)/2 = -50 shifts it left to
     * centre it.
     */
    private void updateMatrix() {
        // Passing null resets the matrix to identity, so each call starts fresh instead of
        // stacking transforms.
        shaderMatrix.set(null);

        float scale;
        float dx = 0;
        float dy = 0;

        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // (int)(dx + 0.5f) turns the offset into whole pixels; adding borderWidth moves the image
        // into imageRect.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * A colour of 0 goes back to the gray marker and its dark default ring. Unlike setBorderColor,
     * this has no equality check and always runs the full updateShader.
     */
    public void setCircleColor(int color) {
        if (color == 0) {
            borderColor = Color.GRAY;
        } else {
            borderColor = color;
        }
        updateShader();
    }

}
