/*
 * Shows two finished processes in run tabs and compares each console's whole text: command line,
 * stdout, stderr and an exit code line.
 */
package com.intellij.lang.javascript.linter

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.ui.RunContentManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JTextArea

class JsqtProcessOutputViewerTest {
  @Test
  fun `a finished linter run shows its command line, both streams on their own lines and its exit code in a run tab`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    // Stdout "2 problems" has no final line break; stderr follows it and the exit code is 1.
    JsqtProcessOutputViewer.show(project, "Linter", null, GeneralCommandLine("node", "lint.js"), null,
                                 ProcessOutput("2 problems", "warning: old config", 1, false, false))
    // stdout has text left on an unfinished line, so the viewer breaks it before stderr; with no command line nothing is printed for it
    JsqtProcessOutputViewer.show(project, "Linter", null, null, null, ProcessOutput("ok\n", "", 0, false, false))

    // One descriptor per show call, in call order; each console component is read as a JTextArea.
    val texts = RunContentManager.getInstance(project).allDescriptors.map { (it.executionConsole.component as JTextArea).text }
    // In the second text an empty line stands between "ok" and the exit code line.
    assertEquals(listOf("node lint.js\n2 problems\nwarning: old config\nProcess finished with exit code 1\n",
                        "ok\n\nProcess finished with exit code 0\n"), texts)
  }
}
