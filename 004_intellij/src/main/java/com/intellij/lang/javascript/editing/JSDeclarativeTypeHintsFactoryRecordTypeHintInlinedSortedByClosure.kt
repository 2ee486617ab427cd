package com.intellij.lang.javascript.editing

import com.intellij.lang.javascript.psi.JSRecordType

/**
 * The order of a record type's members in its hint: call and index signatures first, as they come, then the properties by
 * name.
 */
internal class JSDeclarativeTypeHintsFactoryRecordTypeHintInlinedSortedByClosure : Comparator<JSRecordType.TypeMember> {
  override fun compare(a: JSRecordType.TypeMember, b: JSRecordType.TypeMember): Int = compareValues(key(a), key(b))

  /**
   * Non-property members get the empty key, which sorts before every name, so they come first.
   */
  private fun key(member: JSRecordType.TypeMember): String = (member as? JSRecordType.PropertySignature)?.memberName ?: ""
}
