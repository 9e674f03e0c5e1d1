/*
 * Applies the system bar sizes as view padding whenever the window insets change.
 */
package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads an edge-to-edge screen's root by the system bars. id, the number its caller passes (10), tells nothing
 * more.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public InsetsListener(int id) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // This replaces any padding the layout set: a 24 px status bar gives a top padding of 24.
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returned unchanged, so child views still receive the same insets.
        return insets;
    }
}
