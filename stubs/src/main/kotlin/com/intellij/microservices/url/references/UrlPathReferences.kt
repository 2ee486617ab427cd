// Stand-in for the microservices plug-in: helpers of URL path references.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath

/** The path without the empty segment that a leading slash gives. */
fun UrlPath.chopLeadingEmptyBlock(): UrlPath =
  if ((segments.firstOrNull() as? UrlPath.PathSegment.Exact)?.value == "") UrlPath(segments.drop(1)) else this
