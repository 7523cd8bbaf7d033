/*
 * Singleton that keeps a stack of FragmentState pages, one per pushed tag. push builds the page
 * from the tag, appends it and runs dedupeStack. dedupeStack tells the listener the stack changed,
 * then searches a copy of the stack for an earlier run of pages that repeats the run ending at the
 * top. It reports the matched index ranges through onPagesRemoved, and pageStack itself is left
 * unchanged. clear sets the stack to null, so every accessor checks for null, and push builds a
 * new stack.
 */
package com.meizu.net.map.bottom;

import com.meizu.net.map.exception.PageException;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants;

import java.util.LinkedList;

public class PageController{
    public static final String TAG = PageController.class.getSimpleName();

    private static PageController instance;

    private LinkedList<FragmentState> pageStack = new LinkedList<FragmentState>();
    private PageListener listener;

    private PageController() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static PageController getInstance() {
        if (instance == null) instance = new PageController();
        return instance;
    }

    /**
     * The tag must contain "_frag" in any case, or a PageException is thrown. A tag starting
     * exactly with "map_view_frag_" becomes a MapViewPage whose mode is the enum constant named by
     * the rest of the tag, so "map_view_frag_NORMAL" gives NORMAL. Any suffix that is not a
     * constant name makes valueOf throw IllegalArgumentException.
     */
    public FragmentState push(String tag) {
        FragmentState fState;
        if (tag.toLowerCase().contains("_frag")) {
            if (tag.startsWith("map_view_frag_")) {
                String modeName = tag.substring("map_view_frag_".length());
                MapViewPage mapViewPage = new MapViewPage(tag, MapConstants.MapMode.valueOf(modeName));
                fState = mapViewPage;
            } else {
                fState = new FragmentState(tag);
            }
        } else {
            throw new PageException("PageController exist error when use entryPage") {};
        }
        // clear() leaves pageStack null, so it is rebuilt before adding.
        if (pageStack == null) pageStack = new LinkedList<FragmentState>();
        pageStack.add(fState);
        Logger.i(TAG, "before simply=" + pageStack.toString());
        checkStack();

        return fState;
    }

    /**
     * Returns null when the stack is empty or has been cleared.
     */
    public FragmentState pop() {
        FragmentState fState = null;
        if (pageStack != null && pageStack.size() > 0) {
            fState = pageStack.pollLast();
            Logger.i(TAG, "exit Page=" + pageStack.toString());
        }
        return fState;
    }

    public FragmentState peek() {
        if (pageStack != null && pageStack.size() > 0) {
            return pageStack.getLast();
        }
        return null;
    }
    
    /**
     * The page just below the top, or null when fewer than two pages are stacked.
     */
    public FragmentState peekPrevious() {
        if (pageStack != null && pageStack.size() >= 2) {
            return pageStack.get(pageStack.size() - 2);
        }
        return null;
    }

    /**
     * Scans from the top down and returns the nearest MapViewPage, or null if there is none.
     */
    public MapViewPage getLastMapViewPage() {
        MapViewPage viewPage = null;
        if (pageStack != null && pageStack.size() > 0) {
            for (int i = pageStack.size() - 1; i >= 0; i--) {
                if (pageStack.get(i) instanceof MapViewPage) {
                    viewPage = (MapViewPage) pageStack.get(i);
                    break;
                }
            }
        }
        return viewPage;
    }

    /**
     * Same top-down scan as getLastMapViewPage, but falls back to NORMAL instead of null.
     */
    public MapConstants.MapMode getLastMapMode() {
        MapConstants.MapMode mode = MapConstants.MapMode.NORMAL;
        if (pageStack != null && pageStack.size() > 0) {
            for (int i = pageStack.size() - 1; i >= 0; i--) {
                if (pageStack.get(i) instanceof MapViewPage) {
                    mode = ((MapViewPage) pageStack.get(i)).getMode();
                    break;
                }
            }
        }
        return mode;
    }

    /**
     * Gives -1 both after clear and on an empty stack, because size 0 minus 1 is -1.
     */
    public int getTopIndex() {
        return pageStack == null ? -1 : pageStack.size() - 1;
    }

    /**
     * Unlike clear, this also drops the listener.
     */
    public void reset() {
        listener = null;
        clear();
    }

    public void clear() {
        if (pageStack != null) {
            pageStack.clear();
            pageStack = null;
        }
    }

