/*
 * Pairs a page, fixed at construction, with a kind that setKind can change later; neither is
 * checked for null.
 */
package com.meizu.net.routelibrary.route.model;

public class ViewState {
    private ViewPage page;
    private ViewKind kind;

    /**
     * Page and kind are separate enums, so any pairing can be constructed.
     */
    public enum ViewPage {
        ViewPath,
        ViewLocationMain,
    }

    public enum ViewKind {
        ViewWalk,
        ViewWalkDetail,
        ViewCar,
        ViewCarDetail,
        ViewBusList,
        ViewBusDetail,
        ViewBusMap,
        ViewLocationLayout,
    }

    public ViewState(ViewPage page, ViewKind kind) {
        this.page = page;
        this.kind = kind;
    }

    public ViewPage getPage() {
        return page;
    }

    public ViewKind getKind() {
        return kind;
    }

    public void setKind(ViewKind kind) {
        this.kind = kind;
    }
}
