// Stand-in for the host SQL plug-in: a list helper.
package com.intellij.sql

/** The index of the first item that matches [predicate], or -1. */
fun <T> List<T>.indexOf(predicate: (T) -> Boolean): Int = indexOfFirst(predicate)
