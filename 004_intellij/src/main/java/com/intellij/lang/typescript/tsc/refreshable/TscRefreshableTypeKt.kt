@file:JvmName("TscRefreshableTypeKt")

package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.Type

/**
 * Returns null when the pointer yields no value.
 */
fun <T: Type> TscRefreshableType(chain: TscObjectPointer<*, T>): TscRefreshableType<T>? {
  return chain.getValue(false)?.let { TscRefreshableType(it, chain) }
}

inline fun <reified K: Type> TscRefreshableType<*>.withType(): TscRefreshableType<K> {
  // Throws ClassCastException if the current value is not a K.
  value as K
  @Suppress("UNCHECKED_CAST")
  return this as TscRefreshableType<K>
}

/**
 * Runs [block] on this type viewed as a K; throws ClassCastException if the current value is not a K.
 */
inline fun <reified K: Type, R> TscRefreshableType<*>.withType(block: TscRefreshableType<K>.() -> R): R = withType<K>().block()

/**
 * Same as withType, but returns null instead of throwing on a mismatch.
 */
inline fun <reified K: Type> TscRefreshableType<*>.withTypeSafely(): TscRefreshableType<K>? {
  return if (value is K) {
    @Suppress("UNCHECKED_CAST")
    this as TscRefreshableType<K>
  }
  else {
    null
  }
}
