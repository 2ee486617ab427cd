// Stand-in for the host platform: a property whose values can also be collected as a flow.
package com.intellij.openapi.rd

import kotlinx.coroutines.flow.Flow

interface IPropertyViewWithFlow<T> {
  val value: T

  fun asFlow(): Flow<T>
}
