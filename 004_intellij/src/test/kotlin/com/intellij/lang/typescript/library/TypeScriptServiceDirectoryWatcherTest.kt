package com.intellij.lang.typescript.library

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings.TypeScriptCompilerVersionType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptServiceDirectoryWatcherTest {
  @Test
  fun `the service runs from the project's typescript package unless the embedded one is chosen`(@TempDir dir: File) {
    val lib = File(dir, "node_modules/typescript/lib").apply { mkdirs() }
    Launcher.run(dir)
    val project = Host.project!!
    val watcher = TypeScriptServiceDirectoryWatcher.getService(project)
    assertEquals(lib.path, watcher.calcServiceDirectory())
    TypeScriptCompilerSettings.getSettings(project).versionType = TypeScriptCompilerVersionType.EMBEDDED
    assertEquals(watcher.defaultServicePath, watcher.calcServiceDirectory())
  }
}
