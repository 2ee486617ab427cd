/*
 * Feeds a Grunt watch listener output chunks as a running watch task would, and checks the
 * notifications it posts. Only notifications whose content starts with Grunt watch and that appear
 * after the count taken at the start are compared, so notifications left over from earlier work in
 * the project are ignored.
 */
package com.intellij.lang.javascript.buildTools.grunt

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.lang.javascript.buildTools.grunt.execution.GruntWatchTaskListener
import com.intellij.notification.Notification
import com.intellij.notification.NotificationsManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class GruntWatchTaskListenerTest {
  @Test
  fun `each cycle of a watch task ends in one passed or failed notification, read from its output lines`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    fun watchNotes() = NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification::class.java, project)
      .map { it.content }.filter { it.startsWith("Grunt watch") }
    // The count is taken before any output, so the final check can drop every older notification.
    val before = watchNotes().size
    val listener = GruntWatchTaskListener(project, "watch:js")
    fun out(text: String) = listener.onTextAvailable(ProcessEvent(null, text), ProcessOutputTypes.STDOUT)

    // First cycle: a success line, then a Completed ... Waiting line split across two calls, which
    // together give one passed notification.
    out("Done, without errors.\n")
    // a line may come in pieces
    out("Completed in 1.2s at Sat Dec 12 2026 - ")
    out("Waiting...\n")
    // Second cycle: warnings count as a failure, and only the stdout Completed line closes the
    // cycle, so exactly one failed notification follows.
    out("Done, but with warnings.\n")
    // error output is not read
    listener.onTextAvailable(ProcessEvent(null, "Completed in 0.1s at Sat Dec 12 2026 - Waiting...\n"), ProcessOutputTypes.STDERR)
    out("Completed in 0.3s at Sat Dec 12 2026 - Waiting...\n")
    assertEquals(listOf("Grunt watch tasks passed", "Grunt watch tasks failed"), watchNotes().drop(before))
  }
}
