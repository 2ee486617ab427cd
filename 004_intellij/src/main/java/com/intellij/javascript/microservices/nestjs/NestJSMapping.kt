package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.stubs.JSFrameworkMarkersIndex
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.GlobalSearchScope

/**
 * One route of a controller: the method, its full path and the HTTP methods that reach it.
 */
class NestJSMapping(
  val declaration: SmartPsiElementPointer<JSFunction>,
  val path: String,
  val urlPath: UrlPath,
  val httpMethods: Set<String>,
  val isTypeScript: Boolean,
) {
  /**
   * Null once the method is gone.
   */
  fun toUrlTargetInfo(): UrlTargetInfo? {
    // The pointer follows the method across edits; once the method is deleted it yields null and
    // no target is made.
    val function = declaration.element ?: return null
    return NestJSUrlTargetInfo(UrlConstants.HTTP_SCHEMES, emptyList(), urlPath, httpMethods, function)
  }
}

/**
 * The classes that the framework markers index holds under the controller decorator's name.
 */
internal fun getNestJSControllerClasses(project: Project): List<JSClass> {
  val classes = ArrayList<JSClass>()
  // Searches only the project's own files, not libraries; classes.add returns true, which keeps
  // processing going, so every match is collected.
  JSFrameworkMarkersIndex.processElements(NESTJS_CONTROLLER_DECORATOR, JSClass::class.java, project,
                                          GlobalSearchScope.projectScope(project)) { classes.add(it) }
  return classes
}
