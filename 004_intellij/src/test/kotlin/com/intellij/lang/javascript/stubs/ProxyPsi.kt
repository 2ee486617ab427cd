package com.intellij.lang.javascript.stubs

import java.lang.reflect.Proxy

/** PSI that answers each call with the given value, or false, or null. */
internal inline fun <reified T> psi(vararg values: Pair<String, Any?>): T {
  // Maps method names to answers. Overloads share a name, so they share one answer too.
  val map = mapOf(*values)
  return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
    when {
      // equals and hashCode go by identity, so a proxy works as a map key. toString lists the
      // answers, which shows up in assertion messages.
      method.name == "equals" -> proxy === args[0]
      method.name == "hashCode" -> System.identityHashCode(proxy)
      method.name == "toString" -> "${T::class.java.simpleName}$map"
      // A mapped value is returned as it is, so it must fit the method's return type.
      method.name in map -> map[method.name]
      // A primitive return type other than boolean gets null, and the proxy call then throws
      // NullPointerException unless that method is mapped.
      method.returnType == Boolean::class.javaPrimitiveType -> false
      else -> null
    }
  } as T
}
