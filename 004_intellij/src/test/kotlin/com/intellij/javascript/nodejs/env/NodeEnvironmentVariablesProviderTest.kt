/*
 * Checks the order in which the environment provider merges variables for a file. Nearer .env
 * files come first, then the selected run configuration, then the other configurations in the
 * order they were added, then the process environment. The test writes a root .env and a src/.env,
 * starts a full project with Launcher, and builds Vitest run configurations whose only setting is
 * their environment data. The env helper turns the provider's list into a name-to-value map, and
 * the last check reads the navigation target for one variable.
 */
package com.intellij.javascript.nodejs.env

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.javascript.testing.vitest.VitestConfigurationType
import com.intellij.javascript.testing.vitest.VitestRunConfiguration
import com.intellij.javascript.testing.vitest.VitestRunSettings
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeEnvironmentVariablesProviderTest {
  @Test
  fun `nearer env files come first, then the selected configuration, the others in order and the process environment`(@TempDir dir: File) {
    // The commented APP line must be ignored, and the export line with single quotes must still
    // yield db.
    File(dir, ".env").writeText("# APP=comment\nAPP=root\nexport DB_HOST='db'\n")
    val main = File(dir, "src/main.js").apply { parentFile.mkdirs(); writeText("") }
    File(dir, "src/.env").writeText("APP=src\n")
    Launcher.run(dir)
    val project = Host.project!!
    val type = ConfigurationTypeUtil.findConfigurationType(VitestConfigurationType::class.java)
    fun settings(vararg envs: Pair<String, String>): RunnerAndConfigurationSettings {
      val configuration = type.createTemplateConfiguration(project) as VitestRunConfiguration
      // The second argument of create is the flag that passes the parent environment, set on here.
      configuration.settings = VitestRunSettings.Builder(envData = EnvironmentVariablesData.create(mapOf(*envs), true)).build()
      return RunnerAndConfigurationSettings { configuration }
    }
    val provider = NodeEnvironmentVariablesProvider.getInstance(project)
    fun env(file: File?) = provider.getEnvironment(file?.let { LocalFileSystem.getInstance().findFileByIoFile(it) })
      .associate { it.envName to it.value }

    val runManager = RunManager.getInstance(project)
    val second = settings("MODE" to "second")
    runManager.addConfiguration(settings("MODE" to "first", "ONLY_FIRST" to "1"))
    runManager.addConfiguration(second)
    // With no file, no .env is read. With nothing selected yet, MODE comes from the first
    // configuration added, and APP is absent.
    assertEquals("first", env(null)["MODE"])
    assertNull(env(null)["APP"])

    runManager.setSelectedConfiguration(second)
    val envs = env(main)
    // MODE now comes from the selected configuration and ONLY_FIRST from the other one. APP comes
    // from src/.env over the root's, DB_HOST from the root .env without its export word or quotes,
    // and PATH from the process.
    assertEquals(listOf("second", "1", "src", "db", System.getenv("PATH")), listOf("MODE", "ONLY_FIRST", "APP", "DB_HOST", "PATH").map(envs::get))
    // a folder reads its own .env first
    assertEquals("src", env(main.parentFile)["APP"])
    val rootEnv = File(dir, ".env").path
    // The navigatable prints as the root .env path plus the character offset of its export line,
    // which is where DB_HOST is defined.
    assertEquals("$rootEnv:${File(rootEnv).readText().indexOf("export")}",
                 provider.getNavigatable("DB_HOST", LocalFileSystem.getInstance().findFileByIoFile(main)).toString())
  }
}
