// Stand-in for the vendor appcompat fork's press-feedback background for a view (short name
// b.a_2): transparent at rest and, while the view is pressed, a light fill in the view's text colour
// (a TextView) or in translucent black.
package flyme.support.v7.b;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

public class a_2 extends StateListDrawable {

    public a_2(View view) {
        int base = view instanceof TextView ? ((TextView) view).getCurrentTextColor() : 0xFF000000;
        int pressed = (base & 0x00FFFFFF) | 0x1F000000;
        addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
        addState(new int[0], new ColorDrawable(0));
    }
}
