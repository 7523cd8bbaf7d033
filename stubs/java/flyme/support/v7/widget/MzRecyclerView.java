// Stand-in for the vendor appcompat fork's list-like RecyclerView: item click listener, and a modal
// multi-choice mode like AbsListView's (a long press starts an action mode and checks the item, taps
// then toggle items, closing the mode clears the checks). Checked items are shown checked (Checkable
// item views) or activated.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Checkable;

public class MzRecyclerView extends RecyclerView {

    /** Item click listener. */
    public interface h {
        void a(RecyclerView parent, View view, int position, long id);
    }

    /** Item click listener under its other short name. */
    public interface i_2 extends h {
    }

    /** Multi-choice listener: the action mode callbacks plus a = an item's checked state changed. */
    public interface g_2 extends ActionMode.Callback {
        void a(ActionMode mode, int position, long id, boolean checked);
    }

    private h itemClickListener;
    private g_2 multiChoiceListener;
    private int choiceMode;
    private boolean dragSelection;
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    private ActionMode choiceActionMode;

    public MzRecyclerView(Context context) {
        super(context);
        init();
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(itemClick);
                child.setOnLongClickListener(itemLongClick);
                showChecked(child, checkedPositions.get(getChildAdapterPosition(child)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View child) {
            int position = getChildAdapterPosition(child);
            if (position == NO_POSITION) {
                return;
            }
            if (choiceActionMode != null) {
                setItemChecked(position, !checkedPositions.get(position));
            } else if (itemClickListener != null) {
                itemClickListener.a(MzRecyclerView.this, child, position, getAdapter().getItemId(position));
            }
        }
    };

    private final OnLongClickListener itemLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View child) {
            int position = getChildAdapterPosition(child);
            if (position == NO_POSITION || !isModal() || multiChoiceListener == null || choiceActionMode != null) {
                return false;
            }
            choiceActionMode = startActionMode(modeCallback);
            if (choiceActionMode == null) {
                return false;
            }
            setItemChecked(position, true);
            return true;
        }
    };

    private final ActionMode.Callback modeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return multiChoiceListener.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return multiChoiceListener.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return multiChoiceListener.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            multiChoiceListener.onDestroyActionMode(mode);
            choiceActionMode = null;
            checkedPositions.clear();
            refreshChecked();
        }
    };

    /** The modal multi-choice modes: 3 (as AbsListView) and 4 (the fork's own). */
    private boolean isModal() {
        return choiceMode >= 3;
    }

    private void setItemChecked(int position, boolean checked) {
        boolean old = checkedPositions.get(position);
        if (checked) {
            checkedPositions.put(position, true);
        } else {
            checkedPositions.delete(position);
        }
        refreshChecked();
        if (old != checked && choiceActionMode != null && multiChoiceListener != null) {
            multiChoiceListener.a(choiceActionMode, position, getAdapter().getItemId(position), checked);
        }
    }

    private void refreshChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            showChecked(child, checkedPositions.get(getChildAdapterPosition(child)));
        }
    }

    private static void showChecked(View child, boolean checked) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        } else {
            child.setActivated(checked);
        }
    }

    public void setOnItemClickListener(h listener) {
        itemClickListener = listener;
    }

    public void setMultiChoiceModeListener(g_2 listener) {
        multiChoiceListener = listener;
    }

    /** Sets the choice mode; a change ends a running choice action mode and clears the checks. */
    public void setChoiceMode(int mode) {
        if (choiceMode != mode && choiceActionMode != null) {
            choiceActionMode.finish();
        }
        choiceMode = mode;
        checkedPositions.clear();
        refreshChecked();
    }

    /** Whether dragging over items may check them; kept with the list. */
    public void setEnableDragSelection(boolean enabled) {
        dragSelection = enabled;
    }

    public int getCheckedItemCount() {
        return checkedPositions.size();
    }

    /** The checked positions (only checked ones are present). */
    public SparseBooleanArray getCheckedItemPositions() {
        return checkedPositions;
    }

    /** The adapter's item count, 0 without an adapter. */
    public int getCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /** Checks every item. */
    public void f() {
        for (int i = 0; i < getCount(); i++) {
            checkedPositions.put(i, true);
        }
        refreshChecked();
    }

    /** Unchecks every item. */
    public void g() {
        checkedPositions.clear();
        refreshChecked();
    }

    /** addItemDecoration */
    public void a(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }
}
