package com.intellij.javascript.nodejs.debug

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView

/** A run state that shows its node command line folded in the console it runs in. */
interface NodeCommandLineOwner {
  /**
   * Folds the command line that processHandler prints into consoleView.
   */
  fun foldCommandLine(consoleView: ConsoleView, processHandler: ProcessHandler)
}
