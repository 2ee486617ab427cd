/*
 * Maps a registry string to the Delimiter with that trimmed value; null or an unknown value falls
 * back to GREATER.
 */
@file:JvmName("JSMonorepoNameUtilsKt")

package com.intellij.javascript.nodejs.monorepo

internal fun parseDelimiter(value: String?): Delimiter {
  val trimmedValue = value?.trim()
  return Delimiter.entries.firstOrNull { it.value == trimmedValue } ?: Delimiter.GREATER
}
