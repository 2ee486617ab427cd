// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers

fun <T : Any> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}

fun <T : Any> sequenceOfNotNull(element: T?): Sequence<T> = if (element == null) emptySequence() else sequenceOf(element)

/** The list, or null when it is null or empty. */
fun <T> List<T>?.nullize(): List<T>? = if (isNullOrEmpty()) null else this
