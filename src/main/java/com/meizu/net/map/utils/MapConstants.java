package com.meizu.net.map.utils;

/**
 * Constants of the map page.
 */
public class MapConstants {

    /**
     * What the map page is showing. Page tags carry the constant name as a suffix
     * ("map_view_frag_NORMAL"), so the names must stay as they are.
     */
    public enum MapMode {
        NORMAL,
        ROUTE,
        SEARCH_RESULT,
        SEARCH_RESULT_FOR_FAVORITE,
        SEARCH_RESULT_FOR_LIST_ITEM,
        SEARCH_RESULT_FOR_NEARBY,
        SELECT_ADDRESS,
        SHOW_ADDRESS,
        SHOW_SPECIFIED_ADDRESS,
        INTRESET_NEARBY
    }
}
