/*
 * Orders pictures newest first by comparing the second timestamp to the first, so 200 sorts before
 * 100.
 */
package com.calsatro.mall.util.comparator;

import com.calsatro.mall.model.entity.PhotoEntity;

import java.util.Comparator;

/**
 * The newest picture first.
 */
public class TimestampComparator implements Comparator<PhotoEntity> {
    @Override
    public int compare(PhotoEntity first, PhotoEntity second) {
        return Long.compare(second.getTimestamp(), first.getTimestamp());
    }
}
