/*
 * Direction of the last tap on a slider end label.
 */
package com.mivinor.trackers;

enum TrackerProgress {
    INCREASE, DECREASE, NO_CHANGE
}
