/*
 * Orders elements cast to EntityAttributeModel by isTodoComment using compareValues, which puts
 * nulls first.
 */
package com.intellij.re.util

import com.intellij.jpa.jpb.model.model.EntityAttributeModel

class ReDialogUtilSaveAttributesInvokeSuspendLambdaInlinedSortedByClosure2x0x1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as EntityAttributeModel).isTodoComment, (b as EntityAttributeModel).isTodoComment)
}
