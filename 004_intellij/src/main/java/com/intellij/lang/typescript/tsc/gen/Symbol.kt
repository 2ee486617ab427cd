/*
 * Gives typed access to checker symbols and to the side data of transient symbols, both kept as
 * data maps keyed by an enum. Each factory pairs an enum with a map class that reports that enum,
 * and its createObject wraps a filled map in SymbolImpl or SymbolLinks. The getters then read the
 * map on each access, so nothing is cached and later updates of the map show through.
 */
package com.intellij.lang.typescript.tsc.gen

/**
 * A named entity of the checker: a variable, property, class, type alias and so on (see [SymbolFlagsValues]).
 */
interface Symbol {
  val flags: Int
  val escapedName: String
  val declarations: List<Declaration>?
  val valueDeclaration: Declaration?
  val id: Int
  val parent: Symbol?
}

open class SymbolBase(data: TscDataMap<SymbolObjectProperty>) : TscObject<SymbolObjectProperty>(data), Symbol {
  /**
   * flags and id are cast to non-null Int, so a symbol whose map lacks them fails here instead of
   * giving null. Test kinds with intersects: for example, a property symbol has bit 1 shl 2 = 4
   * set.
   */
  override val flags: Int get() = data[SymbolObjectProperty.flags] as Int
  override val escapedName: String get() = data[SymbolObjectProperty.escapedName] as String
  @Suppress("UNCHECKED_CAST")
  override val declarations: List<Declaration>? get() = data[SymbolObjectProperty.declarations] as List<Declaration>?
  override val valueDeclaration: Declaration? get() = data[SymbolObjectProperty.valueDeclaration] as Declaration?
  override val id: Int get() = data[SymbolObjectProperty.id] as Int
  override val parent: Symbol? get() = data[SymbolObjectProperty.parent] as Symbol?
}

class SymbolImpl(data: TscDataMap<SymbolObjectProperty>) : SymbolBase(data)

private class SymbolObjectDataMap : TscDataMap<SymbolObjectProperty>() {
  override fun getEnumClass(): Class<SymbolObjectProperty> = SymbolObjectProperty::class.java
}

object SymbolObjectFactory : TscObjectFactory<SymbolObjectProperty>(SymbolObjectProperty::class, ::SymbolObjectDataMap) {
  override fun createObject(data: TscDataMap<SymbolObjectProperty>): TscObject<SymbolObjectProperty> = SymbolImpl(data)
}

/**
 * The checker's side data of a transient symbol.
 */
enum class SymbolLinksObjectProperty : TscObjectProperty {
  checkFlags,
  declaredType,
  nameType,
  target,
  type,
}

class SymbolLinks(data: TscDataMap<SymbolLinksObjectProperty>) : TscObject<SymbolLinksObjectProperty>(data)

private class SymbolLinksObjectDataMap : TscDataMap<SymbolLinksObjectProperty>() {
  override fun getEnumClass(): Class<SymbolLinksObjectProperty> = SymbolLinksObjectProperty::class.java
}

object SymbolLinksObjectFactory :
  TscObjectFactory<SymbolLinksObjectProperty>(SymbolLinksObjectProperty::class, ::SymbolLinksObjectDataMap) {
  override fun createObject(data: TscDataMap<SymbolLinksObjectProperty>): TscObject<SymbolLinksObjectProperty> = SymbolLinks(data)
}