    private void checkStack() {
        if (pageStack != null && pageStack.size() > 0) {
            dedupeStack();
        }
    }

    /**
     * Copies the pages from startIndex to endIndex, both inclusive, into new instances, so the
     * search can work on the copies. It returns null when the range falls outside the stack.
     */
    private LinkedList copyPages(LinkedList<FragmentState> pageStack, int startIndex, int endIndex) {
        LinkedList<FragmentState> pages = new LinkedList<FragmentState>();
        if (startIndex >= 0 && endIndex <= (pageStack.size() - 1)) {
            for (int i = startIndex; i <= endIndex; i++) {
                FragmentState tPage = pageStack.get(i);
                if (tPage instanceof MapViewPage) {
                    pages.add(new MapViewPage().copyFromMapView(tPage));
                } else {
                    pages.add(new FragmentState().copyFrom(tPage));
                }
            }
        } else {
            pages = null;
            Logger.i(TAG, "copylist return null");
        }
        return pages;
    }

    // Looks for a repeated run of pages ending at the top of the stack and reports it to the listener
    private void dedupeStack() {
        // Fired on every push, before any matching and whether or not a repeat is found.
        if (listener != null) listener.onStackChanged();

        if (pageStack.size() >= 2) {
            LinkedList<FragmentState> tPageStack = copyPages(pageStack, 0, pageStack.size() - 1);
            // The top page is always the tail, and only head positions in the upper half are
            // tried. For size 6, headId takes 5, 4 and 3.
            for (int headId = tPageStack.size() - 1; headId > tPageStack.size() / 2 - 1; headId--) {
                FragmentState pageHead = tPageStack.get(headId);
                FragmentState pageTail = tPageStack.get(tPageStack.size() - 1);

                boolean tailNext = false;
                // When at least one page lies strictly between head and top, and any of those
                // equals head or tail, this head is skipped.
                if (tPageStack.size() - 1 - headId > 1) {
                    for (int i = tPageStack.size() - 2; i > headId; i--) {
                        if (tPageStack.get(i).equals(pageHead)
                                || tPageStack.get(i).equals(pageTail)) {
                            tailNext = true;
                            break;
                        }
                    }
                }
                // The first head for which a match is found ends the search. With A B A B, headId
                // 3 fails, then headId 2 (head A, tail B) matches indices 0 and 1.
                if (!tailNext && removeMatchedPages(pageHead, pageTail, tPageStack, headId - 1, true)) {
                    break;
                }
            }

            // Drops the temporary copies made by copyPages.
            tPageStack.clear();
        }
    }

    // Reports the indices between a page equal to pageHead and startIndex (equal to pageTail), then repeats below them
    private boolean removeMatchedPages(FragmentState pageHead, FragmentState pageTail, LinkedList<FragmentState> tPageStack, int startIndex, boolean existRemoved) {
        if (tPageStack == null || tPageStack.size() < 2 || startIndex < 0) {
            return false;
        }
        boolean tailMatcherHead = pageTail.equals(tPageStack.get(startIndex));
        boolean isHeadContained = false;
        int id = startIndex;
        if (tailMatcherHead) {
            for (id = startIndex; id >= 0; id--) {
                // tailMatcherHead is already true in this branch, so the test reduces to comparing
                // pageHead with the page at id.
                isHeadContained = pageHead.equals(tPageStack.get(id)) & tailMatcherHead;
                if (isHeadContained) break;
            }
        } else {
            // Has no effect, because isHeadContained stays false and the method returns false.
            id = 0;
        }
        if (isHeadContained) {
            int[] matchedIndices = new int[startIndex - id + 1];
            int cnt = 0;
            // id moves along with i, so the log prints each reported index.
            for (int i = id; i <= startIndex; id++, i++, cnt++) {
                Logger.i(TAG, "matched index==" + id);
                matchedIndices[cnt] = i;
            }
            if (listener != null) {
                listener.onPagesRemoved(matchedIndices, existRemoved);
            }
            // Searches again just below the run found, with existRemoved false, to report an
            // earlier copy of the same run. In the A B A B case startIndex becomes -1 and the call
            // returns false.
            removeMatchedPages(pageHead, pageTail, tPageStack, startIndex - cnt, false);
            return true;
        }
        return false;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Indices refer to the copied stack and are listed in ascending order.
     */
    public interface PageListener{
        public void onPagesRemoved(int[] indices, boolean existRemoved);

        public void onStackChanged();
    }
}
