/*
 * Text view that, when a text appearance is applied and the theme's
 * textAppearanceLineHeightEnabled attribute is true or absent, reads a line height from that
 * appearance and applies it. resolveDimension tries each given attribute in order until one yields
 * a non-negative pixel size, following theme attribute references through the context's theme.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;

import com.x6v8.xinyuan.R;

public final class LineHeightTextView extends AppCompatTextView {

  public static int resolveDimension(
      Context context, TypedArray typedarray, int... pixelSizeAttrResId) {
    int dimension = -1;
    // The loop stops at the first attribute resolving to 0 or more; unset ones yield -1, so a
    // missing android:lineHeight falls through to lineHeight.
    for (int i = 0; i < pixelSizeAttrResId.length && dimension < 0; i++) {
      int pixelSizeAttrId = pixelSizeAttrResId[i];
      TypedValue tmpValue = new TypedValue();
      if (typedarray.getValue(pixelSizeAttrId, tmpValue)) {
        // A value that points at a theme attribute is looked up in the theme instead of being read
        // from this array.
        if (tmpValue.type == TypedValue.TYPE_ATTRIBUTE) {
          TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {tmpValue.data});
          dimension = ta.getDimensionPixelSize(0, -1);
          ta.recycle();
          continue;
        }
        dimension = typedarray.getDimensionPixelSize(pixelSizeAttrId, -1);
        continue;
      }
      dimension = typedarray.getDimensionPixelSize(pixelSizeAttrId, -1);
    }
    return dimension;
  }

  @Override
  public void setTextAppearance(Context context, int i) {
    super.setTextAppearance(context, i);
    if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
      TypedArray obtainStyledAttributes =
          context.getTheme().obtainStyledAttributes(i, R.styleable.MaterialTextAppearance);
      int dimension =
          resolveDimension(
              getContext(),
              obtainStyledAttributes,
              R.styleable.MaterialTextAppearance_android_lineHeight,
              R.styleable.MaterialTextAppearance_lineHeight);
      obtainStyledAttributes.recycle();
      // A result of -1 means neither attribute was set, so the current line height is kept.
      if (dimension >= 0) {
        setLineHeight(dimension);
      }
    }

  }

  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
