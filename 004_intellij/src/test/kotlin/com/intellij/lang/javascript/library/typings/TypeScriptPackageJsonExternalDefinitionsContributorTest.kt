/*
 * Checks which typings packages the package.json contributor picks. For each dependency on the
 * configured list, it picks the @types package at a registry version matching the dependency. A
 * dependency is skipped when its own package ships types, when the registry has no typings for it,
 * or when the project already lists them. Registry answers come from FakeNpmRegistry, set as the
 * project's service. The list comes from a registry key that is set for this test and restored
 * through a disposable.
 */
package com.intellij.lang.javascript.library.typings

import com.google.gson.JsonParser
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import launcher.StubComponentManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

class TypeScriptPackageJsonExternalDefinitionsContributorTest {
  /** The npm registry as it answers for the typings packages here (no network in tests). */
  private class FakeNpmRegistry(private val versions: Map<String, List<String>>) : NpmRegistryService() {
    /**
     * Builds npm metadata from the versions map, with the last listed version as the latest
     * dist-tag and each version as an empty object. For a package not in the map, the latest tag
     * is the text "null" and there are no versions.
     */
    override fun getCachedOrFetchPackageVersionsFuture(packageName: String, contextFileOrDir: VirtualFile?) =
      CompletableFuture.completedFuture(AvailablePackageVersions.parseFromPackageMetadata(JsonParser.parseString(
        """{"dist-tags": {"latest": "${versions[packageName]?.last()}"}, "versions": {${versions[packageName].orEmpty().joinToString { "\"$it\": {}" }}}}"""
      ).asJsonObject))

    /**
     * The suspending variant blocks on the already completed future.
     */
    override suspend fun getCachedOrFetchPackageVersions(packageName: String, contextFileOrDir: VirtualFile?) =
      getCachedOrFetchPackageVersionsFuture(packageName, contextFileOrDir).get()

    override fun findPackages(searchQuery: SearchQuery, limit: Int, contextFileOrDir: VirtualFile?, filter: Condition<NodePackageBasicInfo>,
                              consumer: Consumer<NodePackageBasicInfo>) = TODO()
    override fun findPackages(searchQuery: SearchQuery, limit: Int, contextFileOrDir: VirtualFile?, filter: Condition<NodePackageBasicInfo>) = TODO()
    override suspend fun fetchPackageJson(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?) = TODO()
    override fun fetchPackageJsonFuture(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?) = TODO()
  }

  @Test
  fun `typings of the listed dependencies are installed at the version that matches, unless the project has them`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val disposable = Disposer.newDisposable()
    // The key's value is tied to the disposable, so disposing it restores the previous value.
    Registry.get("typescript.external.type.definitions.packages").setValue("lodash,express,jquery,moment", disposable)
    (project as StubComponentManager).services[NpmRegistryService::class.java.name] = FakeNpmRegistry(mapOf(
      "@types/lodash" to listOf("4.14.0", "4.17.5", "4.17.9", "5.0.1"),
      "@types/jquery" to listOf("3.5.0")))
    // lodash, express, jquery and moment are on the configured list, but react is not. The typings
    // for jquery are already in devDependencies.
    File(dir, "package.json").writeText("""{"dependencies": {"lodash": "^4.17.21", "express": "4.18.0", "jquery": "3.5.1", "moment": "2.29.0", "react": "18.0.0"},
      "devDependencies": {"@types/jquery": "3.5.0"}}""")
    // express gives its own typings; moment has none in the registry; react is not listed
    File(dir, "node_modules/express/package.json").apply { parentFile.mkdirs() }.writeText("""{"name": "express", "types": "index.d.ts"}""")

    try {
      // Of lodash's typings, 5.0.1 is passed over because of its major version, and 4.17.9, the
      // newest 4.x, is chosen even though it is below 4.17.21. Every other dependency is skipped.
      assertEquals(setOf(TypeScriptPackageName("@types/lodash", SemVer.parseFromText("4.17.9"))),
                   runBlocking { TypeScriptPackageJsonExternalDefinitionsContributor().getTypeDefinitions(project) })
    }
    finally {
      // Restores the registry key even when the assertion fails.
      Disposer.dispose(disposable)
    }
  }
}
