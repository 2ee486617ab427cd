// Stand-in for the rd protocol library: a view of a property through a function, read anew each time.
package com.jetbrains.rd.util.reactive

fun <T, R> IPropertyView<T>.map(transform: (T) -> R): IPropertyView<R> = IPropertyView { transform(value) }

fun <T, R> IProperty<T>.map(transform: (T) -> R): IPropertyView<R> = IPropertyView { transform(value) }
