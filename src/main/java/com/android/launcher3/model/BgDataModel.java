/*
 * Holds the desktop items that have been loaded, keyed by id, in one shared map. Callers lock on
 * the BgDataModel instance while they read or change the map.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The loaded desktop items. Lock on this object while reading or changing them.
 */
public class BgDataModel {
    public final ItemInfoMap itemsIdMap = new ItemInfoMap();

    /**
     * Items by id; iterating it gives the items.
     */
    public static class ItemInfoMap extends LinkedHashMap<Long, ItemInfo> implements Iterable<ItemInfo> {
        @Override
        public Iterator<ItemInfo> iterator() {
            // Iteration goes over the live values view in insertion order. Any loop over it must
            // hold the model's lock, or a concurrent put or remove can break the iteration.
            return values().iterator();
        }
    }
}
