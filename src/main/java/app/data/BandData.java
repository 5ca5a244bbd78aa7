/*
 * Holds the four scores read from the band; the setters store values without checks, and toString
 * prints all four in field order.
 */
package app.data;

/** The band's condition scores: condition, sleep index, total sleep (minutes) and recovery. */
public class BandData {
    public int condition;
    public int sleepIndex;
    public int sleepTotalTime;
    public int recover;

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setSleepIndex(int sleepIndex) {
        this.sleepIndex = sleepIndex;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public void setRecover(int recover) {
        this.recover = recover;
    }

    @Override
    public String toString() {
        return "BandData{condition=" + condition + ", sleepIndex=" + sleepIndex + ", sleepTotalTime=" + sleepTotalTime + ", recover=" + recover + "}";
    }
}
