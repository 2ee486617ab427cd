/*
 * Chooses an initial sync strategy from one file's frontend and backend contents.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

interface InitialSyncStrategyProvider {
  fun getStrategy(snapshot: SettingsFileSnapshot): InitialSyncStrategy
}
