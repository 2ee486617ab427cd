// Stand-in for the host platform: the base of the graph API's adapters, and the wrapping of engine objects into API objects.
package com.intellij.openapi.graph.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GraphBase {
  /** The adapter class for each engine class. */
  private static final Map ADAPTERS = new HashMap();

  static {
    String view = "com.intellij.openapi.graph.impl.view.";
    ADAPTERS.put("W.y.XE", view + "ModelViewManagerImpl");
    ADAPTERS.put("W.y.XW", view + "ModelViewManagerImpl$FilterImpl");
    ADAPTERS.put("W.y.Yu", view + "Graph2DCopyFactoryImpl");
    ADAPTERS.put("W.y.wM", view + "Graph2DCopyFactoryImpl$RecursiveGraph2DCopyFactoryImpl");
    ADAPTERS.put("W.y.M8", view + "Graph2DCopyFactoryImpl$HierarchicGraph2DCopyFactoryImpl");
    ADAPTERS.put("W.y.My", view + "MouseInputEditorProviderImpl");
    ADAPTERS.put("W.y.xi", view + "MouseInputEditorImpl");
    ADAPTERS.put("W.y.By", view + "Mouse2DEventImpl");
    ADAPTERS.put("W.y.sd", view + "Graph2DEventImpl");
    ADAPTERS.put("W.W.sq", "com.intellij.openapi.graph.impl.util.GraphCopierImpl$GraphDataCopyFactoryImpl");
  }

  /** The engine object behind each adapter that wrap made, for adapters that are no GraphBase. */
  private static final Map DELEGATES = new WeakHashMap();

  private final Object delegee;

  public GraphBase(Object delegee) {
    this.delegee = delegee;
  }

  /** The API object for an engine object: the object itself when it is of the API type, else its adapter. */
  public static Object wrap(Object object, Class apiType) {
    if (object == null || apiType.isInstance(object)) {
      return object;
    }
    for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
      String adapter = (String)ADAPTERS.get(c.getName());
      if (adapter != null) {
        try {
          Class type = Class.forName(adapter, true, GraphBase.class.getClassLoader());
          Constructor constructor = type.getConstructor(new Class[] {c});
          Object wrapper = constructor.newInstance(new Object[] {object});
          synchronized (DELEGATES) {
            DELEGATES.put(wrapper, object);
          }
          return wrapper;
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException("can't create " + adapter, e);
        }
      }
    }
    throw new IllegalArgumentException("no " + apiType.getName() + " for " + object.getClass().getName());
  }

  /** The engine object behind an API object. */
  public static Object unwrap(Object object, Class engineType) {
    if (object instanceof GraphBase) {
      return ((GraphBase)object).delegee;
    }
    synchronized (DELEGATES) {
      Object delegee = DELEGATES.get(object);
      return delegee != null ? delegee : object;
    }
  }
}
