/*
 * Tests the remote module usage detector: a module set in its loaded state is reported as
 * referenced until a new module event triggers a scan. The scan finds no source referring to the
 * saved module, so only the newly registered module remains.
 */
package com.intellij.lang.javascript.modules.remote

import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities

class JSRemoteModulesUsagesDetectorTest {
  @Test
  fun `a module saved as referenced counts until the next scan, which drops it when no source refers to it`(@TempDir dir: File) {
    Launcher.run(dir)
    val detector = JSRemoteModulesUsagesDetector.getInstance(Host.project!!)
    detector.loadState(JSRemoteModulesUsagesDetector.JSRemoteModulesUsagesDetectorState().also {
      // The state's module set is written through reflection on its private field myModules.
      it.javaClass.getDeclaredField("myModules").apply { isAccessible = true }.set(it, setOf("https://esm.sh/lodash"))
    })
    assertEquals(setOf("https://esm.sh/lodash"), detector.cachedReferencedModules)

    // a module registered now makes the detector scan again
    val root = LocalFileSystem.getInstance().findFileByIoFile(dir)!!
    // The system property is set only while the event is handled and is cleared in finally, so
    // later tests do not see it.
    System.setProperty("idea.is.unit.test", "true")
    try {
      detector.onRemoteModuleChanged(JSRemoteModulesChangeEvent(JSRemoteModulesEventType.CREATED,
                                                                JSRemoteModule("https://esm.sh/react", root, root, setOf())))
      // An empty task on the event dispatch thread returns only after earlier queued tasks have
      // run, so work the event queued there is done before the check.
      SwingUtilities.invokeAndWait {}
    }
    finally {
      System.clearProperty("idea.is.unit.test")
    }
    // The saved module is gone because no source refers to it; only the newly created module is
    // left.
    assertEquals(setOf("https://esm.sh/react"), detector.cachedReferencedModules)
  }
}
