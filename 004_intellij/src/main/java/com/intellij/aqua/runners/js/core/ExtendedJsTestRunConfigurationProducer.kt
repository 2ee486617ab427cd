/*
 * Builds JavaScript test run settings for three kinds of context: a whole directory, one suite or
 * test, or one test file. Each builder starts from the context's template settings and returns
 * null when the context does not fit. Otherwise it sets the scope kind and paths, then passes the
 * settings through fixWorkingDir, which fills a blank working directory by walking from the
 * context file up to the content root. The walk stops at the first directory that has a configured
 * config file, or a package.json that declares the framework or has a test script. A null
 * testFrameworkDetector makes every detection-based check count as false.
 */
package com.intellij.aqua.runners.js.core

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testing.runConfiguration.JsTestRunConfigurationProducer
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import java.util.concurrent.atomic.AtomicBoolean

abstract class ExtendedJsTestRunConfigurationProducer<Settings : JsTestRunSettings<Settings>, Configuration : JsTestRunConfiguration<Settings>>(
    private val configFileNames: List<String>,
) : JsTestRunConfigurationProducer<Configuration>() {

    /**
     * Returns the first qualifying directory from contextFile upward, or null if none qualifies
     * before the content root. Along the way it records the nearest package.json directory and
     * whether the match came from a declared dependency.
     */
    private fun guessWorkingDir(project: Project, contextFile: VirtualFile): VirtualFile? {
        val firstPackageJsonDir = Ref.create<VirtualFile>()
        val basedOnDeclaredDependency = AtomicBoolean(false)
        val workingDir = JSProjectUtil.processDirectoriesUpToContentRootAndFindFirst(project, contextFile) { dir: VirtualFile ->
            val defaultConfigFile = configFileNames.asSequence().map { dir.findChild(it) }.filter { it != null && !it.isDirectory }.firstOrNull()
            // Config file names are tried in list order, and entries that are directories are
            // skipped; a config file wins before package.json is even read.
            if (defaultConfigFile != null) {
                return@processDirectoriesUpToContentRootAndFindFirst dir
            }

            val packageJson = PackageJsonUtil.findChildPackageJsonFile(dir)
            if (packageJson != null) {
                // Only the nearest package.json directory is kept; later directories leave it
                // unchanged.
                firstPackageJsonDir.setIfNull(dir)

                val data = PackageJsonData.getOrCreate(packageJson)
                val declared = testFrameworkDetector?.packageDescriptor?.isFrameworkDeclaredInPackageJson(data) ?: false
                if (declared) {
                    basedOnDeclaredDependency.set(true)
                    return@processDirectoriesUpToContentRootAndFindFirst dir
                }
                if (hasTestScript(project, packageJson, data)) {
                    return@processDirectoriesUpToContentRootAndFindFirst dir
                }
            }
            null
        }

        // A match found only through a declared dependency further up yields to the nearest package.json directory
        val firstPackageJson = firstPackageJsonDir.get()
        // Example: the context is under /repo/app/src, /repo/app has a package.json with neither
        // the framework nor a test script, and /repo's package.json declares the framework. The
        // walk returns /repo, but /repo/app is returned here. Matches through a config file or
        // test script are kept as found.
        if (firstPackageJson != null && firstPackageJson != workingDir && basedOnDeclaredDependency.get()) {
            return firstPackageJson
        }
        return workingDir
    }

    private fun fixWorkingDir(settings: Settings, contextFileOrDir: VirtualFile, project: Project): Settings {
        // An explicit working directory is never replaced, and if no directory is guessed the
        // settings come back unchanged.
        if (settings.workingDir.isBlank()) {
            guessWorkingDir(project, contextFileOrDir)?.let {
                @Suppress("UNCHECKED_CAST")
                return settings.builder().workingDir(it.path).build() as Settings
            }
        }
        return settings
    }

    /**
     * Only a PsiDirectory element qualifies. The guessed project directory always gets an ALL
     * scope; any other directory gets a DIRECTORY scope only if tests are detected under it. The
     * directory is returned as the element.
     */
    fun tryBuildDirectorySettings(context: Context<Settings>): Pair<Settings, PsiElement>? {
        val directory = context.element as? PsiDirectory ?: return null

        return if (context.file == ProjectUtil.guessProjectDir(directory.project)) {
            val settings = context.templateRunSettings.builder()
                .scope { it.kind(JsTestRunScopeKind.ALL) }
                .build()
            fixWorkingDir(settings, context.file, directory.project) to directory
        }
        else {
            val hasTests = testFrameworkDetector?.hasTestsUnderDirectory(directory.project, context.file) ?: false
            if (hasTests) {
                val settings = context.templateRunSettings.builder()
                    .scope {
                        it.kind(JsTestRunScopeKind.DIRECTORY)
                        it.testDirectoryPath(context.file.path)
                    }
                    .build()
                fixWorkingDir(settings, context.file, directory.project) to directory
            }
            else {
                null
            }
        }
    }

    private fun findContextSuiteOrTestPath(element: PsiElement): JsTestElementPath? {
        // Files and directories have no suite or test path; other elements are located by text
        // range in their JS file's test structure.
        if (element is PsiFileSystemItem) return null
        val file = element.containingFile as? JSFile ?: return null
        val textRange = element.textRange ?: return null
        return testFrameworkDetector?.findTestsStructure(file)?.findTestElementPath(textRange)
    }

    /**
     * A null test name gives a SUITE scope named by the suite chain; otherwise the scope is TEST
     * with the test name appended, so suites [A, B] and test c give [A, B, c]. The returned
     * element is the test element, not the context element.
     */
    fun tryBuildSuiteOrTestSettings(context: Context<Settings>): Pair<Settings, PsiElement>? {
        val testPath = findContextSuiteOrTestPath(context.element) ?: return null

        val builder = context.templateRunSettings.builder()
        // The scope is rebuilt through its own builder at each step, and the test file path set
        // here carries into both branches.
        builder.scope = builder.scope.builder().testFilePath(context.file.path).build()
        val testName = testPath.testName
        if (testName == null) {
            builder.scope = builder.scope.builder().kind(JsTestRunScopeKind.SUITE).testNames(testPath.suiteNames).build()
        }
        else {
            builder.scope = builder.scope.builder().kind(JsTestRunScopeKind.TEST).testNames(testPath.suiteNames + testName).build()
        }
        return fixWorkingDir(builder.build(), context.file, testPath.testElement.project) to testPath.testElement
    }

    fun tryBuildTestFileSettings(context: Context<Settings>): Pair<Settings, PsiElement>? {
        // Only a JSFile with tests detected in it gets a TEST_FILE scope.
        val file = context.psiFile as? JSFile ?: return null
        return if (testFrameworkDetector?.hasTestsInFile(file) == true) {
            val builder = context.templateRunSettings.builder()
            builder.scope = builder.scope.builder().kind(JsTestRunScopeKind.TEST_FILE).testFilePath(context.file.path).build()
            fixWorkingDir(builder.build(), context.file, file.project) to file
        }
        else {
            null
        }
    }


    /**
     * Inputs shared by the three builders: the element, its PSI file if any, the virtual file used
     * for paths and for the working-directory search, and the template settings.
     */
    data class Context<Settings : JsTestRunSettings<Settings>>(
        val element: PsiElement,
        val psiFile: PsiFile?,
        val file: VirtualFile,
        val templateRunSettings: Settings,
    )
}
