/*
 * One callback, given the tapped photo's position in the index.
 */
package com.mivorio.dev685316.app787870;

/**
 * Told by the index's thumbnails which photo was tapped.
 */
public interface PhotoIndexListener {
    void openDetail(int position);
}
