/*
 * Checks when a test-run configuration producer counts its runner package as available for a
 * folder. A temporary project declares and installs mocha and karma. A producer for mocha is then
 * asked about the test folder, once with each stop package list.
 */
package com.intellij.javascript.testing

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.lang.javascript.buildTools.npm.rc.NpmConfigurationType
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JsTestRunConfigurationProducerTest {
  @Test
  fun `a folder with the installed runner package is offered a configuration with no original one, unless a stop package is installed`(@TempDir dir: File) {
    // Both packages are listed in package.json and have folders under node_modules.
    File(dir, "package.json").writeText("""{"devDependencies": {"mocha": "10.0.0", "karma": "6.0.0"}}""")
    File(dir, "node_modules/mocha").mkdirs()
    File(dir, "node_modules/karma").mkdirs()
    File(dir, "test").mkdirs()
    Launcher.run(dir)
    val psi = PsiManager.getInstance(Host.project!!).findDirectory(LocalFileSystem.getInstance().findFileByPath(File(dir, "test").path)!!)!!
    fun available(stopPackageNames: List<String>): Boolean {
      // Only the availability check is under test, so the setup and matching overrides just return
      // false.
      val producer = object : JsTestRunConfigurationProducer<RunConfiguration>(listOf("mocha"), stopPackageNames) {
        override fun getConfigurationFactory() = NpmConfigurationType.getInstance()
        override fun setupConfigurationFromCompatibleContext(configuration: RunConfiguration, context: ConfigurationContext,
                                                             sourceElement: Ref<PsiElement>) = false
        override fun isConfigurationFromCompatibleContext(configuration: RunConfiguration, context: ConfigurationContext) = false
        fun available() = isTestRunnerPackageAvailableFor(psi, ConfigurationContext(psi, null))
      }
      return producer.available()
    }
    // jest is not installed, so mocha counts as available. With the installed karma as the stop
    // package, it no longer does.
    assertTrue(available(listOf("jest")))
    assertFalse(available(listOf("karma")))
  }
}
