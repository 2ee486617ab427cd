/*
 * Builds the bundled list of popular npm packages and a matching spell-check word list from a
 * saved query result. `main` reads the query result into name/description pairs in file order,
 * which is treated as popularity rank. It then swaps the least popular non-required entries for
 * any explicitly required packages that are absent, fetching their metadata from the public npm
 * registry. Next it checks for exactly N unique entries that include every required one. Only
 * after those checks pass does it write the compact JSON list and the sorted dictionary, so a
 * failed check leaves both output files untouched.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryUtil;
import com.intellij.javascript.nodejs.npm.registry.PublicNpmRegistryServiceImpl;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopularPackageListGenerator {
  /**
   * Packages that must appear in the output whatever their rank; `addRequiredPackages` fetches any
   * that are absent, and `assertNoDuplicatesAndFull` fails if one is still missing.
   */
  private static final List<String> EXPLICITLY_REQUIRED_PACKAGES = List.of(
    "svelte",
    "@angular/core",
    "@angular/material",
    "react",
    "@material-ui/core",
    "react-bootstrap",
    "ionic",
    "cordova",
    "vue",
    "vuetify",
    "bootstrap-vue",
    "quasar",
    "ember-cli",
    "react-native",
    "electron",
    "express",
    "gatsby",
    "next",
    "graphql",
    "graphql-relay",
    "apollo-client",
    "jest",
    "enzyme",
    "mocha",
    "karma",
    "protractor",
    "cucumber",
    "ava",
    "eslint",
    "tslint",
    "flow-bin",
    "prettier",
    "nuxt",
    "tailwindcss",
    "snowpack",
    "alpinejs",
    "apollo-server",
    "xstate",
    "react-relay",
    "fastify",
    "cypress",
    "@storybook/angular",
    "@storybook/vue",
    "esbuild",
    "parcel-bundler",
    "vite",
    "playwright",
    "lit",
    "@hotwired/stimulus",
    "solid-js",
    "strapi",
    "@redwoodjs/core",
    "astro",
    "remix",
    "@sveltejs/kit",
    "vitest",
    "parcel",
    "rome",
    "@swc/core",
    "expo",
    "@tauri-apps/cli",
    "turbo",
    "lerna",
    "@microsoft/rush",
    "pnpm",
    "nx",
    "standard",
    "@stencil/core",
    "c8",
    "prisma",
    "@nestjs/core",
    "mermaid",
    "vue-pug",
    "prisma-import",
    "@mui/material",
    "@mui/icons-material",
    "pinia",
    "bun-types",
    "@vue/language-server",
    "@vue/language-plugin-pug",
    "@astrojs/language-server",
    "typescript-svelte-plugin",
    "@angular/language-server",
    "@tailwindcss/language-server",
    "@prisma/language-server",
    "typescript-lit-html-plugin",
    "ts-graphql-plugin",
    "graphql-language-service-server",
    "preact",
    // TS decorators
    "vue-property-decorator",
    "vue-facing-decorator",
    "@chakra-ui/react",
    "@reduxjs/toolkit",
    "zustand",
    "@storybook/react",
    "@biomejs/biome",
    "@vueuse/core",
    "@ionic/core",
    "@ionic/angular",
    "@ionic/vue",
    "@ionic/react",
    "tsx",
    "@microsoft/tsdoc",
    "prettier-plugin-organize-imports",
    "@trivago/prettier-plugin-sort-imports",
    "oxlint"
  );
  /**
   * Exact number of entries the output must contain; also used as the initial list capacity when
   * parsing.
   */
  private static final int N = 1018;

  /**
   * `addRequiredPackages` must run before the assertion, because the assertion demands both the
   * exact count N and every required package.
   */
  public static void main(String[] args) throws IOException {
    List<NodePackageBasicInfo> infos = parseNodeScriptResult();
    addRequiredPackages(infos);
    assertNoDuplicatesAndFull(infos);
    writePackagesWithInfo(
      infos,
      getFile("./plugins/JavaScriptLanguage/resources/com/intellij/javascript/nodejs/packageJson/codeInsight/popularPackages/popular-node-packages.json")
    );
    writeDict(
      infos,
      getFile("./plugins/JavaScriptLanguage/resources/com/intellij/lang/javascript/highlighting/dictionary/packages.dic")
    );
  }

  /**
   * Expects a top-level array of objects and reads only each object's "package" property through
   * `readPackageInfo`, skipping all others. The relative path resolves against the working
   * directory.
   */
  private static @NotNull List<NodePackageBasicInfo> parseNodeScriptResult() throws IOException {
    String fileName =
      "plugins/JavaScriptLanguage/resources/com/intellij/javascript/nodejs/packageJson/codeInsight/popularPackages/query-result.json";
    ArrayList<NodePackageBasicInfo> result;
    try (JsonReader reader = new JsonReader(new FileReader(fileName, StandardCharsets.UTF_8))) {
      result = new ArrayList<>(N);
      reader.beginArray();
      while (reader.peek() == JsonToken.BEGIN_OBJECT) {
        reader.beginObject();
        while (reader.hasNext()) {
          String propName = reader.nextName();
          if (propName.equals("package")) {
            NodePackageBasicInfo info = NpmRegistryUtil.readPackageInfo(reader);
            // One unparsable entry aborts the whole run instead of silently shrinking the list.
            if (info == null) throw new RuntimeException("Cannot parse query result");
            result.add(new NodePackageBasicInfo(info.getName(), normalizeDescription(info.getDescription())));
          }
          else {
            reader.skipValue();
          }
        }
        reader.endObject();
      }
    }
    return result;
  }

  private static void assertNoDuplicatesAndFull(List<NodePackageBasicInfo> infos) {
    // Collapsing the names into a set makes any duplicate show up as a size mismatch.
    Set<String> names = new HashSet<>(ContainerUtil.map2Set(infos, NodePackageBasicInfo::getName));
    if (names.size() != infos.size()) {
      Set<String> twice = new HashSet<>();
      for (NodePackageBasicInfo info : infos) {
        // The first occurrence of a name removes it from the set, and later occurrences fail to
        // remove it, so they are recorded. For example, `[a, b, a]` gives `twice = {a}`.
        if (!names.remove(info.getName())) {
          twice.add(info.getName());
        }
      }
      throw new RuntimeException("Packages added twice: " + twice);
    }
    // Runs after the duplicate check, so a size mismatch here means entries are really missing or
    // extra, not repeated.
    if (infos.size() != N) {
      throw new RuntimeException("Some packages are missing. Expected: " + N + ", actual: " + infos.size());
    }
    for (String requiredPackage : EXPLICITLY_REQUIRED_PACKAGES) {
      if (!names.contains(requiredPackage)) {
        throw new RuntimeException("Explicitly required package " + requiredPackage + " is missing");
      }
    }
  }

  /**
   * Only the parent directory must exist; the file itself is created or overwritten by the
   * writers.
   */
  private static @NotNull File getFile(@NotNull String relativePath) throws IOException {
    File file = new File(relativePath);
    File dir = file.getParentFile();
    if (!dir.isDirectory()) {
      throw new IOException("No such directory " + dir.getAbsolutePath());
    }
    return file;
  }

  private static void addRequiredPackages(@NotNull List<NodePackageBasicInfo> result) {
    List<NodePackageBasicInfo> notExplicitlyRequiredPackageNames =
      result.stream().filter(info -> !EXPLICITLY_REQUIRED_PACKAGES.contains(info.getName()))
        .toList();
    // drop the least popular non-required packages to make room for the required ones
    int toRemove = Math.max(0, notExplicitlyRequiredPackageNames.size() + EXPLICITLY_REQUIRED_PACKAGES.size() - N);
    // Removes the tail of the non-required list, that is, the lowest-ranked entries, since file
    // order is kept.
    result.removeAll(ContainerUtil.subList(notExplicitlyRequiredPackageNames, notExplicitlyRequiredPackageNames.size() - toRemove));

    List<String> namesToAdd = new ArrayList<>(EXPLICITLY_REQUIRED_PACKAGES);
    // Required names already present after trimming are not fetched again, so only genuinely
    // absent packages hit the network.
    namesToAdd.removeAll(ContainerUtil.map(result, info -> info.getName()));
    addPackages(result, namesToAdd);
  }

  private static void addPackages(@NotNull List<NodePackageBasicInfo> result, @NotNull List<String> namesToAdd) {
    log("Fetching metadata for " + namesToAdd.size() + " packages...");
    long startNano = System.nanoTime();
    // Fetches sequentially and appends at the end of the list; any fetch or parse failure throws
    // and stops the run.
    result.addAll(ContainerUtil.map(namesToAdd, name -> createInfo(name)));
    long durationMillis = TimeoutUtil.getDurationMillis(startNano);
    // The empty check also avoids dividing by zero when computing the per-fetch average.
    log(namesToAdd.isEmpty() ? "Done. Nothing to fetch" : "Done in " + durationMillis + " ms (single fetch: " + durationMillis / namesToAdd.size() + " ms)\n");
  }

  private static @NotNull NodePackageBasicInfo createInfo(@NotNull String packageName) {
    try {
      // One synchronous registry request per package.
      String metadata = PublicNpmRegistryServiceImpl.fetchPackageMetadataSync(packageName, false);
      try (JsonReader reader = new JsonReader(new StringReader(metadata))) {
        NodePackageBasicInfo info = NpmRegistryUtil.readPackageInfo(reader);
        // A name mismatch means the registry answered for a different package, which is treated as
        // a failure.
        if (info == null || !info.getName().equals(packageName)) {
          throw new RuntimeException("Cannot parse metadata for " + packageName + ": " + info);
        }
        return new NodePackageBasicInfo(info.getName(), normalizeDescription(info.getDescription()));
      }
    }
    catch (IOException e) {
      throw new RuntimeException("Cannot fetch package info for " + packageName, e);
    }
  }

  private static void log(String format, Object... args) {
    // The message is used as the printf pattern with a newline appended; callers pass finished
    // text and no arguments.
    System.out.printf(format + "\n", args);
  }

  /**
   * Unescapes XML entities and drops one trailing period only when the text has no ". " inside. So
   * "A tool." becomes "A tool", while "Fast. Small." is kept as is. Text starting with a Markdown
   * image link ("[![") yields null.
   */
  private static @Nullable String normalizeDescription(@Nullable String description) {
    if (description == null) return null;
    description = StringUtil.unescapeXmlEntities(description);
    if (!description.contains(". ")) {
      description = StringUtil.trimEnd(description, ".");
    }
    if (description.startsWith("[![")) {
      return null;
    }
    return description;
  }

  private static void writeDict(@NotNull List<NodePackageBasicInfo> names, @NotNull File outputFile) throws IOException {
    Set<String> words = new HashSet<>();
    for (NodePackageBasicInfo name : names) {
      // Splits on slash, hyphen and dot, then strips a leading "@" and keeps parts longer than 3
      // characters. For example, "@angular/core" yields "angular" and "core", while "c8" yields
      // nothing. The set removes repeats before sorting.
      String[] split = name.getName().split("[/\\-.]");
      for (String s : split) {
        s = StringUtil.trimStart(s, "@");
        if (s.length() > 3) {
          words.add(s);
        }
      }
    }
    String collect = words.stream().sorted().collect(Collectors.joining("\n"));
    FileUtil.writeToFile(outputFile, collect);
    log(words.size() + " names written to " + outputFile.getAbsolutePath());
  }

  private static void writePackagesWithInfo(@NotNull List<NodePackageBasicInfo> names,
                                            @NotNull File outputFile) throws IOException {
    try (JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8))) {
      // The outer array is indented one space per element, so each package starts on its own line.
      writer.setIndent(" ");
      writer.beginArray();
      for (NodePackageBasicInfo info : names) {
        // each package entry is written on a single line
        writer.beginArray();
        // An empty indent makes Gson write this inner array compactly on that line; the indent is
        // restored afterwards for the next outer element.
        writer.setIndent("");
        writer.value(info.getName());
        // A package without a description is written as a one-element array holding just its name.
        if (info.getDescription() != null) {
          writer.value(info.getDescription());
        }
        writer.endArray();
        writer.setIndent(" ");
      }
      writer.endArray();
    }
    log(names.size() + " packages are written to " + outputFile.getAbsolutePath());
  }
}
