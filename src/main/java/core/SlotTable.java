package core;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Table of slots keyed by their OBD index.
 */
class SlotTable {

    /**
     * Prebuilt indexes for all slots
     *
     * @see #getIndexes()
     */
    private static final int[] indexes = {0, 1, 2, 3, 4};

    /**
     * Slots are keyed by OBD index, so put replaces any slot already under that index and count
     * never exceeds the number of distinct indexes.
     */
    private final Map<Short, Slot> slotMap = new HashMap<>();

    private int capacity = 0;

    /**
     * Fixed at construction; getCapacity reports it, and put copies it into every slot it stores.
     */
    private final int slots;

    /**
     * Creates a SlotTable with a capacity necessary to hold the supplied
     * number of slots.
     *
     * @param slots size to set for this table
     */
    SlotTable(int slots) {
        this.slots = slots;
    }

    /**
     * Shared array of slot indexes, sliced for iteration in other classes.
     *
     * @return indexes from 0 to 4
     */
    protected static int[] getIndexes() {
        // Returns the shared array itself, so a caller writing into it changes the indexes seen by
        // every other caller.
        return indexes;
    }

    /**
     * Gets the slots the table contains.
     *
     * @return the slots
     */
    protected Slot[] getSlots() {
        // A fresh array each call, in HashMap iteration order rather than index order.
        return slotMap.values().toArray(new Slot[slotMap.size()]);
    }

    /**
     * Gets the capacity of this SlotTable. This is the maximum number of slots
     * that should be added to this table.
     *
     * @return the capacity of the SlotTable
     */
    protected int getCapacity() {
        return slots;
    }

    /**
     * Finds a slot
     *
     * @param obdIndex OBD index of slot to find
     * @return the slot with the supplied index or null if not found
     */
    protected Slot findSlot(short obdIndex) {
        return slotMap.get(obdIndex);
    }

    /**
     * The number of slots
     *
     * @return the count of slots
     */
    protected int count() {
        return slotMap.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof SlotTable) {
            SlotTable other = (SlotTable) o;
            // Tables must have the same capacity and slot count. Then every slot of the other
            // table must equal the slot under the same index here, except indexes the Validator
            // ignores.
            if (other.getCapacity() == slots && other.count() == count()) {
                for (Slot slot : other.getSlots()) {
                    if (!Validator.isIgnoredIndex(slot.getObdIndex())
                            && !slot.equals(slotMap.get(slot.getObdIndex()))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Add a slot to the table. The slot is given the table's number of slots
     * and is stored with its OBD index as the key, replacing any existing
     * slot with the same index.
     *
     * @param slot The slot to add
     * @return the slot previously stored under the same index, or null
     */
    protected Slot put(Slot slot) {
        // The slot count is set before storing, so every stored slot carries this table's size.
        slot.setSlotCount(slots);
        return slotMap.put(slot.getObdIndex(), slot);
    }
}
