/*
 * Exposes a wrapped event as a public Graph2DEvent, copying its source, property name and old and
 * new values into the superclass.
 */
package com.intellij.openapi.graph.impl.view;

public  class Graph2DEventImpl extends com.intellij.openapi.graph.view.Graph2DEvent
{
  private final W.y.sd _delegee;

  public Graph2DEventImpl(final W.y.sd delegee)
  {
    // These values are copied once here, while getPropertyName below asks the delegee again on
    // every call.
    super(delegee.getSource(), delegee.getPropertyName(), delegee.getOldValue(), delegee.getNewValue());
    _delegee = delegee;
  }

  /**
   * Not stored: each call rewraps the delegee's s(), and getSubject likewise wraps its s_4().
   */
  public com.intellij.openapi.graph.view.Graph2D getGraph2D()
  {return (com.intellij.openapi.graph.view.Graph2D) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s(), com.intellij.openapi.graph.view.Graph2D.class);}

  public Object getSubject()
  {return (Object) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s_4(), Object.class);}

  public java.lang.String getPropertyName()
  {return (java.lang.String) _delegee.getPropertyName();}

}
