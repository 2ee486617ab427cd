/*
 * Checks the notifier that warns about package.json files whose installed dependencies don't match
 * their ranges. The project is opened through the launcher after one mismatched package.json and
 * one with no dependencies are written. Notifications are polled because they appear in the
 * background. The test dismisses the single notification through its action, checks that
 * reprocessing stays silent, and then re-enables notifications to see it again.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationsManager
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PackageJsonUpdateNotifierTest {
  @Test
  fun `at start a package json with a mismatched dependency is told, a matching one is not, and a dismissed one only once enabled again`(@TempDir dir: File) {
    File(dir, "package.json").writeText("""{"dependencies": {"a": "^2.0.0"}}""")
    File(dir, "node_modules/a").mkdirs()
    // The installed a at 1.0.0 is outside ^2.0.0, which makes the root file the mismatched one.
    File(dir, "node_modules/a/package.json").writeText("""{"name": "a", "version": "1.0.0"}""")
    File(dir, "ok").mkdirs()
    File(dir, "ok/package.json").writeText("""{"name": "ok"}""")
    Launcher.run(dir)
    val project = Host.project!!
    fun notes() = NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification::class.java, project)
      .filter { it.groupId == "Dependencies from package.json" }
    fun awaitNotes(): List<Notification> {
      val deadline = System.currentTimeMillis() + 10_000
      // Polls every 50 ms for up to 10 seconds and stops as soon as a notification shows up.
      while (notes().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
      return notes()
    }
    // Only the root package.json is reported, since ok/package.json declares nothing.
    val note = awaitNotes().single()
    assertTrue(note.content.contains(File(dir, "package.json").path), note.content)

    // Running the notification's only action dismisses it for this file.
    note.actions.single().actionPerformed(note)
    val notifier = PackageJsonUpdateNotifier.getInstance(project)
    val packageJson = LocalFileSystem.getInstance().findFileByPath(File(dir, "package.json").path)!!
    notifier.scheduleProcessing(listOf(packageJson), 0)
    // A fixed wait is used here, since no notification is expected that could be polled for.
    Thread.sleep(500)
    assertEquals(emptyList<Notification>(), notes())

    // Processing the same file reports it again only after notifications are re-enabled.
    notifier.enableNotificationForAllPackageJsonFiles()
    notifier.scheduleProcessing(listOf(packageJson), 0)
    assertEquals(1, awaitNotes().size)
  }
}
