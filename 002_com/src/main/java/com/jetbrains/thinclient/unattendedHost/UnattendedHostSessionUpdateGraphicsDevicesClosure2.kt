/*
 * Holds a session and a device list and, when invoked as a suspending lambda, publishes that list
 * to the session's graphics devices.
 */
package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes the given graphics devices to the remote control session.
 */
internal class UnattendedHostSessionUpdateGraphicsDevicesClosure2(
  private val session: RemoteControlSession,
  private val devicesModel: List<RemoteGraphicsDeviceModel>
) : suspend (CoroutineScope) -> Unit {
  /**
   * Only hands the list captured at construction to the session; the scope argument is not read.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    session.graphicsDevices.set(devicesModel)
  }
}
