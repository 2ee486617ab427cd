/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.jetbrains.codec;

public interface BitEquatable {
}
