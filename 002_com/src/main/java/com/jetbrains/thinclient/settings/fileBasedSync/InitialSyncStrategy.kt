/*
 * The three choices for how an initial settings sync handles one file.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

enum class InitialSyncStrategy {
  COPY_TO_BACKEND,
  DELETE_ON_BACKEND,
  NOT_REQUIRED,
}
