// Stand-in for the host platform: the new-UI choice that holds for this session only.
package com.intellij.ui

object NewUiValue {
  @Volatile
  internal var override: Boolean? = null

  @JvmStatic
  fun overrideNewUiForOneRemDevSession(newUi: Boolean) {
    override = newUi
  }
}
