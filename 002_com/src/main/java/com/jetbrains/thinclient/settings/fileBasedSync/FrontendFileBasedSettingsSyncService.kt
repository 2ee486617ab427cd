/*
 * Holds a volatile integer flag that any thread can read through getFlag.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

object FrontendFileBasedSettingsSyncService {
  @Volatile
  internal var flag: Int = 0

  fun getFlag(): Int = flag
}
