/*
 * Holds at most one notification, weakly referenced, so callers can test whether its balloon is
 * showing or expire it. Binding a notification replaces any earlier one.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.notification.Notification
import com.intellij.util.concurrency.annotations.RequiresEdt

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

internal class NotificationInfo {
  private val notificationRef = AtomicReference<WeakReference<Notification?>?>()

  val isShowing: Boolean
    get() {
      val ref = notificationRef.get()
      // False when nothing is bound, the notification has been collected, or it has no balloon.
      return ref?.get()?.balloon != null
    }

  fun hide() {
    notificationRef.get()?.get()?.expire()
  }

  @RequiresEdt
  fun bindTo(notification: Notification) {
    notificationRef.set(WeakReference(notification))
    notification.whenExpired {
      notificationRef.set(null)
    }
  }
}
