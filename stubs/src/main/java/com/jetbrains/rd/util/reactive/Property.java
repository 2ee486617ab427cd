// Stand-in for the rd protocol library: a value that can be read and set.
package com.jetbrains.rd.util.reactive;

import com.jetbrains.rd.util.lifetime.Lifetime;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Property<T> implements IPropertyView<T>, ISource<T> {
  private volatile T value;
  private final Signal<T> change = new Signal<>();

  public Property(T defaultValue) {
    value = defaultValue;
  }

  @Override
  public T getValue() {
    return value;
  }

  public void setValue(T newValue) {
    T old = value;
    value = newValue;
    if (!Objects.equals(old, newValue)) change.fire(newValue);
  }

  public void set(T newValue) {
    setValue(newValue);
  }

  /** The values that the property takes from now on. */
  public ISource<T> getChange() {
    return change;
  }

  /** Gives the handler the current value, then each new one while the lifetime lasts. */
  public void advise(Lifetime lifetime, Function1<? super T, Unit> handler) {
    handler.invoke(value);
    change.advise(lifetime, handler);
  }
}
