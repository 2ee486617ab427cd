/*
 * Runs tiny node scripts, each with a detector listening to its process, and checks the detector's
 * verdict. A heap error on standard error followed by a failing exit is flagged. The same text
 * with a clean exit is not flagged, and neither is the text on standard output with a failing
 * exit.
 */
package com.intellij.lang.javascript.service

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSNodeServiceOutOfMemoryDetectorTest {
  private fun runNode(script: String): JSNodeServiceOutOfMemoryDetector {
    val detector = JSNodeServiceOutOfMemoryDetector(Host.project!!, "Sample", JSNodeServiceOutOfMemoryDetectorTest::class.java, 512)
    val handler = OSProcessHandler(GeneralCommandLine("node", "-e", script))
    // The listener is attached before startNotify, so no early output or termination event is
    // missed.
    handler.addProcessListener(detector.processListener)
    handler.startNotify()
    // Blocks until the process ends, so oomDetected is read only after the detector has seen all
    // of the output.
    handler.waitFor()
    return detector
  }

  @Test
  @Timeout(60)
  fun `a node service that dies printing the heap error is counted as out of memory, other ends are not`(@TempDir dir: File) {
    Launcher.run(dir)
    val heapError = "FATAL ERROR: Reached heap limit Allocation failed - JavaScript heap out of memory"
    assertEquals(listOf(true, false, false),
                 listOf("console.error('$heapError'); process.exit(134)",
                        // the error text alone, with a clean exit, is no crash
                        "console.error('$heapError')",
                        // the same text on standard output is the service's own output
                        "console.log('$heapError'); process.exit(1)")
                   .map { runNode(it).oomDetected })
  }
}
