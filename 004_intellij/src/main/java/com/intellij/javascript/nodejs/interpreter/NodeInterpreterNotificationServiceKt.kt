/*
 * Looks up the shared "Node.js interpreter" notification group and throws AssertionError if it is
 * missing, so callers never get null.
 */
@file:JvmName("NodeInterpreterNotificationServiceKt")

package com.intellij.javascript.nodejs.interpreter

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager

fun getNotificationGroup(): NotificationGroup {
  return NotificationGroupManager.getInstance().getNotificationGroup("Node.js interpreter")
         ?: throw AssertionError("Cannot find notificationGroup 'Node.js interpreter'")
}
