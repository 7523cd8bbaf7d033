/*
 * Adds fast-scroll section indexing to the city list: the constructor precomputes the starting
 * list position of each group, and isEnabled makes rows of pinned view types unselectable.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexedSectionAdapter extends CitySwitchAdapter implements SectionIndexer {
    private HashMap<Integer, Integer> sectionPositions;
    private String[] sections = null;

    public IndexedSectionAdapter(Context context, String[] groups, ArrayList<ArrayList<String>> items) {
        super(context, groups, items);
        sectionPositions = new HashMap<Integer, Integer>();
        this.sections = groups;
        int cumulator = 0;

        // 创建分组位置索引
        for (int i = 0; i < items.size(); i++) {
            if (i > 0 && items.get(i).size() != 0) {
                cumulator++;
            }
            if (items.get(i).size() == 0) {
                sectionPositions.put(i, cumulator + 1);
            } else {
                sectionPositions.put(i, cumulator);
            }
            cumulator += items.get(i).size();
        }
    }

    @Override
    public int getPositionForSection(int paramInt) {
        return sectionPositions.containsKey(paramInt) ? sectionPositions.get(paramInt) : -1;
    }

    @Override
    public int getSectionForPosition(int paramInt) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public boolean isEnabled(int position) {
        int viewType = getItemViewType(position);
        if (isItemViewTypePinned(viewType)) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }
}
