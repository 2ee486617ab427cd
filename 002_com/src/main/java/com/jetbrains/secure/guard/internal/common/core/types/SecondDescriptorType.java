/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.jetbrains.secure.guard.internal.common.core.types;

public class SecondDescriptorType {
}
