/*
 * Keeps one shared, lazily created stack of pages built from fragment name strings, with lookups
 * for the top page, the page under it and the nearest map page. Each push runs a duplicate scan
 * over a copy of the stack: removeDuplicates picks candidates from the upper half, and
 * removeMatched reports index runs that repeat the top sequence to the PageStackListener. The scan
 * never edits the stack list; only push, pop and clear change it.
 */
package com.meizu.net.map.bottom;

import com.meizu.net.map.crash.RecoverableException;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.MapConstants.MapMode;

import java.util.LinkedList;

public class PageStack {
    private static PageStack instance;
    public static final String TAG = PageStack.class.getSimpleName();


    private LinkedList<Page> pages = new LinkedList<>();

    /**
     * onStackReset fires at the start of every post-push scan; onPagesRemoved gets ascending stack
     * indices, with active true only for the first run of a scan.
     */
    public interface PageStackListener {
        void onStackReset();
        void onPagesRemoved(int[] removed, boolean active);
    }

    public static PageStack getInstance() {
        if (instance == null)
            instance = new PageStack();
        return instance;
    }

    private PageStack() {
    }

    /**
     * Accepts only names containing "_frag" in any letter case. A name such as
     * "map_view_frag_ROUTE" yields a MapViewPage with MapMode.valueOf("ROUTE"), so the suffix must
     * be an exact enum constant name or valueOf throws.
     */
    public Page push(String param) {
        if (!param.toLowerCase().contains("_frag")) {
            throw new RecoverableException("PageController exist error when use entryPage") {
            };
        }
        Page page;
        if (param.startsWith("map_view_frag_")) {
            page = new MapViewPage(param, MapMode.
                    valueOf(param.substring("map_view_frag_".length())));
        } else {
            page = new Page(param);
        }
        // clear() leaves the list null; this recreates it on the next push.
        if (this.pages == null) {
            this.pages = new LinkedList<Page>();
        }
        this.pages.add(page);
        LogUtils.log(TAG, "before simply=" + this.pages.toString());
        removeDuplicatesIfNeeded();
        return page;
    }

    public Page pop() {
        Page page = null;
        if (this.pages != null && this.pages.size() > 0) {
            page = this.pages.pollLast();
            LogUtils.log(TAG, "exit Page=" + this.pages.toString());
        }
        return page;
    }

    public Page peek() {
        Page page = null;
        if (this.pages != null && this.pages.size() > 0) {
            page = this.pages.getLast();

        }
        return page;
    }

    public Page peekPrevious() {
        Page page = null;
        if (this.pages != null && this.pages.size() >= 2) {
            page = this.pages.get(this.pages.size() - 2);
        }
        return page;

    }

    public MapViewPage getTopMapPage() {
        MapViewPage pageItem = null;
        if (this.pages != null && this.pages.size() > 0) {
            for (int i = this.pages.size() - 1; i >= 0; i--) {
                if (this.pages.get(i) instanceof MapViewPage) {
                    pageItem = (MapViewPage) this.pages.get(i);
                    break;
                }
            }
        }
        return pageItem;
    }

    /**
     * Scans top-down like getTopMapPage, so the nearest map page's mode wins; NORMAL when the list
     * is null, empty or holds no map page.
     */
    public MapMode getTopMapMode() {
        if (this.pages != null && this.pages.size() > 0) {
            for (int i = this.pages.size() - 1; i >= 0; i--) {
                if (this.pages.get(i) instanceof MapViewPage) {
                    return ((MapViewPage) this.pages.get(i)).getMode();
                }
            }
            return MapMode.NORMAL;
        }
        return MapMode.NORMAL;
    }


    /**
     * -1 for both a cleared (null) list and an empty one.
     */
    public int getTopIndex() {
        return (pages == null ? -1 : pages.size() - 1);
    }


    public void reset() {
        listener = null;
        clear();
    }

    public void clear() {
        if (pages != null) {
            this.pages.clear();
            this.pages = null;
        }
    }

    private void removeDuplicatesIfNeeded() {
        if (this.pages != null && this.pages.size() > 0) {
            removeDuplicates();
        }
    }

