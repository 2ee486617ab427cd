/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.jetbrains.secure.guard.internal.common.support;

public interface SessionCapability {
}
