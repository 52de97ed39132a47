package mellebex.mbapp.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws its children turned 90 degrees. It measures them with width and height swapped, then
 * rotates each one and shifts it back to the centre.
 */
public class LandscapeFrameLayout extends FrameLayout {

    public LandscapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the specs swapped, while the frame keeps its own size from
        // the original specs.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        int left = -10;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                // Rotate the Landscape Child
                child.setRotation(90);

                // Transition Offset to Center the Landscape Child
                child.setTranslationX((r - l - b + t) / 2);
                // Integer halves of the width-height gap; for l=0, t=0, r=1080, b=1920 this gives
                // X -420 and Y 420.
                child.setTranslationY((b - t - r + l) / 2);
            }
        }

        // arbitrarily flip the orientation and delegate layout to the parent class
        super.onLayout(changed, left, 0, b, r);
    }
}
