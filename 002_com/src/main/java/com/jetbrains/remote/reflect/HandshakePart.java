/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.jetbrains.remote.reflect;

public interface HandshakePart {
}
