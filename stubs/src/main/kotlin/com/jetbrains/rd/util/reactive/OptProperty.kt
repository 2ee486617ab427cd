// Stand-in for the rd protocol library: a property whose value may be set later; here it starts with one.
package com.jetbrains.rd.util.reactive

class OptProperty<T>(initial: T) : Property<T>(initial)
