package com.dev.monster.android.custom.flares;

/**
 * An entry of the FlareProvider's list.
 */
public abstract class FlareItem {
}
