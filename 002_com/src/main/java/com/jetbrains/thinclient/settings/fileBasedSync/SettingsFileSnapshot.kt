package com.jetbrains.thinclient.settings.fileBasedSync

/** The content of one settings file on the frontend and on the backend when the sync starts. */
class SettingsFileSnapshot(val localContent: ByteArray, val remoteContent: ByteArray)
