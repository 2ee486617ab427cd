// Stand-in for the host JPA model plug-in: an enum class as an attribute type, with its constants.
package com.intellij.jpa.jpb.model.model;

import java.util.List;

public record EnumType(String fqn, List<String> values) implements Datatype {
  @Override
  public String getFqn() {
    return fqn;
  }
}
