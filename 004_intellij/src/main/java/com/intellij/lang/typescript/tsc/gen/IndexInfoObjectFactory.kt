/*
 * Passes the IndexInfo property enum and the data-map constructor to the base factory, and wraps
 * each data map in an IndexInfoImpl.
 */
package com.intellij.lang.typescript.tsc.gen

object IndexInfoObjectFactory :
  TscObjectFactory<IndexInfoObjectProperty>(
    IndexInfoObjectProperty::class,
    ::IndexInfoObjectDataMap
  ) {
 override fun createObject(data: TscDataMap<IndexInfoObjectProperty>): TscObject<IndexInfoObjectProperty> {
  return IndexInfoImpl(data)
 }
}
