/*
 * Checks NestJSEndpointsProvider on a hand-built controller class. The provider reports
 * UNAVAILABLE until package.json declares @nestjs/core, and HAS_ENDPOINTS after that. The class
 * has a Controller decorator with the path '/users/' and four decorated methods. Get, Post and All
 * become endpoints whose paths join the controller path and the decorator argument, while the
 * Helper method is left out. A missing argument gives only the controller path, and All maps to
 * seven HTTP methods.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.javascript.microservices.FakeNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.url.UrlPath
import com.intellij.psi.createSmartPointer
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NestJSEndpointsTest {
  private val other = IElementType("OTHER", null)

  private fun decorator(name: String, argument: String?) =
    FakeNode(JSElementTypes.ES6_DECORATOR, null, listOf(
      FakeNode(other, "@", emptyList(), null, emptyMap()),
      FakeNode(JSElementTypes.CALL_EXPRESSION, null, listOf(
        FakeNode(JSElementTypes.REFERENCE_EXPRESSION, name, emptyList(), null, emptyMap()),
        FakeNode(JSElementTypes.ARGUMENT_LIST, null, listOfNotNull(
          argument?.let { FakeNode(JSElementTypes.LITERAL_EXPRESSION, it, emptyList(), JSLiteralExpression::class.java, emptyMap()) }),
                 JSArgumentList::class.java, emptyMap())), JSCallExpression::class.java, emptyMap())),
             ES6Decorator::class.java, mapOf("getDecoratorName" to name))

  /**
   * Attribute list holding decorators, placed first in a class or method node.
   */
  private fun attributes(vararg decorators: FakeNode) =
    FakeNode(JSElementTypesImpl.ATTRIBUTE_LIST, null, decorators.toList(), JSAttributeList::class.java, emptyMap())

  /**
   * Method node: its attributes, then its text, with the function answering its name.
   */
  private fun method(name: String, decorator: FakeNode) =
    FakeNode(other, null, listOf(attributes(decorator), FakeNode(other, "$name() {}", emptyList(), null, emptyMap())), JSFunction::class.java, mapOf("getName" to name))

  @Test
  fun `controller methods with route decorators become endpoints once the project depends on NestJS`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val provider = Host.extensionInstances("com.intellij.microservices.endpointsProvider").filterIsInstance<NestJSEndpointsProvider>().single()
    // Before package.json exists, the provider is UNAVAILABLE.
    assertEquals(EndpointsProvider.Status.UNAVAILABLE, provider.getStatus(project))
    // Written after Launcher.run, yet the very next status check must already see the dependency.
    File(dir, "package.json").writeText("""{"dependencies": {"@nestjs/core": "^10.0.0"}}""")
    assertEquals(EndpointsProvider.Status.HAS_ENDPOINTS, provider.getStatus(project))

    val clazz = FakeNode(other, null, listOf(
      attributes(decorator("Controller", "'/users/'")),
      method("findOne", decorator("Get", "':id'")),
      method("create", decorator("Post", null)),
      method("any", decorator("All", "'any'")),
      method("helper", decorator("Helper", "'nope'"))), TypeScriptClass::class.java, mapOf("getName" to "UsersController")).psi as JSClass
    // Controller with the class name, its path as written and a smart pointer to the class PSI.
    val controller = NestJSController("UsersController", "/users/", clazz.createSmartPointer())

    val mappings = provider.getEndpoints(controller).toList()
    // '/users/' with ':id' gives users/:id, Post without an argument gives users, and 'any' gives
    // users/any. Outer slashes are dropped and the parts are joined by a single slash.
    assertEquals(listOf("users/:id", "users", "users/any"), mappings.map { it.path })
    assertEquals(listOf(setOf("GET"), setOf("POST"), setOf("GET", "POST", "PUT", "DELETE", "PATCH", "OPTIONS", "HEAD")), mappings.map { it.httpMethods })
    // ':id' becomes a variable segment named id, and users an exact segment.
    assertEquals(UrlPath(listOf(UrlPath.PathSegment.Exact("users"), UrlPath.PathSegment.Variable("id"))), mappings[0].urlPath)
    // The presentation puts the leading slash back.
    assertEquals("/users/:id", (provider.getEndpointPresentation(controller, mappings[0]) as HttpMethodPresentation).path)
    // Each endpoint is marked as TypeScript; the class PSI is a TypeScriptClass.
    assertEquals(listOf(true, true, true), mappings.map { it.isTypeScript })
  }
}
