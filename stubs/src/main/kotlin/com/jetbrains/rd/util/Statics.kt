// Stand-in for the rd protocol library: process-wide instances of a type, the last pushed one in force.
package com.jetbrains.rd.util

import kotlin.reflect.KClass

class Statics<T : Any> private constructor() {
  private val stack = ArrayList<T>()

  fun push(value: T) = synchronized(stack) { stack.add(value) }

  fun get(): T? = synchronized(stack) { stack.lastOrNull() }

  companion object {
    private val all = HashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: KClass<T>): Statics<T> = synchronized(all) { all.getOrPut(type) { Statics<T>() } as Statics<T> }
  }
}

/** Makes the loggers of the rd library. */
interface ILoggerFactory
