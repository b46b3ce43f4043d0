/*
 * Mutable channel record holding band limits, step size, unit (default MHz) and number.
 */
package app.events;

public class Channel {
    public int lowerLimit;
    public int upperLimit;
    public int stepSize;
    public String unit = "MHz";
    public int channelNumber;

    Channel(int channelNumber) {
        this.channelNumber = channelNumber;
    }
}
