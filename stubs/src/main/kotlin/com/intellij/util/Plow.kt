// Stand-in for the host platform: a lazy stream over what a processing function hands out.
package com.intellij.util

class Plow<T> private constructor(private val producer: (Processor<in T>) -> Boolean) {
  fun <R> mapNotNull(transform: (T) -> R?): Plow<R> =
    Plow { processor -> producer(Processor { item -> transform(item)?.let { processor.process(it) } ?: true }) }

  /** The first item that [predicate] accepts; the producer stops there. */
  fun find(predicate: (T) -> Boolean): T? {
    var found: T? = null
    producer(Processor { item -> if (predicate(item)) { found = item; false } else true })
    return found
  }

  companion object {
    @JvmStatic
    fun <T> of(producer: (Processor<in T>) -> Boolean): Plow<T> = Plow(producer)
  }
}
