// Stand-in for the dynamic-grid library's adapter base: a BaseAdapter over a list of items laid out
// in a given number of columns, whose items the DynamicGridView can reorder by dragging. Items have
// stable ids (kept across reordering), so a moved cell keeps its identity.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private final Map<Object, Long> ids = new IdentityHashMap<Object, Long>();
    private long nextId;
    private final int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        if (items != null) {
            for (Object item : items) {
                this.items.add(item);
                idOf(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idOf(items.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** The adapter's own list of items (not a copy). */
    public List<Object> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Whether the item at this position may be moved; all may, unless a subclass says otherwise. */
    public boolean canReorder(int position) {
        return true;
    }

    /** Moves the item at originalPosition to newPosition, shifting the items between. */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition < 0 || newPosition < 0 || originalPosition >= items.size() || newPosition >= items.size()) {
            return;
        }
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }

    private long idOf(Object item) {
        Long id = ids.get(item);
        if (id == null) {
            id = nextId++;
            ids.put(item, id);
        }
        return id;
    }
}
