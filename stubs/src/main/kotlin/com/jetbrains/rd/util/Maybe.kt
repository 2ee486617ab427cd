// Stand-in for the rd protocol library: a value that may be missing.
package com.jetbrains.rd.util

sealed class Maybe<out T> {
  abstract val asNullable: T?

  data object None : Maybe<Nothing>() {
    override val asNullable: Nothing? get() = null
  }

  data class Just<out T>(val value: T) : Maybe<T>() {
    override val asNullable: T get() = value
  }
}
