/*
 * Holds the current drawing stage and gives the stage that follows it.
 */
package com.meizu.net.routelibrary.route.b;

public class RouteStage {
    /**
     * Volatile because it is set on the thread calling RouteWorker and read on the worker thread.
     */
    private volatile int stage;

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }

    // stage order: 1 -> 2 -> 3 -> 5 -> 6 -> 7; any other stage starts again at 1
    public int getNextStage() {
        switch (stage) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 1;
        }
    }
}
