/*
 * Callback contract with two methods: one receives an int reward type and value, and the other
 * takes no arguments.
 */
package com.norvolio.games.tracker;

public interface TrackerListener {
    void onTrackerGetRewardListener(int rewardType, int rewardValue);
    void onTrackerCloseListener();

}
