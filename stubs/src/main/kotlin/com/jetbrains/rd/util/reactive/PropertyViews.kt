// Stand-in for the rd protocol library: a view of a property through a function, read anew each time.
package com.jetbrains.rd.util.reactive

fun <T, R> IPropertyView<T>.map(transform: (T) -> R): IPropertyView<R> = IPropertyView { transform(value) }

fun <T, R> IProperty<T>.map(transform: (T) -> R): IPropertyView<R> = IPropertyView { transform(value) }

/** Gives [handler] each non-null value of the property, with a lifetime that ends when the value changes or [lifetime] ends. */
fun <T : Any> Property<T?>.viewNotNull(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, handler: (com.jetbrains.rd.util.lifetime.Lifetime, T) -> Unit) {
  var current: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
  advise(lifetime) { value ->
    current?.terminate()
    current = null
    if (value != null) handler(lifetime.createNested().also { current = it }, value)
  }
}
