// Stand-in for the host JPA model plug-in: the type of an entity attribute, known by its qualified name.
package com.intellij.jpa.jpb.model.model;

public interface Datatype {
  String getFqn();
}
