// Stand-in for the rd protocol library: a lifetime that lasts while two others both do.
package com.jetbrains.rd.util.lifetime

fun Lifetime.intersect(other: Lifetime): Lifetime {
  val intersection = createNested()
  other.onTermination { intersection.terminate() }
  return intersection
}
