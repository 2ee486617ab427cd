package com.intellij.lang.typescript.lsp

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.nio.file.Path

/** The typescript-go binary that the IDE keeps for itself, in its system folder. */
@Service(Service.Level.APP)
class TypeScriptGoEmbeddedService {
  fun getEmbeddedTSGoTargetPath(): Path = Path.of(PathManager.getSystemPath(), "typescript-go")

  companion object {
    @JvmStatic
    fun get(): TypeScriptGoEmbeddedService = service()
  }
}
