// Stand-in for the vendor appcompat fork's select-all text view: a TextView that knows how many of
// how many items are selected and is activated while all of them are.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TwoStateTextView extends TextView {

    private int selectedCount;
    private int totalCount;

    public TwoStateTextView(Context context) {
        super(context);
    }

    public TwoStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        setActivated(totalCount > 0 && selectedCount >= totalCount);
    }

    public void setTotalCount(int count) {
        totalCount = count;
        setActivated(totalCount > 0 && selectedCount >= totalCount);
    }
}
