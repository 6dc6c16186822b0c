/*
 * Builds a numeric keypad entirely in code as a vertical stack of horizontal rows, three keys
 * each, read from KEYS in order. createKey makes a text view for a digit, a drawn backspace icon
 * for the delete key and an empty filler for the blank key. Clicks go straight to the single
 * listener set through setOnPinboardViewListener. The keypad stores no typed digits, so the
 * listener owns all input state.
 */
package io.github.prirotra.pinboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字密码键盘
 * A 4x3 grid built in code: 1-9, then a blank key, 0 and delete. A digit is reported through
 * onAdd with the digit as a string, the delete key through onDelete. The keypad keeps no input of
 * its own; the listener feeds a PinInputView.
 */
public class PinboardView extends LinearLayout {
    /**
     * Marker compared in createKey; any KEYS entry equal to it becomes the icon key rather than a
     * digit.
     */
    private static final String KEY_DELETE = "delete";
    /**
     * Read row by row: index i goes to row i / 3 and column i % 3, so the 12 entries give 4 rows
     * and the empty string lands bottom-left.
     */
    private static final String[] KEYS = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "", "0", KEY_DELETE};
    private static final int COLUMNS = 3;

    private static final int LINE_COLOR = Color.parseColor("#FFE0E0E0");
    private static final int KEY_COLOR = Color.WHITE;
    private static final int KEY_PRESSED_COLOR = Color.parseColor("#FFD6D6D6");
    private static final int FUNCTION_KEY_COLOR = Color.parseColor("#FFF0F0F0");
    private static final int TEXT_COLOR = Color.parseColor("#FF333333");

    private OnPinboardViewListener onPinboardViewListener;

    public PinboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The grid lines are this background showing through 1px gaps between the keys.
        setBackgroundColor(LINE_COLOR);
        // Converts 0.5dp to pixels but never below 1: at density 0.75, (int)(0.375 + 0.5) is 0,
        // which would close the gaps and hide the grid lines.
        int line = Math.max(1, dp2px(0.5f));
        int keyHeight = dp2px(54);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Starts a new row at i = 0, 3, 6 and 9; because i = 0 always starts one, row is never
            // null when a key is added below.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
                // Every row, the first included, gets a top margin, so a line also shows above the
                // top row.
                rowParams.topMargin = line;
                addView(row, rowParams);
            }
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Only the second and third columns get a left margin, giving the two vertical lines
            // between keys and none at the outer edges.
            if (i % COLUMNS != 0) {
                keyParams.leftMargin = line;
            }
            row.addView(createKey(KEYS[i]), keyParams);
        }
    }

    private View createKey(final String key) {
        if (KEY_DELETE.equals(key)) {
            ImageView deleteKey = new ImageView(getContext());
            deleteKey.setImageDrawable(new DeleteIcon(dp2px(28), dp2px(20), dp2px(1.5f), TEXT_COLOR));
            // CENTER_INSIDE shows the icon at its intrinsic 28x20dp unless the key is smaller, in
            // which case it scales it down.
            deleteKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteKey.setContentDescription("删除");
            deleteKey.setBackground(keyBackground(FUNCTION_KEY_COLOR));
            deleteKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPinboardViewListener != null) {
                        onPinboardViewListener.onDelete();
                    }
                }
            });
            return deleteKey;
        }
        if (key.isEmpty()) {
            // The blank key only fills the bottom-left cell.
            View blank = new View(getContext());
            blank.setBackgroundColor(FUNCTION_KEY_COLOR);
            return blank;
        }
        TextView digitKey = new TextView(getContext());
        digitKey.setText(key);
        digitKey.setGravity(Gravity.CENTER);
        digitKey.setTextColor(TEXT_COLOR);
        digitKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        digitKey.setBackground(keyBackground(KEY_COLOR));
        digitKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPinboardViewListener != null) {
                    onPinboardViewListener.onAdd(key);
                }
            }
        });
        return digitKey;
    }

    private Drawable keyBackground(int normalColor) {
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches every
        // state; adding it first would mean the pressed colour never shows.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(KEY_PRESSED_COLOR));
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        return background;
    }

    private int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 1.5dp at density 3 gives
        // (int)(4.5 + 0.5) = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only one listener is held; passing null makes key taps do nothing.
     */
    public void setOnPinboardViewListener(OnPinboardViewListener onPinboardViewListener) {
        this.onPinboardViewListener = onPinboardViewListener;
    }

    public interface OnPinboardViewListener {
        void onAdd(String key);

        void onDelete();
    }

    /**
     * Backspace sign: an outline pointing left with a cross inside.
     */
    private static class DeleteIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int width;
        private final int height;

        DeleteIcon(int width, int height, float strokeWidth, int color) {
            this.width = width;
            this.height = height;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Pulls the outline in by one stroke width so the stroke is not clipped at the bounds.
            float inset = paint.getStrokeWidth();
            float left = b.left + inset;
            float top = b.top + inset;
            float right = b.right - inset;
            float bottom = b.bottom - inset;
            float midY = (top + bottom) / 2;
            // The point sits half the height to the right of the left edge, so both slanted sides
            // run at 45 degrees.
            float tip = left + (bottom - top) / 2;
            path.reset();
            path.moveTo(left, midY);
            path.lineTo(tip, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            path.lineTo(tip, bottom);
            path.close();
            canvas.drawPath(path, paint);
            float cx = (tip + right) / 2;
            // The cross spans two fifths of the inner height. For 20px tall bounds and a 1.5px
            // stroke, the inner height is 17px and half is 3.4px, giving a cross about 6.8px wide
            // centred between the point and the right edge.
            float half = (bottom - top) / 5;
            canvas.drawLine(cx - half, midY - half, cx + half, midY + half, paint);
            canvas.drawLine(cx - half, midY + half, cx + half, midY - half, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Only the strokes are painted, so the rest of the bounds stays see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
