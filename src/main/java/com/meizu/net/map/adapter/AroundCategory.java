/*
 * Pairs a category's display name and icon URL with a tag of any type T. It resolves a local
 * drawable for the category by looking up its exact name in a static table. The table holds
 * Chinese names in simplified and traditional characters as well as English names. Different
 * spellings of one category map to the same drawable.
 */
package com.meizu.net.map.adapter;

import com.meizu.net.map.R;

import java.util.HashMap;

public class AroundCategory<T> {

    public String name;
    public String iconUrl;
    public T tag;

    public AroundCategory(String name, String iconUrl,T t){
        this.name = name;
        this.iconUrl = iconUrl;
        this.tag = t;
    }


    /**
     * Shared by every instance. It is filled on the first lookup and only read after that.
     */
    private final static HashMap<String, Integer> ICON_MAP = new HashMap<String, Integer>();

    private static int findIconRes( String name){
        // A non-empty map is taken to mean the table is already filled, so the entries are added
        // on the first call only.
        if( ICON_MAP.size() == 0){

            ICON_MAP.put("美食",R.drawable.ar_icon_snack);
            ICON_MAP.put("停车场",R.drawable.ar_icon_parking);
            ICON_MAP.put("公交地铁",R.drawable.ar_icon_subway);
            ICON_MAP.put("电影院",R.drawable.ar_icon_movie);
            ICON_MAP.put("景点",R.drawable.ar_icon_view_spot);
            ICON_MAP.put("酒店",R.drawable.ar_icon_hotel);
            ICON_MAP.put("银行",R.drawable.ar_icon_bank);
            ICON_MAP.put("加油站",R.drawable.ar_icon_gasstation);

            ICON_MAP.put("Food",R.drawable.ar_icon_snack);
            ICON_MAP.put("Gourmet Food",R.drawable.ar_icon_snack);

            ICON_MAP.put("Parking",R.drawable.ar_icon_parking);
            ICON_MAP.put("Bus Metro",R.drawable.ar_icon_subway);
            ICON_MAP.put("Cinema",R.drawable.ar_icon_movie);
            ICON_MAP.put("Attractions",R.drawable.ar_icon_view_spot);
            ICON_MAP.put("Hotel",R.drawable.ar_icon_hotel);
            ICON_MAP.put("Bank",R.drawable.ar_icon_bank);

            ICON_MAP.put("Petrol Station",R.drawable.ar_icon_gasstation);
            ICON_MAP.put("Gas Station",R.drawable.ar_icon_gasstation);

            ICON_MAP.put("電影院",R.drawable.ar_icon_movie);
            ICON_MAP.put("景點",R.drawable.ar_icon_view_spot);
            ICON_MAP.put("停車場",R.drawable.ar_icon_parking);
            ICON_MAP.put("公交地鐵",R.drawable.ar_icon_subway);
            ICON_MAP.put("銀行",R.drawable.ar_icon_bank);

            ICON_MAP.put("全部分类",R.drawable.ar_icon_bank);
            ICON_MAP.put("All type",R.drawable.ar_icon_bank);
        }

        // The lookup is exact and case-sensitive: "food" misses the "Food" key. A null name also
        // misses, and both cases fall back to the add icon.
        Integer icon = ICON_MAP.get(name);
        if( icon == null){
            return R.drawable.ar_icon_add;
        }else{
            return icon;
        }
    }

    /**
     * Resolved from the current name on each call, so reassigning the public name field changes
     * the icon returned.
     */
    public int getIconRes() {
        return findIconRes(this.name);
    }

}
