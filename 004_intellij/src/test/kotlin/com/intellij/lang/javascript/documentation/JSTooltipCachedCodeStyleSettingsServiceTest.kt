/*
 * Checks the settings that the project's JSTooltipCachedCodeStyleSettingsService hands out for
 * tooltips: object literals are never wrapped and object types are wrapped always or never as
 * asked, while the project's own settings keep WRAP_AS_NEEDED. It then checks that the service
 * returns the very same instance until the project settings' modification count changes.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.application.options.CodeStyle
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettings
import com.intellij.openapi.components.service
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSTooltipCachedCodeStyleSettingsServiceTest {
  @Test
  fun `tooltip settings wrap object types or not, leave the project's alone, and are reused until the project's change`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val service = project.service<JSTooltipCachedCodeStyleSettingsService>()
    // Reads the TypeScript custom settings of the tooltip settings and returns the object literal
    // wrap, then the object type wrap.
    fun wraps(wrapObjTypes: Boolean) = service.getTooltipSettings(wrapObjTypes).getCustomSettings(TypeScriptCodeStyleSettings::class.java)
      .let { listOf(it.OBJECT_LITERAL_WRAP, it.OBJECT_TYPES_WRAP) }

    assertEquals(listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_ALWAYS), wraps(true))
    assertEquals(listOf(CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.DO_NOT_WRAP), wraps(false))
    val projectSettings = CodeStyle.getSettings(project)
    // Read after both tooltip requests, so the value shows that building the tooltip settings left
    // the project's settings as they were.
    assertEquals(CommonCodeStyleSettings.WRAP_AS_NEEDED, projectSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).OBJECT_TYPES_WRAP)

    val cached = service.getTooltipSettings(true)
    assertSame(cached, service.getTooltipSettings(true))
    // Bumping the project settings' modification count invalidates the cached value, so the next
    // request builds a new instance.
    projectSettings.modificationTracker.incModificationCount()
    assertNotSame(cached, service.getTooltipSettings(true))
  }
}
