// Stand-in for the host platform: the description of workspace entity classes that the storage checks
// serialized entities against, and its registry.
package com.intellij.platform.workspace.storage.metadata.model

sealed class ValueTypeMetadata {
  abstract val isNullable: Boolean

  sealed class SimpleType : ValueTypeMetadata() {
    data class PrimitiveType(val type: String, override val isNullable: Boolean) : SimpleType()

    data class CustomType(val typeMetadata: FinalClassMetadata, override val isNullable: Boolean) : SimpleType()
  }

  data class ParameterizedType(val generic: SimpleType.PrimitiveType, val typeArguments: List<ValueTypeMetadata>) : ValueTypeMetadata() {
    override val isNullable: Boolean
      get() = generic.isNullable
  }
}

data class OwnPropertyMetadata(val name: String, val valueType: ValueTypeMetadata, val withDefault: Boolean,
                               val isOpen: Boolean, val isKey: Boolean, val isComputable: Boolean)

sealed class StorageTypeMetadata {
  abstract val fqName: String
}

sealed class FinalClassMetadata : StorageTypeMetadata() {
  data class ObjectMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>,
                            val supertypes: List<String>) : FinalClassMetadata()

  data class KnownClass(override val fqName: String) : FinalClassMetadata()
}

data class EntityMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>,
                          val extProperties: List<Any>, val entityDataFqName: String, val isAbstract: Boolean) : StorageTypeMetadata()
