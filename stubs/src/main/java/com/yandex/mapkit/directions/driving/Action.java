package com.yandex.mapkit.directions.driving;

/**
 * Stand-in for the driving maneuvers of the Yandex MapKit SDK, which no registry here serves: the
 * maneuvers that Icons.getActionIcon maps to icons, plus the straight-on default.
 */
public enum Action {
    STRAIGHT, SLIGHT_LEFT, SLIGHT_RIGHT, LEFT, RIGHT, HARD_LEFT, HARD_RIGHT, UTURN_LEFT, UTURN_RIGHT,
    ENTER_ROUNDABOUT, LEAVE_ROUNDABOUT, BOARD_FERRY, LEAVE_FERRY, EXIT_LEFT, EXIT_RIGHT, FINISH
}
