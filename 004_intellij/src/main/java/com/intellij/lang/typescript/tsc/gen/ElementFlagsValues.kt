/*
 * Defines single-bit element flags and public masks built from them, read through getters.
 */
package com.intellij.lang.typescript.tsc.gen

object ElementFlagsValues {
  private val Required: Int = 1
  private val Optional: Int = 2
  private val Rest: Int = 4
  private val Variadic: Int = 8

  val required get() = Required
  val optional get() = Optional
  val rest get() = Rest
  val variadic get() = Variadic

  /**
   * Masks: fixed is 1 or 2 = 3, variable is 4 or 8 = 12, nonRequired is 14, nonRest is 11; the
   * getters run after the object is set up, so the later declarations are already set.
   */
  val fixed get() = Fixed
  val variable get() = Variable
  val nonRequired get() = NonRequired
  val nonRest get() = NonRest

  /** Fixed-length element */
  private val Fixed: Int = Required or Optional

  /** Variadic element */
  private val Variable: Int = Rest or Variadic

  /** Element that is not required */
  private val NonRequired: Int = Optional or Rest or Variadic

  /** Element that is not rest */
  private val NonRest: Int = Required or Optional or Variadic

}
