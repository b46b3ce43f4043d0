/*
 * Builds a fixed set of 25 sample items once, when the class is first loaded, and exposes them
 * both as an ordered list and as a lookup keyed by item id. The static initializer passes each
 * generated item through addItem, so the list and the map are filled together in the same order.
 */
package ru.norrirel.flycontrolcenter.experimental.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DummyContent {

    /**
     * A list of sample (dummy) items.
     */
    public static final List<DummyItem> ITEMS = new ArrayList<>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<>();

    static {
        // Add some sample items.
        for (int i = 1; i <= 25; i++) {
            // Ids run from "1" to "25", so they are unique and the map gets one entry for each
            // list item.
            addItem(createItem(i));
        }
    }

    private static void addItem(DummyItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.itemId, item);
    }

    private static DummyItem createItem(int position) {
        return new DummyItem(String.valueOf(position), "Item " + position, createDetails(position));
    }

    private static String createDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        // Item n gets n extra lines; for example, item 3 yields the header line plus three
        // repeated lines.
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class DummyItem {
        public final String itemId;
        public final String itemName;
        public final String itemDetails;

        public DummyItem(String itemId, String itemName, String itemDetails) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.itemDetails = itemDetails;
        }

        @Override
        public String toString() {
            return itemName;
        }
    }
}
