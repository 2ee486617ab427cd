package com.intellij.javascript.microservices.nestjs

/**
 * The route decorators of a controller method, by name, and the HTTP methods that each maps.
 */
enum class NestJSMethodDecorator(val decoratorName: String, private val httpMethod: String?) {
  GET("Get", "GET"),
  POST("Post", "POST"),
  PUT("Put", "PUT"),
  DELETE("Delete", "DELETE"),
  PATCH("Patch", "PATCH"),
  OPTIONS("Options", "OPTIONS"),
  HEAD("Head", "HEAD"),
  ALL("All", null);

  companion object {
    /**
     * `All` maps every method; a name that is no route decorator maps none.
     */
    fun toHttpMethods(decoratorName: String): Set<String> {
      val decorator = entries.find { it.decoratorName == decoratorName } ?: return emptySet()
      // For All, the methods of every other entry, in declaration order: GET, POST, PUT, DELETE,
      // PATCH, OPTIONS, HEAD.
      return decorator.httpMethod?.let { setOf(it) } ?: entries.mapNotNullTo(LinkedHashSet()) { it.httpMethod }
    }
  }
}
