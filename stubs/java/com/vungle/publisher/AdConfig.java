/* Stand-in for the Vungle SDK's AdConfig (the SDK is not to be had here): the settings of one play. */
package com.vungle.publisher;

public class AdConfig {
    boolean soundEnabled = true;
    boolean backButtonImmediatelyEnabled = false;
    boolean incentivized = false;
    String incentivizedUserId = null;
    String placement = null;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setIncentivizedUserId(String userId) {
        this.incentivizedUserId = userId;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
