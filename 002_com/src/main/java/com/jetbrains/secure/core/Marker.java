package com.jetbrains.secure.core;

/**
 * This is an empty interface.
 */
public interface Marker {

}
