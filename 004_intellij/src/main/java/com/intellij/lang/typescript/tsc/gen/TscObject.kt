/*
 * Renders a TscObject as indented text for toString. Each object prints its class name and, on
 * first visit, its data entries one per line, with nested objects one space deeper and lists
 * inlined in brackets. A single visited set is shared across the whole walk, so cycles end instead
 * of recursing forever.
 */
package com.intellij.lang.typescript.tsc.gen

/**
 * Cache and type-checker-context entries are left out of the printed text.
 */
internal val keysToFilterOutFromToString: Set<TscObjectProperty> = setOf(
  TypeObjectProperty.ideTypePropertyCache,
  TypeObjectProperty.ideTypeCheckerContext,
  SymbolObjectProperty.ideTypeCheckerContext,
  NodeObjectProperty.ideTypeCheckerContext,
  SignatureObjectProperty.ideTypeCheckerContext,
)

private const val INDENT = " "

/**
 * A deserialized tsc object: a typed view over its data map.
 */
abstract class TscObject<P>(val data: TscDataMap<P>) where P : Enum<P>, P : TscObjectProperty {

  override fun toString(): String = buildString { appendObject(this@TscObject, "", HashSet()) }
}

private fun StringBuilder.appendObject(obj: TscObject<*>, indent: String, visited: MutableSet<TscObject<*>>) {
  append(obj.javaClass.simpleName)
  // an object met again (a cycle or a shared child) is printed by its class name only
  if (!visited.add(obj)) return
  append(" {\n")
  for ((key, value) in obj.data.copyAsMap()) {
    if (key in keysToFilterOutFromToString) continue
    append(indent).append(INDENT).append(key.name).append(": ")
    appendValue(value, indent + INDENT, visited)
    append('\n')
  }
  append(indent).append('}')
}

private fun StringBuilder.appendValue(value: Any?, indent: String, visited: MutableSet<TscObject<*>>) {
  when (value) {
    is TscObject<*> -> appendObject(value, indent, visited)
    is List<*> -> {
      append('[')
      value.forEachIndexed { i, item ->
        if (i > 0) append(", ")
        // List items keep the list's own indent, so an object inside a list is indented like a
        // sibling key's value.
        appendValue(item, indent, visited)
      }
      append(']')
    }
    else -> append(value)
  }
}
