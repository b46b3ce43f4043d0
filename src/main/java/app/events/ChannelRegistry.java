/*
 * Keeps channels by string key in a HashMap and finds them by key or by channel number.
 */
package app.events;

import java.util.HashMap;
import java.util.Map;

public class ChannelRegistry {

    private HashMap<String, Channel> channels = new HashMap<>();


    public Channel addChannel(String key, int channelNumber, String unit) {
        Channel channel = new Channel(channelNumber);
        channel.unit = unit;

        // Adding under an existing key replaces the earlier channel.
        channels.put(key, channel);
        return channel;
    }

    public Channel findChannel(String key) {
        return channels.get(key);
    }

    /**
     * Linear scan over all entries. When several channels share a number, the last one met in
     * HashMap order wins, and null means none matched.
     */
    public Channel findChannelByNumber(int channelNumber) {
        Channel channel = null;
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            Channel c = entry.getValue();
            if(c.channelNumber == channelNumber) {
                channel = c;
            }
        }
        return channel;
    }
}
