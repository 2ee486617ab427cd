/*
 * Builds the documentation for a Node.js package directory: the package name, the description from
 * its package.json and, optionally, its README converted to HTML. createByPackageDir gathers the
 * file data inside one read action and carries it out in a Holder, then loads and converts the
 * README separately. Before conversion, removeUselessImageLinks drops the first qualifying block
 * of lines holding only image links and cuts image links out of the other lines. Detection scans
 * both HTML img tags and markdown images, including images nested in a link, by bracket matching
 * in findImageLink and findClosingInd.
 */
package com.intellij.javascript.nodejs.documentation;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.linter.JSLinterConfigFileUtil;
import com.intellij.markdown.utils.doc.DocMarkdownToHtmlConverter;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Range;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NodeJsPackageDocUtil {

  @SuppressWarnings("UnstableApiUsage")
  public static @Nullable NodeJsPackageDocumentation createByPackageDir(@NotNull Project project,
                                                                        @Nullable VirtualFile contextFile,
                                                                        @NotNull VirtualFile packageDir,
                                                                        boolean showReadme) {
    // Returns null when the directory has no package.json, so no documentation is built. The
    // README text is read and converted after this read action ends, with the conversion in its
    // own read action.
    Holder holder =
      ReadAction.compute(() -> {
        VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(packageDir);
        if (packageJson != null) {
          PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
          VirtualFile markdownFile = showReadme ? findReadmeMarkdownFile(packageDir) : null;
          return new Holder(getPackageName(packageDir), data.getDescription(), markdownFile);
        }
        return null;
      });
    if (holder != null) {
      String html = generateHtml(project, holder.myReadmeMd);
      return new NodeJsPackageDocumentation(project, contextFile, holder.myPackageName, holder.myDescription,
                                            html, packageDir);
    }

    return null;
  }

  private NodeJsPackageDocUtil() {
  }

  private static @Nls @NotNull String getPackageName(@NotNull VirtualFile packageDir) {
    VirtualFile parentDir = packageDir.getParent();
    // A parent that is not node_modules and whose name starts with "@" is a scope, so
    // node_modules/@types/node gives "@types/node", while a plain dir foo/bar gives "bar".
    if (parentDir != null && !NodeModulesDirectoryManager.isNodeModulesDir(parentDir)) {
      String name = parentDir.getName() + "/" + packageDir.getName();
      return name.startsWith("@") ? name : packageDir.getName();
    }
    return packageDir.getName();
  }

  private static @Nullable VirtualFile findReadmeMarkdownFile(@NotNull VirtualFile packageDir) {
    // Takes the first valid child in getChildren order whose name matches case-insensitively, so
    // "README.MD" is found too.
    VirtualFile[] packageDirChildren = packageDir.getChildren();
    if (packageDirChildren != null) {
      for (VirtualFile candidate : packageDirChildren) {
        if (candidate.isValid()) {
          String name = candidate.getName();
          if (name.equalsIgnoreCase("readme.md") || name.equalsIgnoreCase("readme.markdown")) {
            return candidate;
          }
        }
      }
    }
    return null;
  }

  private static @Nullable @Nls String generateHtml(@NotNull Project project, @Nullable VirtualFile readmeMd) {
    // Returns null for no README, for blank text and for a read failure, so the documentation then
    // has no HTML body.
    if (readmeMd == null) {
      return null;
    }
    try {
      String markdown = JSLinterConfigFileUtil.loadActualText(readmeMd);
      if (StringUtil.isEmptyOrSpaces(markdown)) {
        return null;
      }
      @Nls String processedMarkdown = removeUselessImageLinks(markdown);
      return ReadAction.compute(() -> DocMarkdownToHtmlConverter.convert(project, processedMarkdown));
    }
    catch (IOException e) {
      // ignore and return without HTML body
    }
    return null;
  }

  private static @NotNull @Nls String removeUselessImageLinks(@NotNull @Nls String markdown) {
    // Lines are split without trimming so indentation in code blocks and lists survives the rejoin
    // with "\n".
    List<String> lines = Arrays.asList(StringUtil.splitByLinesDontTrim(markdown));
    Range<Integer> uselessLines = findUselessLineRange(lines);
    List<String> result = new ArrayList<>();
    for (int i = 0; i < lines.size(); i++) {
      if (uselessLines != null && uselessLines.isWithin(i)) {
        continue;
      }
      @Nls String line = lines.get(i);
      @Nls String usefulLine = clearUselessLinks(line);
      // Lines that were blank to begin with are kept to preserve paragraph breaks, but a line that
      // becomes blank only because its links were cut is dropped.
      if (StringUtil.isEmptyOrSpaces(line) || !StringUtil.isEmptyOrSpaces(usefulLine)) {
        result.add(usefulLine);
      }
    }
    return StringUtil.join(result, "\n");
  }

  private static @Nullable Range<Integer> findUselessLineRange(@NotNull List<String> lines) {
    // Walks the image-only blocks in order and returns the first one containing a line that
    // isUselessImageLink accepts over its full length; later blocks are left for the per-line link
    // removal.
    Range<Integer> range = findImageLinkRange(lines, 0);
    while (range != null) {
      boolean useless = false;
      for (int i = range.getFrom(); i <= range.getTo(); i++) {
        String line = lines.get(i);
        if (isUselessImageLink(line, new TextRange(0, line.length()))) {
          useless = true;
          break;
        }
      }
      if (useless) {
        return range;
      }

      range = findImageLinkRange(lines, range.getTo() + 1);
    }
    return null;
  }

  private static @NotNull @Nls String clearUselessLinks(@NotNull @Nls String line) {
    TextRange link = findUselessLink(line, 0);
    if (link == null) {
      return line;
    }

    int lastLinkEnd = 0;
    StringBuilder result = new StringBuilder();
    while (link != null) {
      // Copies the text between the previous link end and this link's start, so "a ![x](y) b"
      // becomes "a  b".
      result.append(line, lastLinkEnd, link.getStartOffset());
      lastLinkEnd = link.getEndOffset();

      link = findUselessLink(line, lastLinkEnd);
    }
    result.append(line.substring(lastLinkEnd));
    return result.toString();
  }

  private static @Nullable TextRange findUselessLink(@NotNull String text, int startIndex) {
    TextRange link = findImageLink(text, startIndex);
    while (link != null && !isUselessImageLink(text, link)) {
      link = findImageLink(text, link.getEndOffset());
    }
    return link;
  }

  private static boolean isUselessImageLink(@NotNull String text, @NotNull TextRange link) {
    return true;
  }

  private static @Nullable TextRange findImageLink(@NotNull String text, int startIndex) {
    TextRange htmlImgRange = null;
    // An HTML tag runs from "<img " to the first following ">"; with no ">" there is no HTML
    // candidate.
    int htmlImgStartInd = text.indexOf("<img ", startIndex);
    if (htmlImgStartInd >= 0) {
      int htmlImgEndInd = text.indexOf(">", htmlImgStartInd);
      if (htmlImgEndInd != -1) {
        htmlImgRange = new TextRange(htmlImgStartInd, htmlImgEndInd + 1);
      }
    }

    int mdStartInd = text.indexOf("![", startIndex);
    // The markdown image wins when it starts no later than the img tag. Once it is chosen, a
    // failed bracket match returns null even if an img tag was found.
    if (mdStartInd >= 0 && (htmlImgRange == null || htmlImgRange.getStartOffset() >= mdStartInd)) {
      // markdown image end may be in url part: [![title](image-url)](link-url)
      int titleOpeningInd = mdStartInd + 1;
      // For "[![t](i)](l)" the start moves back to the outer "[" at 0; the outer title then closes
      // at 8, the "(" at 9 opens the link URL, which closes at 11, giving the range 0 to 12.
      if (mdStartInd > 0 && text.charAt(mdStartInd - 1) == '[') {
        titleOpeningInd = mdStartInd - 1;
        mdStartInd = titleOpeningInd;
      }
      int titleClosingInd = findClosingInd(text, titleOpeningInd);
      if (titleClosingInd != -1) {
        // A title with no "(" right after it is taken as a bare bracketed link without a URL part.
        if (!StringUtil.isChar(text, titleClosingInd + 1, '(')) {
          return new TextRange(mdStartInd, titleClosingInd + 1);
        }
        else {
          int urlClosingInd = findClosingInd(text, titleClosingInd + 1);
          if (urlClosingInd != -1) {
            return new TextRange(mdStartInd, urlClosingInd + 1);
          }
        }
      }
      return null;
    }

    return htmlImgRange;
  }

  private static int findClosingInd(@NotNull String text, int openingInd) {
    int squareBrackets = 0;
    int parentheses = 0;
    boolean empty = true;
    int i = openingInd;
    // Counts both bracket kinds together and stops right after the step that brings both counts
    // back to zero, so for "![a](u)" from index 1 the "]" at 3 is returned.
    for (; i < text.length() && (empty || squareBrackets > 0 || parentheses > 0); i++, empty = false) {
      char ch = text.charAt(i);
      if (ch == '[') squareBrackets++;
      else if (ch == '(') parentheses++;
      else if (ch == ']') squareBrackets--;
      else if (ch == ')') parentheses--;

      if (squareBrackets < 0 || parentheses < 0) {
        // unexpected closing bracket
        return -1;
      }
      if (empty && squareBrackets == 0 && parentheses == 0) {
        // nothing between brackets
        return -1;
      }
    }

    // Returns -1 when the text ends with brackets still open; a result is only produced when both
    // counts reach zero again.
    return !empty && squareBrackets == 0 && parentheses == 0 ? i - 1 : -1;
  }

  private static @Nullable Range<Integer> findImageLinkRange(@NotNull List<String> lines, int startInd) {
    int rangeStartInd = -1;
    int rangeEndInd = -1;
    for (int i = startInd; i < lines.size(); i++) {
      String line = lines.get(i);
      // Blank lines neither start nor end a block, so image lines separated by empty lines form
      // one range, and the blank lines inside it are removed with it.
      if (StringUtil.isEmptyOrSpaces(line)) {
        continue;
      }
      if (isImageLinks(line)) {
        if (rangeStartInd == -1) {
          rangeStartInd = i;
        }
        rangeEndInd = i;
      }
      else if (rangeStartInd != -1) {
        break;
      }
    }
    return rangeStartInd == -1 ? null : new Range<>(rangeStartInd, rangeEndInd);
  }

  private static boolean isImageLinks(@NotNull String line) {
    int i = 0;
    while (i < line.length()) {
      while (i < line.length() && Character.isWhitespace(line.charAt(i))) {
        i++;
      }
      TextRange link = findImageLink(line, i);
      // Each link must begin exactly where the whitespace ends, so any text before or between
      // links makes the line not count as image-only.
      if (link == null || link.getStartOffset() != i) {
        break;
      }
      i = link.getEndOffset();
    }
    while (i < line.length() && Character.isWhitespace(line.charAt(i))) {
      i++;
    }
    return i == line.length();
  }

  /**
   * Carries the values computed inside the read action out of it so the README can be loaded
   * afterwards.
   */
  private static class Holder {
    private final @Nls String myPackageName;
    private final @Nls String myDescription;
    private final VirtualFile myReadmeMd;

    Holder(@NotNull @Nls String packageName, @Nullable @Nls String description, @Nullable VirtualFile readmeMd) {
      myPackageName = packageName;
      myDescription = description;
      myReadmeMd = readmeMd;
    }
  }
}
