// Stand-in for the collaborative-session plug-in: the colours that tell the session's users apart.
package com.intellij.cwm.plugin.common.control

object CodeWithMeColors {
  const val BUCKETS: Int = 8

  /** The first colour bucket that no user holds; when all are held, the user's name picks one. */
  fun calculateColorBucketForUser(userName: String, occupiedBuckets: List<Int>): Int =
    (0 until BUCKETS).firstOrNull { it !in occupiedBuckets } ?: Math.floorMod(userName.hashCode(), BUCKETS)
}
