// Stand-in for the host platform: the results of another query that are of one of some classes.
package com.intellij.util;

public class InstanceofQuery<T> extends AbstractQuery<T> {
  private final Query<?> myOriginal;
  private final Class<? extends T>[] myClasses;

  @SafeVarargs
  public InstanceofQuery(Query<?> original, Class<? extends T>... classes) {
    myOriginal = original;
    myClasses = classes;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected boolean processResults(Processor<? super T> consumer) {
    return ((Query<Object>)myOriginal).forEach(o -> {
      for (Class<? extends T> c : myClasses) {
        if (c.isInstance(o)) return consumer.process((T)o);
      }
      return true;
    });
  }
}
