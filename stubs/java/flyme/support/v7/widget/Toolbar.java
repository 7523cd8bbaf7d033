// Stand-in for the vendor appcompat fork's Toolbar: the served support Toolbar, with the fork's
// short names for menu inflation and content insets.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.support.v7.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** inflateMenu */
    public void a(int menuResId) {
        inflateMenu(menuResId);
    }

    /** setContentInsetsRelative(start, end) */
    public void a(int contentInsetStart, int contentInsetEnd) {
        setContentInsetsRelative(contentInsetStart, contentInsetEnd);
    }
}
