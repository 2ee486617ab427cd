/*
 * Application starter that hands its command-line arguments to the external command-line
 * processor.
 */
package com.jetbrains.rdserver.session

import com.intellij.ide.CommandLineProcessor
import com.intellij.openapi.application.ModernApplicationStarter

class RdServerStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    // Drops the first argument, so [x, a, b] forwards only [a, b].
    CommandLineProcessor.processExternalCommandLine(args.drop(1), null)
  }
}
