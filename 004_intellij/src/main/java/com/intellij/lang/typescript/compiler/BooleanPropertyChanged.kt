/*
 * Enum twin of a Boolean; fromBoolean maps true to ENABLED, false to DISABLED.
 */
package com.intellij.lang.typescript.compiler

enum class BooleanPropertyChanged(val value: Boolean) {
    ENABLED(true), DISABLED(false);

    companion object {
        fun fromBoolean(value: Boolean) = if (value) ENABLED else DISABLED
    }
}
