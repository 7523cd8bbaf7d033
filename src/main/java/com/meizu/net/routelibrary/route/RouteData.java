package com.meizu.net.routelibrary.route;

import java.util.ArrayList;
import java.util.List;

/**
 * A route turned into list rows: built from a path P and the start and end names, it holds a start
 * row, one row (I) per step and an end row, with the route's distance and duration texts.
 * Subclasses fill the rows in loadSteps, addStartItem and addEndItem, which run from this
 * constructor in that order.
 */
public abstract class RouteData<P, I> {

    /**
     * Kind of a row: the start row, a step of the route, or the end row.
     */
    public enum StepType {
        START, STEP, END
    }

    protected P path;
    protected String startName;
    protected String endName;
    protected String distanceText;
    protected String durationText;
    private final List<I> steps = new ArrayList<I>();

    protected RouteData(P path, String startName, String endName) {
        this.path = path;
        this.startName = startName;
        this.endName = endName;
        loadSteps();
        addStartItem();
        addEndItem();
    }

    /**
     * Adds a row per step of path and sets the distance and duration texts.
     */
    protected abstract void loadSteps();

    /**
     * Adds the start row through addStartStep.
     */
    protected abstract void addStartItem();

    /**
     * Adds the end row through addEndStep.
     */
    protected abstract void addEndItem();

    protected void addStep(I step) {
        steps.add(step);
    }

    /**
     * Puts the row first.
     */
    protected void addStartStep(I step) {
        steps.add(0, step);
    }

    /**
     * Puts the row last.
     */
    protected void addEndStep(I step) {
        steps.add(step);
    }

    public List<I> getSteps() {
        return steps;
    }

    public P getPath() {
        return path;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }
}
