/*
 * Holds eight independent boolean flags, each with its own getter and setter. No method here
 * reads, sets or clears several flags together, so each flag changes only through its own setter.
 */
package com.alronor.mwb300.item;

public class ChangeItem {

    /**
     * Every flag starts true, so a new instance reports all eight as set until a caller clears
     * them one by one.
     */
    private boolean bandDisplay = true;
    private boolean bleAlarm = true;
    private boolean goalStep = true;
    private boolean ppgInterval = true;
    private boolean sleep = true;
    private boolean unit = true;
    private boolean userProfile = true;
    private boolean warningPPG = true;

    public boolean isBandDisplay() {
        return this.bandDisplay;
    }

    public boolean isBleAlarm() {
        return this.bleAlarm;
    }

    public boolean isGoalStep() {
        return this.goalStep;
    }

    public boolean isPpgInterval() {
        return this.ppgInterval;
    }

    public boolean isSleep() {
        return this.sleep;
    }

    public boolean isUnit() {
        return this.unit;
    }

    public boolean isUserProfile() {
        return this.userProfile;
    }

    public boolean isWarningPPG() {
        return this.warningPPG;
    }

    public void setBandDisplay(boolean bandDisplay) {
        this.bandDisplay = bandDisplay;
    }

    public void setBleAlarm(boolean bleAlarm) {
        this.bleAlarm = bleAlarm;
    }

    public void setGoalStep(boolean goalStep) {
        this.goalStep = goalStep;
    }

    public void setPpgInterval(boolean ppgInterval) {
        this.ppgInterval = ppgInterval;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public void setUnit(boolean unit) {
        this.unit = unit;
    }

    public void setUserProfile(boolean userProfile) {
        this.userProfile = userProfile;
    }

    public void setWarningPPG(boolean warningPPG) {
        this.warningPPG = warningPPG;
    }
}
