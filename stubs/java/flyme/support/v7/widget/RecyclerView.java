// Stand-in for the vendor appcompat fork's RecyclerView: the served support RecyclerView, with the
// fork's short-named adapter (a_2) and view holder (t). The adapter's short-named methods are what
// subclasses implement; the support callbacks hand on to them.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A view holder whose item view is also the field i. */
    public abstract static class t extends android.support.v7.widget.RecyclerView.ViewHolder {
        public final View i;

        public t(View itemView) {
            super(itemView);
            i = itemView;
        }
    }

    /** An adapter written with the fork's short names. */
    public abstract static class a_2<VH extends t> extends android.support.v7.widget.RecyclerView.Adapter<VH> {

        /** The item count. */
        public abstract int a();

        /** The view type of the item at the position; 0 unless overridden. */
        public int a_(int position) {
            return 0;
        }

        /** Creates a holder for the view type. */
        public abstract VH a(ViewGroup parent, int viewType);

        /** Binds the item at the position to the holder. */
        public abstract void a(VH holder, int position);

        /** Binds through the support adapter (bindViewHolder), which records the position. */
        public void b(VH holder, int position) {
            bindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return a();
        }

        @Override
        public int getItemViewType(int position) {
            return a_(position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return a(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            a(holder, position);
        }
    }
}
