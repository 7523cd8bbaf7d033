/*
 * Holds a page name; equals, compareTo and compareName match pages by that name alone, and
 * copyFrom overwrites this name from another page.
 */
package com.meizu.net.map.bottom;

import android.text.TextUtils;

public class Page implements Comparable{

    private String name;

    @Override
    public int compareTo(Object another) {
        return compareName((Page) another);
    }

    public Page(){

    }

    public Page(String name){
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns 0 only for a non-null page with an equal name, else -1: a match test, not an
     * ordering.
     */
    public int compareName(Page another){
        if(another == null ||  !TextUtils.equals(this.name,another.getName())){
            return -1;
        } else return 0;
    }

    @Override
    public boolean equals(Object o) {
        return ((o instanceof Page) && ((Page) o).getName().equals(this.name));
    }


    public Page copyFrom(Page page){
        this.name = page.name;
        return this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
