/*
 * Lists the maneuver types a route step can show, from start to end.
 */
package com.meizu.net.routelibrary.route;

public enum TurnAction {
    START, 
    AHEAD,
    LEFT,
    LEFT_FRONT,
    LEFT_BEHIND,
    LEFT_TURN_ROUND,
    RIGHT,
    RIGHT_FRONT,
    RIGHT_BEHIND,
    RIGHT_TURN_ROUND,
    ROUNDABOUT,
    END
}
