package com.ellarix.weiyouim.rylib.rp.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A ClickableSpan drawn without the underline. Subclasses supply onClick; the colour comes from
 * the link colour or from a ForegroundColorSpan set on the same range.
 */
public abstract class NoUnderClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
