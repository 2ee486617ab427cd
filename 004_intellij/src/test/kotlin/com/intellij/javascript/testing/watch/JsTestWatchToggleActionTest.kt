/*
 * Checks the registered watch toggle action against a watch provider that the test places in
 * Host's extension list. The provider claims only WatchableConfiguration and keeps its watch flags
 * in a map, so a performed action shows up as a map entry. Each event carries an
 * ExecutionEnvironment for one configuration through its data context, and update then sets the
 * action's presentation.
 */
package com.intellij.javascript.testing.watch

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ExecutionDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ToggleAction
import launcher.Extension
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JsTestWatchToggleActionTest {
  /**
   * A marker interface that the provider claims; plain RunConfiguration fakes do not implement it.
   */
  interface WatchableConfiguration : RunConfiguration

  /**
   * Identity-based equals and hashCode let these fakes serve as keys in the watching map. Every
   * other method returns null.
   */
  private inline fun <reified T> fake(): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
      when (m.name) {
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args!![0]
        else -> null
      }
    } as T

  @Test
  fun `the registered watch toggle flips the watch mode of a configuration that a provider claims, and is hidden for others`(@TempDir dir: File) {
    Launcher.run(dir)
    val watching = mutableMapOf<RunConfiguration, Boolean>()
    // The whole provider list is replaced after Launcher.run, so this is the only provider the
    // action sees.
    Host.extensions["JavaScript.testWatchProvider"] = mutableListOf(Extension(emptyMap(), object : JsTestWatchProvider<WatchableConfiguration> {
      override val runConfigurationClass = WatchableConfiguration::class.java
      // A configuration missing from the map counts as not watching, so the first toggle turns
      // watching on.
      override fun isWatchEnabled(runConfiguration: WatchableConfiguration) = watching[runConfiguration] == true
      override fun setWatchEnabled(runConfiguration: WatchableConfiguration, enabled: Boolean) {
        watching[runConfiguration] = enabled
      }
    }))
    val action = ActionManager.getInstance().getAction("JsTestWatchToggleAction")
    fun event(configuration: RunConfiguration): AnActionEvent {
      val environment = ExecutionEnvironment(fake<Executor>(), null, configuration, Host.project)
      // The data context returns a value only for the execution environment key, looked up by
      // name; any other lookup gets null.
      return AnActionEvent(DataContext { if (it == ExecutionDataKeys.EXECUTION_ENVIRONMENT.name) environment else null }, Presentation(), "test")
    }
    val watchable = fake<WatchableConfiguration>()

    // Toggling from the unwatched state stores true for this configuration.
    action.actionPerformed(event(watchable))
    assertEquals(mapOf(watchable to true), watching)
    val update = event(watchable).also { action.update(it) }
    // update makes the action visible and enabled and marks it selected, reading the state from
    // the provider's map.
    assertEquals(true to true, update.presentation.isEnabledAndVisible to update.presentation.getClientProperty(ToggleAction.SELECTED_KEY))

    val other = event(fake<RunConfiguration>()).also { action.update(it) }
    // A configuration that no provider claims leaves the action hidden and disabled.
    assertEquals(false, other.presentation.isEnabledAndVisible)
  }
}
