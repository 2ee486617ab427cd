/*
 * Chooses which typed wrapper to build for a transferred type's data map, based on its flags and,
 * for object types, its objectFlags and target. Checks run in a fixed order and the first match
 * wins. TypeImpl is the fallback when flags are absent or nothing matches.
 */
package com.intellij.lang.typescript.tsc.gen

object TypeObjectFactory : TscObjectFactory<TypeObjectProperty>(
  TypeObjectProperty::class,
  ::TypeObjectPropertyDataMap
) {

  override fun createObject(data: TscDataMap<TypeObjectProperty>): TscObject<TypeObjectProperty> {
    // A missing or non-Int flags entry goes straight to the generic TypeImpl.
    val flags = data[TypeObjectProperty.flags] as? Int ?: return TypeImpl(data)

    if (intersects(flags, TypeFlagsValues.stringLiteral)) {
      return StringLiteralTypeImpl(data)
    }
    if (intersects(flags, TypeFlagsValues.numberLiteral)) {
      return NumberLiteralTypeImpl(data)
    }
    if (intersects(flags, TypeFlagsValues.bigIntLiteral)) {
      return BigIntLiteralTypeImpl(data)
    }

    if (intersects(flags, TypeFlagsValues.union)) {
      return UnionTypeImpl(data)
    }

    // From here several kinds need flags to equal the value exactly, so a type carrying any extra
    // bit falls through to later checks.
    if (flags == TypeFlagsValues.intersection) {
      return IntersectionTypeImpl(data)
    }

    if (flags == TypeFlagsValues.uniqueESSymbol) {
      return UniqueESSymbolTypeImpl(data)
    }

    if (flags == TypeFlagsValues.substitution) {
      return SubstitutionTypeImpl(data)
    }

    if (flags == TypeFlagsValues.conditional) {
      return ConditionalTypeImpl(data)
    }

    if (flags == TypeFlagsValues.templateLiteral) {
      return TemplateLiteralTypeImpl(data)
    }

    if (intersects(flags, TypeFlagsValues.instantiable)) {
      return InstantiableTypeImpl(data)
    }

    if (flags == TypeFlagsValues.nonPrimitive) {
      return IntrinsicTypeImpl(data)
    }

    // Object types are split further by objectFlags. Anonymous is checked before freshLiteral, so
    // it wins when both are set.
    if (flags == TypeFlagsValues.`object`) {
      val objectFlags = data[TypeObjectProperty.objectFlags] as Int

      if (intersects(objectFlags, ObjectFlagsValues.anonymous)) {
        return AnonymousTypeImpl(data)
      }

      if (intersects(objectFlags, ObjectFlagsValues.freshLiteral)) {
        return FreshObjectLiteralTypeImpl(data)
      }

      val target = data[TypeObjectProperty.target] as? TscObjectBuilder<*>
      val targetData = target?.data
      // if `data != targetData`, the type is a reference to another type
      if (data != targetData && targetData != null) {
        val targetObjectFlags = targetData[TypeObjectProperty.objectFlags]
        // A reference becomes a tuple reference only if its target's objectFlags is an Int with
        // the tuple bit. Other object types fall through to TypeImpl.
        if (targetObjectFlags is Int && intersects(targetObjectFlags, ObjectFlagsValues.tuple)) {
          return TupleTypeReferenceImpl(data)
        }
      }
    }

    return TypeImpl(data)
  }
}
