// Stand-in for the host platform: finds the text of a find model in the files under a project's folder, line by line.
package com.intellij.find.impl

import com.intellij.find.FindModel
import com.intellij.openapi.project.Project
import java.io.IOException
import java.nio.charset.MalformedInputException
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern
import kotlin.io.path.isRegularFile

/** One line of a file where the text was found, and where in the line. */
class UsageInfo(val path: String, val line: Int, val startColumn: Int, val endColumn: Int, val lineText: String)

object FindInProjectUtil {
  fun findUsages(findModel: FindModel, project: Project, processor: (UsageInfo) -> Boolean) {
    val base = project.basePath ?: return
    val text = if (findModel.isRegularExpressions) findModel.stringToFind else Pattern.quote(findModel.stringToFind)
    val pattern = Pattern.compile(text, if (findModel.isCaseSensitive) 0 else Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    Files.walk(Path.of(base)).use { files ->
      for (file in files.filter { it.isRegularFile() }.sorted()) {
        val lines = try { Files.readAllLines(file) } catch (e: MalformedInputException) { continue } catch (e: IOException) { continue }
        lines.forEachIndexed { index, line ->
          val matcher = pattern.matcher(line)
          while (matcher.find()) {
            if (matcher.end() == matcher.start()) break
            if (!processor(UsageInfo(file.toString(), index, matcher.start(), matcher.end(), line))) return
          }
        }
      }
    }
  }
}
