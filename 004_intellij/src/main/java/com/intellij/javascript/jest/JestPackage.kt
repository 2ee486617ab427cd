/*
 * Lazily builds and caches the Node package descriptor used to find Jest, built from the package
 * infos that the provider extension point contributes. The first read of descriptor registers a
 * listener that clears the cache when that extension point changes, so the next read rebuilds it.
 * The built descriptor also lists Angular CLI installs that have an @angular-builders/jest package
 * beside them, placed ahead of the regular matches.
 */
package com.intellij.javascript.jest

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object JestPackage {

  private val cachedDescriptorRef = AtomicReference<NodePackageDescriptor>()

  private val changeListenerAdded = AtomicBoolean(false)

  val descriptor: NodePackageDescriptor
    get() = cachedDescriptorRef.get().let { oldDescriptor ->
      if (oldDescriptor != null) {
        return@let oldDescriptor
      }
      addChangeListenerIfNeeded()
      createDescriptor().also {
        cachedDescriptorRef.set(it)
      }
    }

  private fun addChangeListenerIfNeeded() {
    if (changeListenerAdded.compareAndSet(false, true)) {
      // compareAndSet lets only the first caller register, and the listener lives as long as the
      // application-level JestDisposable.
      JestPackageProvider.EP_NAME.addChangeListener({ cachedDescriptorRef.set(null) }, JestDisposable.getInstance())
    }
  }

  private fun createDescriptor(): NodePackageDescriptor {
    val allPackageInfos = JestPackageProvider.getAllJestPackageInfos()
    // @angular/cli is left out of the names the base descriptor matches because listAvailable adds
    // it separately, and only where the Jest builder is present.
    val packageNames = allPackageInfos.map { it.packageName }.filter { it != "@angular/cli" }
    // Only infos with a non-null requiredDependency contribute entries, and for a repeated package
    // name associate keeps the last one.
    val requiredPackages: Map<String, String> = allPackageInfos.map { it.packageName to it.requiredDependency }
      .filter { it.second != null }
      .associate { it.first to it.second!! }

    return object : NodePackageDescriptor(packageNames, requiredPackages, JavaScriptBundle.message("jest.package.placeholder.text")) {
        override fun listAvailable(
          project: Project,
          interpreter: NodeJsInterpreter?,
          contextFileOrDirectory: VirtualFile?,
          directDependenciesInsideProject: Boolean
        ): List<NodePackage> {
          val angularPkgs = NodePackageDescriptor("@angular/cli").listAvailable(
            project, interpreter, contextFileOrDirectory,
            directDependenciesInsideProject, true,
          )

          val result = mutableListOf<NodePackage>()

          for (pkg in angularPkgs) {
            //look for ng test alternative packages
            val ngTestRunnerPath = pkg.systemIndependentPath.removeSuffix("@angular/cli") + "@angular-builders/jest"
            val ngTestRunnerFile = LocalFileSystem.getInstance().findFileByPath(ngTestRunnerPath)

            if (ngTestRunnerFile != null) {
              result.add(pkg)
            }
          }

          // Regular matches are appended after the Angular entries, so a qualifying Angular CLI
          // package comes first.
          result.addAll(super.listAvailable(project, interpreter, contextFileOrDirectory, directDependenciesInsideProject))

          return result
        }
      }
  }
}
