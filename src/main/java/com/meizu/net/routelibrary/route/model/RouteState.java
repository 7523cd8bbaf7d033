package com.meizu.net.routelibrary.route.model;

/**
 * An entry of the route page stack: the kind of page (route inputs or route results) and the view
 * it currently shows.
 */
public class RouteState {

    /**
     * ViewLocationMain: the start/end input page. ViewPath: the route result pages.
     */
    public enum PageKind {
        ViewLocationMain, ViewPath
    }

    /**
     * What a page shows. The names double as the statistics page names.
     */
    public enum PageView {
        ViewLocationLayout, ViewBusList, ViewBusDetail, ViewBusMap, ViewCar, ViewCarDetail, ViewWalk, ViewWalkDetail
    }

    private final PageKind kind;
    private PageView view;

    public RouteState(PageKind kind, PageView view) {
        this.kind = kind;
        this.view = view;
    }

    public PageKind getKind() {
        return kind;
    }

    public PageView getView() {
        return view;
    }

    public void setView(PageView view) {
        this.view = view;
    }

    @Override
    public String toString() {
        return kind + "-" + view;
    }
}
