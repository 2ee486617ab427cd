package com.intellij.lang.javascript.projectTemplates

import com.intellij.lang.Language
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.DirectoryProjectGenerator

/**
 * The template of a new web project: the project's folder is filled from the template archive of its language by
 * [WebProjectTemplateInitializer].
 */
class NewWebProjectTemplate : DirectoryProjectGenerator<NewWebProjectTemplate.Settings> {
  /**
   * The module argument is not used; the folder and the settings decide the contents.
   */
  override fun generateProject(project: Project, baseDir: VirtualFile, settings: Settings, module: Module?) {
    // Fills baseDir, the folder the project is created in.
    WebProjectTemplateInitializer.initialize(project, baseDir, settings)
  }

  /**
   * What a new web project is made with: the dialect of its code, whether ESLint, Deno and the dialect's language level
   * are turned on, whether the template has sample code and whether a git repository is made.
   */
  data class Settings(
    val useEslint: Boolean,
    val useDeno: Boolean,
    val ecmaScriptLanguageDialect: JSLanguageDialect,
    val enabledEcmaScriptLangLevel: Boolean,
    val generateSampleCode: Boolean = false,
    val initGit: Boolean = false,
  ) {
    /** The language of the project's code, whose template archive is used. */
    val language: Language
      get() = ecmaScriptLanguageDialect
  }
}