    /**
     * Null when the inclusive range start..end leaves the list; otherwise fresh Page or
     * MapViewPage objects filled via copyFrom.
     */
    private LinkedList copyRange(LinkedList<Page> items, int start, int end) {
        LinkedList items2 = null;
        if (start < 0 || end > items.size() - 1) {
            items2 = null;
            LogUtils.log(TAG, "copylist return null");
        } else {
            items2 = new LinkedList<Page>();
            for (int j = start; j <= end; j++) {
                Page page = items.get(j);
                if (page instanceof MapViewPage) {
                    items2.add(new MapViewPage().copyFrom(page));
                } else {
                    items2.add(new Page().copyFrom(page));
                }
            }
        }
        return items2;
    }

    /**
     * Candidates run from the top down to index size/2, each tested with the top page as target;
     * the first one removeMatched accepts ends the scan. Example: for X,A,B,A,B (threshold 1),
     * candidate B at 4 fails as index 3 is A, then candidate A at 3 finds B at 2 and A at 1, so
     * [1,2] is reported, leaving X,A,B.
     */
    private void removeDuplicates() {
        if (this.listener != null)
            this.listener.onStackReset();

        int size = pages.size();
        if (size >= 2) {
            //复制整个栈
            LinkedList<Page> copyPages = (LinkedList<Page>) copyRange(pages, 0, pages.size() - 1);
            int thresholdIndex= pages.size() / 2 - 1; // 只查找栈的上半部分
            for (int startIndex = copyPages.size() - 1; startIndex > thresholdIndex; startIndex--) {
                Page candidate = copyPages.get(startIndex);
                Page target = copyPages.get(copyPages.size() - 1);

                // 两者之间已出现过候选页或栈顶页时跳过
                boolean crossEqual = false;
                // Skips a candidate if a page between it and the top equals either one, so only
                // the nearest repeat is tried; an adjacent candidate has nothing between.
                if (copyPages.size() - 1 - startIndex > 1) {
                    for (int i = copyPages.size() - 2; i > startIndex; i--) {
                        Page other = copyPages.get(i);
                        if (other.equals(candidate) || other.equals(target)) {
                            crossEqual = true;
                            break;
                        }
                    }
                }
                if (crossEqual)
                    continue;
                if (removeMatched((Page) candidate, (Page) target, (LinkedList<Page>) copyPages, startIndex - 1, true)) {
                    break;
                }
            }
            copyPages.clear();
        }
    }

    /**
     * Succeeds when the page at startIndex equals to and a page equal to from lies at or below it,
     * searching only down to index 1, so index 0 is never reported. The run endIndex..startIndex
     * goes to the listener, then a recursive call with active false looks just below the run for
     * an earlier repeat, still on the unchanged copy. In the example, from=A, to=B, startIndex 2
     * gives [1,2]; the recursion at index 0 finds X, not B, and stops.
     */
    private boolean removeMatched(final Page from, final Page to, final LinkedList<Page> pages, final int startIndex, final boolean active) {
        int endIndex = startIndex;
        boolean foundEqual = false;
        if (pages != null && pages.size() >= 2 && endIndex >= 0) {
            foundEqual = to.equals((Page) pages.get(endIndex));
            if (foundEqual) {
                foundEqual = false;
                for (int i = endIndex; i > 0; i--) {
                    foundEqual = from.equals((Page) pages.get(i));
                    if (foundEqual) {
                        endIndex = i;
                        break;
                    }
                }
            }
            if (foundEqual) {
                int[] removed = new int[startIndex - endIndex + 1];
                for (int i = endIndex, j = 0; i <= startIndex; i++, j++) {
                    LogUtils.log(TAG, "matched index==" + i);
                    removed[j] = i;
                }
                if (this.listener != null) {
                    this.listener.onPagesRemoved(removed, active);
                }
                removeMatched((Page) from, (Page) to,
                        (LinkedList<Page>) pages, startIndex - removed.length, false);
            }
        }
        return foundEqual;
    }

    private PageStackListener listener;

    public void setListener(PageStackListener listener) {
        this.listener = listener;
    }
}
