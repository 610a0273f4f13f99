package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Small replacement for the FancyButton widget, which no registry serves: a Button whose
 * background takes the given colour while it has focus.
 */
public class FancyButton extends Button {

    private final Drawable normalBackground;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBackground = getBackground();
    }

    public void setFocusBackgroundColor(int color) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
        if (normalBackground != null) {
            background.addState(new int[]{}, normalBackground.getConstantState().newDrawable());
        }
        setBackground(background);
    }
}
