/*
 * Checks that the npm configuration producer builds a run configuration from a script's value in
 * package.json and recognises it again. It also checks that checkConfiguration validates script
 * names against the file. The at helper makes a configuration context on the value of the named
 * property inside the named top-level section. The producer used is the single
 * NpmRunConfigurationProducer registered for the project.
 */
package com.intellij.lang.javascript.buildTools.npm.rc

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.RunConfigurationProducer
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmRunConfigurationProducerTest {
  @Test
  fun `a script of a package json gives an npm run configuration that is found again from that script only`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val packageJson = File(dir, "package.json").apply {
      // A dependency has the same name, lint, as a script, so the producer has to tell the
      // sections apart.
      writeText("""{"scripts": {"build": "tsc", "lint": "eslint ."}, "dependencies": {"lint": "1.0.0"}}""")
    }
    val psi = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(packageJson.path)!!) as JsonFile
    fun at(section: String, name: String) =
      ConfigurationContext(((psi.topLevelValue as JsonObject).findProperty(section)!!.value as JsonObject).findProperty(name)!!.value, null)
    fun newConfiguration() = NpmConfigurationType.getInstance().createTemplateConfiguration(project) as NpmRunConfiguration
    val producer = RunConfigurationProducer.getProducers(project).filterIsInstance<NpmRunConfigurationProducer>().single()

    val configuration = newConfiguration()
    val source = Ref<PsiElement>()
    // setupConfigurationFromContext fills in the configuration and stores in source the property
    // it came from.
    assertTrue(producer.setupConfigurationFromContext(configuration, at("scripts", "lint"), source))
    assertEquals("lint", configuration.name)
    assertEquals("lint", (source.get() as JsonProperty).name)
    assertEquals(NpmCommand.RUN_SCRIPT, configuration.runSettings.command)
    assertEquals(packageJson.path, configuration.runSettings.packageJsonSystemIndependentPath)
    assertTrue(producer.isConfigurationFromContext(configuration, at("scripts", "lint")))
    // A configuration made from lint is not matched by the build script's context.
    assertFalse(producer.isConfigurationFromContext(configuration, at("scripts", "build")))
    // a dependency of the same name is no script
    assertFalse(producer.setupConfigurationFromContext(newConfiguration(), at("dependencies", "lint"), Ref()))

    // the configuration is checked against the scripts that the package.json has
    File(dir, "tools/npm").mkdirs()
    // With an interpreter and a package manager folder set, the only thing left for
    // checkConfiguration to judge is the script names.
    val node = nodeOnPath()
    configuration.runSettings = configuration.runSettings.toBuilder()
      .setInterpreterRef(NodeJsInterpreterRef.create(NodeJsLocalInterpreter(node.path)))
      .setPackageManagerPackageRef(NodePackageRef.create(NodePackage(File(dir, "tools/npm").path)))
      .build()
    // This passes because lint is a script in the file.
    configuration.checkConfiguration()
    configuration.runSettings = configuration.runSettings.toBuilder().setScriptNames(listOf("build", "deploy")).build()
    // build exists but deploy does not, and the error names the missing script.
    assertEquals("No script \"deploy\" in package.json", assertThrows<RuntimeConfigurationError> { configuration.checkConfiguration() }.message)
  }
}
