/*
 * Checks what JSSettingsUsagesCollector reports for a freshly opened project, which is the
 * TypeScript service kind alone, and what it reports once the project holds an ES5 language level
 * and one dialect mapping, which is a language.level event, a has.mappings event and the service
 * kind again.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.lang.javascript.settings.JSRootConfiguration
import com.intellij.lang.javascript.settings.JSRootConfigurationBase
import launcher.Host
import launcher.Launcher
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSSettingsUsagesCollectorTest {
  @Test
  fun `a project's stored language level, its dialect mappings and the kind of its TypeScript service are reported`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val collector = JSSettingsUsagesCollector()
    // Turns every data value into a string and gathers the events into a set, so each comparison
    // ignores event order and the original value types.
    fun metrics() = collector.getMetrics(project).map { MetricEvent(it.eventId, it.data.mapValues { (_, v) -> v.toString() }) }.toSet()
    val bundled = MetricEvent("typescript.server.kind", mapOf("value" to "BUNDLED"))

    // a project on the default level with no mappings reports only its service
    assertEquals(setOf(bundled), metrics())

    (JSRootConfiguration.getInstance(project) as JSRootConfigurationBase).storeLanguageLevel(JSLanguageLevel.ES5)
    val src = File(dir, "src").apply { mkdirs() }
    // The state holds one file element that maps the src folder to JSX, and this is the mapping
    // that makes has.mappings report true.
    JSDialectsMappings.getInstance(project).loadState(Element("state").addContent(Element("file").setAttribute("url", src.path).setAttribute("dialect", "JSX")))
    assertEquals(setOf(MetricEvent("language.level", mapOf("value" to "ES5")), MetricEvent("has.mappings", mapOf("has_mappings" to "true")), bundled),
                 metrics())
  }
}
