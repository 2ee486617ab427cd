// Stand-in for the host JPA model plug-in: an attribute of an entity and how it maps to columns.
package com.intellij.jpa.jpb.model.model;

import java.util.Map;

public interface EntityAttribute {
  enum MappingType { BASIC, ENUM, ASSOCIATION, EMBEDDED }

  enum Cardinality { ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY }

  enum EnumType { ORDINAL, STRING }

  /** An attribute override: the column that replaces the attribute's own. */
  record AttributeOverride(String name, String column) {
    public String getColumn() {
      return column;
    }
  }

  String getName();

  Datatype getType();

  String getColumn();

  boolean isId();

  boolean isEmbedded();

  boolean isMapsId();

  MappingType getMappingType();

  Cardinality getCardinality();

  /** The join columns of an association: column name to referenced column name. */
  Map<String, String> getCompletedJoinColumns();

  AttributeOverride getAttributeOverride(String name);
}
