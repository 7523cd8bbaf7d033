// Stand-in for the vendor appcompat fork's divider decoration under the short name e_2: the same
// divider decoration as n.
package flyme.support.v7.widget;

import android.content.Context;

public class e_2 extends n {

    public e_2(Context context) {
        super(context);
    }
}
