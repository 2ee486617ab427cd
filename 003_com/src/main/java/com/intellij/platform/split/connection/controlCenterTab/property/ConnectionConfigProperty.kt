package com.intellij.platform.split.connection.controlCenterTab.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property

/** A connection setting as the tab edits it: its name and its value as text, read as a [T]. */
abstract class ConnectionConfigProperty<T>(val name: String, initialText: String) {
  /**
   * Holds the raw text, which need not parse as T; reading it as T is left to callers.
   */
  val value: Property<String> = Property(initialText)

  /** Calls [handler] with the text whenever it changes. */
  fun subscribeOnChange(lifetime: Lifetime, handler: (Property<String>) -> Unit) {
    // The handler gets the property itself, so it reads the current text.
    value.change.advise(lifetime) { handler(value) }
  }
}

/** A setting in whole numbers, shown with its [suffix]. */
class ConnectionConfigIntProperty(name: String, initialValue: Int, val suffix: String) :
  ConnectionConfigProperty<Int>(name, initialValue.toString())

/** A setting of a duration: an amount in the text and its [unit]. */
class ConnectionConfigDurationProperty(name: String, initialAmount: Long, initialUnit: kotlin.time.DurationUnit) :
  ConnectionConfigProperty<kotlin.time.Duration>(name, initialAmount.toString()) {
  /**
   * A separate property, so changing the unit leaves the amount text as it is.
   */
  val unit: Property<kotlin.time.DurationUnit> = Property(initialUnit)
}
