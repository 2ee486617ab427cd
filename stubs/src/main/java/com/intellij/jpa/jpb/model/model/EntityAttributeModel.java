// Stand-in for the host JPA model plug-in: an attribute being designed, not yet written to code.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityAttributeModel implements EntityAttribute {
  /** A converter class that turns the column value into the attribute type. */
  public record Converter(PsiClass typeClass) {
    public PsiClass getTypeClass() {
      return typeClass;
    }
  }

  private String name;
  private Datatype type;
  private String column;
  private boolean id;
  private boolean embedded;
  private boolean mapsId;
  private boolean compKeyType;
  private boolean todoComment;
  private MappingType mappingType = MappingType.BASIC;
  private Cardinality cardinality;
  private EnumType enumType;
  private String collectionType;
  private String mappedBy;
  private Converter converter;
  private final Map<String, String> completedJoinColumns = new LinkedHashMap<>();
  private final Map<String, AttributeOverride> attributeOverrides = new LinkedHashMap<>();
  private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

  public EntityAttributeModel(String name, Datatype type) {
    this.name = name;
    this.type = type;
  }

  /** A copy of [attribute]. */
  public EntityAttributeModel(EntityAttribute attribute) {
    this(attribute.getName(), attribute.getType());
    column = attribute.getColumn();
    id = attribute.isId();
    embedded = attribute.isEmbedded();
    mapsId = attribute.isMapsId();
    mappingType = attribute.getMappingType();
    cardinality = attribute.getCardinality();
    completedJoinColumns.putAll(attribute.getCompletedJoinColumns());
  }

  @Override public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  @Override public Datatype getType() { return type; }
  public void setType(Datatype type) { this.type = type; }
  @Override public String getColumn() { return column; }
  public void setColumn(String column) { this.column = column; }
  /** The column named in DDL: the attribute's column, else its name. */
  public String getDdlManipulationColumn() { return column != null ? column : name; }
  @Override public boolean isId() { return id; }
  public void setId(boolean id) { this.id = id; }
  @Override public boolean isEmbedded() { return embedded; }
  public void setEmbedded(boolean embedded) { this.embedded = embedded; }
  @Override public boolean isMapsId() { return mapsId; }
  public void setMapsId(boolean mapsId) { this.mapsId = mapsId; }
  /** True for the attribute of a composite key class whose columns are the key's. */
  public boolean isCompKeyType() { return compKeyType; }
  public boolean isTodoComment() { return todoComment; }
  public void setTodoComment(boolean todoComment) { this.todoComment = todoComment; }
  @Override public MappingType getMappingType() { return mappingType; }
  public void setMappingType(MappingType mappingType) { this.mappingType = mappingType; }
  @Override public Cardinality getCardinality() { return cardinality; }
  public void setCardinality(Cardinality cardinality) { this.cardinality = cardinality; }
  public EnumType getEnumType() { return enumType; }
  public void setEnumType(EnumType enumType) { this.enumType = enumType; }
  public String getCollectionType() { return collectionType; }
  public void setCollectionType(String collectionType) { this.collectionType = collectionType; }
  public String getMappedBy() { return mappedBy; }
  public void setMappedBy(String mappedBy) { this.mappedBy = mappedBy; }
  public Converter getConverter() { return converter; }
  public void setConverter(Converter converter) { this.converter = converter; }
  @Override public Map<String, String> getCompletedJoinColumns() { return completedJoinColumns; }
  @Override public AttributeOverride getAttributeOverride(String name) { return attributeOverrides.get(name); }
  public Map<String, Object> getAdditionalProperties() { return additionalProperties; }

  @Override
  public String toString() {
    return name;
  }
}
