// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.renderscript.Float2;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;

/**
 * Writes text on a canvas, (x, y) being the top left corner of the text, and returns the size of
 * what it wrote. Text wider than maxWidth is cut with an ellipsis when truncated, else wrapped.
 */
public class GameTextPrinter {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Canvas canvas;
    private float lineSpacing = 0;
    private int alpha = 255;
    private float rotationAngle = 0;
    private float rotationCenterX = 0;
    private float rotationCenterY = 0;
    private Html.ImageGetter imageGetter;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        paint.setAlpha(this.alpha);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setLineSpaceing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Rotation of the text in degrees, about the centre given relative to (x, y). */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setRotationCenterX(float rotationCenterX) {
        this.rotationCenterX = rotationCenterX;
    }

    public void setRotationCenterY(float rotationCenterY) {
        this.rotationCenterY = rotationCenterY;
    }

    /** Gives the images of the HTML text. */
    public void setHtmlImgGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    /** Height of one line of text, in px: the font's, and at least the text size. */
    public float getTextPaintLigneHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, paint.getTextSize());
    }

    public Float2 drawText(String text, float x, float y) {
        return drawText(text, x, y, Integer.MAX_VALUE, true, false, true);
    }

    public Float2 drawText(String text, float x, float y, int maxWidth, boolean measure) {
        return drawText(text, x, y, maxWidth, measure, false, true);
    }

    public Float2 drawText(String text, float x, float y, int maxWidth, boolean measure, boolean truncate) {
        return drawText(text, x, y, maxWidth, measure, truncate, true);
    }

    /** Writes the text if draw is set, and returns its width and height. */
    public Float2 drawText(String text, float x, float y, int maxWidth, boolean measure, boolean truncate, boolean draw) {
        if (text == null) {
            text = "";
        }
        if (paint.measureText(text) <= maxWidth || truncate) {
            CharSequence ligne = truncate ? TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END) : text;
            if (draw && canvas != null) {
                commencer(x, y);
                canvas.drawText(ligne, 0, ligne.length(), x, y - paint.getFontMetrics().ascent, paint);
                canvas.restore();
            }
            return new Float2(paint.measureText(ligne, 0, ligne.length()), getTextPaintLigneHeight());
        }
        return dessiner(mettreEnPage(text, maxWidth), x, y, Integer.MAX_VALUE, draw);
    }

    /** Writes HTML text (images through the image getter) on at most maxLines lines. */
    public void drawHTMLText(String html, float x, float y, int width, int maxLines) {
        dessiner(mettreEnPage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null), width), x, y, maxLines, true);
    }

    /** ((lines, characters past maxLines lines), height of those lines) for that HTML text. */
    public Pair<Pair<Integer, Integer>, Integer> getLinesCount(String html, int width, int maxLines) {
        StaticLayout layout = mettreEnPage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null), width);
        int vues = lignesVues(layout, maxLines);
        int fin = vues == 0 ? 0 : layout.getLineEnd(vues - 1);
        int hauteur = vues == 0 ? 0 : layout.getLineBottom(vues - 1);
        return new Pair<>(new Pair<>(layout.getLineCount(), layout.getText().length() - fin), hauteur);
    }

    /** The lines shown out of maxLines; a negative maxLines (an overflowed "no limit") shows all. */
    private static int lignesVues(StaticLayout layout, int maxLines) {
        return maxLines < 0 ? layout.getLineCount() : Math.min(layout.getLineCount(), maxLines);
    }

    private StaticLayout mettreEnPage(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacing, 1f)
                .build();
    }

    private Float2 dessiner(StaticLayout layout, float x, float y, int maxLines, boolean draw) {
        int lignes = lignesVues(layout, maxLines);
        int hauteur = lignes == 0 ? 0 : layout.getLineBottom(lignes - 1);
        if (draw && canvas != null) {
            commencer(x, y);
            canvas.clipRect(x, y, x + layout.getWidth(), y + hauteur);
            canvas.translate(x, y);
            layout.draw(canvas);
            canvas.restore();
        }
        float largeur = 0;
        for (int i = 0; i < lignes; i++) {
            largeur = Math.max(largeur, layout.getLineWidth(i));
        }
        return new Float2(largeur, hauteur);
    }

    private void commencer(float x, float y) {
        canvas.save();
        canvas.rotate(rotationAngle, x + rotationCenterX, y + rotationCenterY);
    }
}
