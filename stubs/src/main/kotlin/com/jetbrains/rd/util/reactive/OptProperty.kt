// Stand-in for the rd protocol library: a property whose value may be set later; here it starts with one.
package com.jetbrains.rd.util.reactive

class OptProperty<T>(initial: T) : Property<T>(initial) {
  /** The property's value, or null while it has none. */
  val valueOrNull: T? get() = value
}

/** The property's value, or [default] while it has none. */
fun <T> OptProperty<T>.valueOrDefault(default: T): T = value ?: default
