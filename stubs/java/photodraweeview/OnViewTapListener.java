// Stand-in for the photo-view library's tap callback: a single tap on the view, with its position.
package photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
