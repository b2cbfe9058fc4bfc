/*
 * Draws its own PIN cells over an EditText whose background and cursor are hidden. Each onDraw
 * splits the width into equal cells. Per cell it draws a box or an underline, then a digit, a dot,
 * or the cursor in the first empty cell. The setters only change fields; the change shows at the
 * next redraw, which applyStyle requests.
 */
package com.seltatra.hider.vault.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * PIN field drawn as one cell per digit (R.integer.pin_length cells). The setters only record a
 * style; applyStyle shows it.
 */
public class PassWordInputView extends EditText {

    public enum ViewType {
        /** A box in the border colour around each cell. */
        BORDER,
        /** A line under each cell; the cell the next digit goes into uses the focused colour. */
        UNDERLINE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cells;
    private final float stroke;

    private ViewType viewType;
    private boolean cipher;
    private int borderColor;
    private int cursorColor;
    private int underlineColor;
    private int focusedUnderlineColor;
    private int cipherColor;

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cells = getResources().getInteger(R.integer.pin_length);
        // This is 2dp in pixels, for example 6 px on a density-3 screen.
        stroke = 2 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        resetStyle();
        applyStyle();
    }

    /** Back to the default style: boxed cells, digits shown, grey lines. */
    public void resetStyle() {
        viewType = ViewType.BORDER;
        cipher = false;
        borderColor = cursorColor = underlineColor = focusedUnderlineColor = Color.GRAY;
        // Dots default to the text colour in use at the time of the reset.
        cipherColor = getCurrentTextColor();
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** Digits are drawn as dots. */
    public void enableCipher() {
        cipher = true;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setCursorColor(int color) {
        cursorColor = color;
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
    }

    public void setFocusedUnderlineColor(int color) {
        focusedUnderlineColor = color;
    }

    public void setCipherColor(int color) {
        cipherColor = color;
    }

    public void applyStyle() {
        // The cells replace the EditText's own underline and cursor.
        setBackground(null);
        setCursorVisible(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        // Characters beyond the cell count are not drawn. When every cell is filled, filled equals
        // cells, so no cell gets the cursor or the focused underline.
        int filled = Math.min(text.length(), cells);
        // For example, a width of 600 with 4 cells gives cells 150 wide with an 18.75 inset on
        // each side, so cell 0 spans 18.75 to 131.25 and is centred at 75.
        float cell = (float) getWidth() / cells;
        float pad = cell / 8;
        float bottom = getHeight() - stroke;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        paint.setTextSize(getTextSize());
        for (int i = 0; i < cells; i++) {
            float left = i * cell + pad;
            float right = (i + 1) * cell - pad;
            float cx = (left + right) / 2;
            // The paint is shared, so its style is set per cell before the outline and again
            // before the fill.
            paint.setStyle(Paint.Style.STROKE);
            if (viewType == ViewType.BORDER) {
                paint.setColor(borderColor);
                canvas.drawRect(left, stroke, right, bottom, paint);
            } else {
                // The cell at index filled, where the next digit goes, gets the focused colour.
                paint.setColor(i == filled ? focusedUnderlineColor : underlineColor);
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            if (i < filled && cipher) {
                paint.setColor(cipherColor);
                // The dot's radius equals the inset, one eighth of the cell.
                canvas.drawCircle(cx, cy, pad, paint);
            } else if (i < filled) {
                paint.setColor(getCurrentTextColor());
                // ascent is negative, so subtracting half of ascent plus descent puts the glyph's
                // vertical middle on cy.
                canvas.drawText(text, i, i + 1, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            } else if (i == filled) {
                paint.setColor(cursorColor);
                // A vertical bar four insets tall, centred in the cell.
                canvas.drawLine(cx, cy - pad * 2, cx, cy + pad * 2, paint);
            }
        }
    }
}
