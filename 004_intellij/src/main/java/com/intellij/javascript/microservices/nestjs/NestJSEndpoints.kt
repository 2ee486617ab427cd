/*
 * Finds NestJS controllers and their route handlers in a project's JavaScript PSI. Candidate
 * classes from getNestJSControllerClasses become controllers only when they have a name and a
 * Controller decorator with a non-empty string literal argument. The controller list is cached per
 * project and rebuilt after JavaScript PSI changes. getNestJSMappings then scans each controller's
 * function members for a mapping decorator. It joins the slash-trimmed controller path with the
 * decorator's path and turns the result into a UrlPath. hasNestJS separately caches whether any
 * valid package.json lists @nestjs/core as a dependency of any type.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.util.JSStubSafeUtil
import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

private const val NESTJS_LIBRARY = "@nestjs/core"
const val NESTJS_CONTROLLER_DECORATOR = "Controller"

/**
 * The cache is dropped by the JavaScript-language PSI modification tracker, so a stale controller
 * list is not returned after JavaScript code changes.
 */
fun getNestJSControllers(project: Project): Collection<NestJSController> = CachedValuesManager.getManager(project).getCachedValue(project) {
  CachedValueProvider.Result.create(getNestJSControllersInternal(project), PsiManager.getInstance(project).modificationTracker.forLanguage(JavascriptLanguage.INSTANCE))
}

fun hasNestJS(project: Project): Boolean = CachedValuesManager.getManager(project).getCachedValue(project) {
  val packageJsonFileManager = PackageJsonFileManager.getInstance(project)
  val hasNestJS = packageJsonFileManager.validPackageJsonFiles.any { packageJson ->
    PackageJsonData.getOrCreate(packageJson).containsOneOfDependencyOfAnyType(NESTJS_LIBRARY)
  }
  CachedValueProvider.Result.create(hasNestJS, packageJsonFileManager.modificationTracker)
}

fun getNestJSMappings(nestJSController: NestJSController): Collection<NestJSMapping> {
  // Example: path "/users/" becomes "users"; a handler decorated with "profile" yields
  // "users/profile", and one with no string argument yields just "users".
  val controllerPath = nestJSController.path.trim('/')
  // The pointer may no longer resolve; a null element makes the whole chain fall through to an
  // empty list.
  val clazz = nestJSController.declaration.element
  val isTypeScriptController = clazz is TypeScriptClass

  return clazz
           ?.let { clazz.members?.filterIsInstance<JSFunction>() }
           ?.mapNotNull { tsFunction ->
             val mappingDecorator = tsFunction.getMappingDecorator()
             // Functions without a mapping decorator are not endpoints and are dropped by
             // mapNotNull.
             if (mappingDecorator != null) {
               val mappingPath = getDecoratorValue(mappingDecorator).let { if (it.isNotEmpty()) "/$it" else "" }
               val fullPath = controllerPath + mappingPath
               NestJSMapping(tsFunction.createSmartPointer(), fullPath, fullPath.createUrlPath(), mappingDecorator.getHttpMethods(), isTypeScriptController)
             } else {
               null
             }
           }
  ?: emptyList()
}

/**
 * Returns the first matching decorator, or null when there is no attribute list, no decorators or
 * no match.
 */
private fun JSAttributeListOwner.findDecorator(predicate: (ES6Decorator) -> Boolean): ES6Decorator? = attributeList?.decorators?.find(predicate)

private fun JSFunction.getMappingDecorator(): ES6Decorator? = findDecorator { it.isNestJSMappingDecorator() }

private fun JSClass.getControllerDecorator(): ES6Decorator? = findDecorator { it.decoratorName == NESTJS_CONTROLLER_DECORATOR }

// First string literal argument of the decorator call, or an empty string
private fun getDecoratorValue(decorator: ES6Decorator): String =
  (decorator.expression as? JSCallExpression)?.let { JSStubSafeUtil.getStubSafeCallArguments(it) }
    ?.filterIsInstance<JSLiteralExpression>()
    ?.firstNotNullOfOrNull { arg -> JSStubSafeUtil.getStubSafeStringValue(arg) } ?: ""

/**
 * A decorator with no name yields an empty set.
 */
private fun ES6Decorator.getHttpMethods(): Set<String> {
  return decoratorName?.let { NestJSMethodDecorator.toHttpMethods(it) } ?: emptySet()
}

private fun getNestJSControllersInternal(project: Project): List<NestJSController> {
  // Unnamed classes, classes without a Controller decorator and decorators without a non-empty
  // string argument are all skipped.
  return getNestJSControllerClasses(project).mapNotNull { clazz ->
    val controllerName = clazz.name ?: return@mapNotNull null
    val controllerDecorator = clazz.getControllerDecorator() ?: return@mapNotNull null

    val controllerPath = getDecoratorValue(controllerDecorator).takeIf { it.isNotEmpty() } ?: return@mapNotNull null

    NestJSController(controllerName, controllerPath, clazz.createSmartPointer())
  }
}

/**
 * Matches on decorator name alone against the NestJSMethodDecorator entries, without checking
 * where the decorator comes from.
 */
internal fun ES6Decorator.isNestJSMappingDecorator(): Boolean = NestJSMethodDecorator.entries.any { it.decoratorName == decoratorName }

// Segments starting with ':' are route parameters
internal fun String.createUrlPath(): UrlPath = UrlPath(split('/').map { segment ->
  when {
    // For "users/:id" the segments are Exact("users") and Variable("id"); an empty string gives
    // one empty Exact segment.
    segment.startsWith(":") -> UrlPath.PathSegment.Variable(segment.removePrefix(":"))
    else -> UrlPath.PathSegment.Exact(segment)
  }
})
