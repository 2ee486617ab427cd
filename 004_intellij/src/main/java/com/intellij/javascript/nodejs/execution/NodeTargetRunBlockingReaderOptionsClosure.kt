/*
 * Reader options for target process output: the reader blocks on reads and passes raw chunks with
 * line separators intact.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.util.io.BaseDataReader
import com.intellij.util.io.BaseOutputReader

class NodeTargetRunBlockingReaderOptionsClosure : BaseOutputReader.Options() {
  override fun policy(): BaseDataReader.SleepingPolicy = BaseDataReader.SleepingPolicy.BLOCKING

  override fun splitToLines() = false
  override fun withSeparators(): Boolean = true
}
