// Stand-in for the vendor appcompat fork's default item animator (short name j): the served support
// DefaultItemAnimator.
package flyme.support.v7.widget;

import android.support.v7.widget.DefaultItemAnimator;

public class j extends DefaultItemAnimator {
}
