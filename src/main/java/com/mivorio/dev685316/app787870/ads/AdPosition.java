/*
 * One position, CONTENT, the only place a banner goes.
 */
package com.mivorio.dev685316.app787870.ads;

/**
 * Where on a screen a banner ad goes.
 */
public enum AdPosition {
    CONTENT
}
