// Stand-in for the rd protocol library: a value that can be read.
package com.jetbrains.rd.util.reactive;

public interface IPropertyView<T> {
  T getValue();
}
