// Stand-in for the microservices plug-in: a URL path as its segments, exact or variable.
package com.intellij.microservices.url

class UrlPath(val segments: List<PathSegment>) {
  sealed class PathSegment {
    data class Exact(val value: String) : PathSegment()
    data class Variable(val variableName: String?) : PathSegment()
  }

  /** Whether the two segments can stand for the same text: equal exact ones, or a variable with anything. */
  private fun PathSegment.isCompatibleWith(other: PathSegment): Boolean =
    this is PathSegment.Variable || other is PathSegment.Variable || this == other

  /** Whether this path matches [other] segment by segment. */
  fun isCompatibleWith(other: UrlPath): Boolean =
    segments.size == other.segments.size && segments.zip(other.segments).all { (a, b) -> a.isCompatibleWith(b) }

  /** Whether [other] starts with segments that this path matches. */
  fun canBePrefixFor(other: UrlPath): Boolean =
    segments.size <= other.segments.size && segments.zip(other.segments).all { (a, b) -> a.isCompatibleWith(b) }

  fun getPresentation(): String = segments.joinToString("/") {
    when (it) {
      is PathSegment.Exact -> it.value
      is PathSegment.Variable -> "{${it.variableName ?: ""}}"
    }
  }

  override fun equals(other: Any?): Boolean = other is UrlPath && other.segments == segments

  override fun hashCode(): Int = segments.hashCode()

  override fun toString(): String = getPresentation()

  companion object {
    @JvmStatic
    fun fromExactString(string: String): UrlPath = UrlPath(string.split('/').map { PathSegment.Exact(it) })

    /** The plain paths that [path] stands for; a path of exact and variable segments stands for itself. */
    @JvmStatic
    fun combinations(path: UrlPath): Sequence<UrlPath> = sequenceOf(path)
  }
}
