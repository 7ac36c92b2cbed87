/*
 * Renders text into ARGB_4444 bitmaps with a bundled "priyatam" font asset and a Paint, so the
 * font can be shown where only an image can be set. buildBitmap draws onto a fixed 160x84 canvas.
 * getFontBitmap sizes the bitmap from the measured text and a density-scaled font size. The two
 * methods load different asset files, ".ttf" and ".otf".
 */
package com.ixnobex.gurkha.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.ixnobex.gurkha.R;

public class TPTextUtils {

    public static Bitmap buildBitmap(String text, Context context) {
        Bitmap.Config config = Bitmap.Config.ARGB_4444;
        int width = 160;
        int height = 84;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "priyatam.ttf");
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.tp_blue));
        paint.setTextSize(80);
        paint.setTextAlign(Paint.Align.CENTER);
        // Center alignment makes x=80 the middle of the text, and y=60 is the baseline, which
        // leaves 24 px below it on the 84 px canvas.
        canvas.drawText(text, width / 2f, 60f, paint);

        return bitmap;
    }

    private static int convertDiptoPix(Context context, float dip) {
        // The pixel value from applyDimension is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static Bitmap getFontBitmap(Context context, String text, int color, float dip) {
        int deviceDependentFontSize = convertDiptoPix(context, dip);
        // Example: 60 dip at density 2 gives 120 px. The inset is then 13 (integer division), the
        // bitmap is textWidth + 26 wide and 160 tall, and the baseline at y=120 leaves 40 px for
        // descenders.
        int inset = deviceDependentFontSize / 9;
        Paint paint = new Paint();
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "priyatam.otf");
        paint.setAntiAlias(true);
        paint.setTypeface(tf);
        paint.setColor(color);
        paint.setTextSize(deviceDependentFontSize);

        float textWidth = paint.measureText(text);

        Bitmap bitmap = Bitmap.createBitmap((int) (textWidth + inset * 2), (int) ((deviceDependentFontSize / 0.75)), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, inset, deviceDependentFontSize, paint);
        return bitmap;
    }
}
