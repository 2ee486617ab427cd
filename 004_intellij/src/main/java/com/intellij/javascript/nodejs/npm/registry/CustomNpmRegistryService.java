/*
 * Finds the custom package registries configured for a project directory and uses them to search
 * packages and to list a package's versions, by running the project's package manager (npm, Yarn 1
 * or Yarn 2+) as a Node process and parsing its JSON output. Registry lookups go from
 * findRegistryFuture through findRegistries, which serves a per-directory cache, to
 * doFindRegistries. That method runs `config list --json` and, for Yarn, falls back to `config get
 * npmScopes --json`. Every process is started through run(), which turns cancellation, timeout or
 * a nonzero exit code into an ExecutionException. Both caches are refreshed on one sequential
 * executor, and both are invalidated by the IDE's external-changes counter.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.SaveAndSyncHandler;
import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions;
import com.intellij.javascript.nodejs.execution.ProcessWithCmdLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.npm.WorkingDirectoryDependentNpmPackageVersionManager;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SystemProperties;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.concurrency.SequentialTaskExecutor;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.SemVer;
import com.intellij.webcore.util.JsonUtil;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * The registry cache and the three myLast* fields are written together after each successful
 * lookup. The myLast* fields are single values shared by all directories, so a refresh for one
 * directory also updates the stamp that every other directory's cached entry is checked against.
 */
class CustomNpmRegistryService {

  private static final Logger LOG = Logger.getInstance(CustomNpmRegistryService.class);
  private static final String SCOPED_REGISTRY_KEY_SUFFIX = ":registry";
  private static final String REGISTRY_KEY = "registry";
  /**
   * Matched by exact string in findBestRegistry, so each host is listed both with and without a
   * trailing slash.
   */
  private static final Set<String> PUBLIC_REGISTRY_URLS = Set.of(
    "https://registry.npmjs.org",
    "https://registry.npmjs.org/",
    "https://registry.yarnpkg.com",
    "https://registry.yarnpkg.com/"
  );
  /**
   * Milliseconds passed to CapturingProcessRunner.runProcess, so each package-manager process gets
   * 10 seconds.
   */
  private static final int TIMEOUT = 10_000;

  /**
   * A sequential executor runs background tasks one at a time, so registry refreshes and version
   * fetches never run concurrently with each other.
   */
  @NotNull
  private static final ExecutorService EXECUTOR =
    SequentialTaskExecutor.createSequentialApplicationPoolExecutor(CustomNpmRegistryService.class.getSimpleName());

  @NotNull
  private final Project myProject;
  /**
   * Values captured when the last successful registry lookup finished; a cached entry is reused
   * only while all three still match the current ones.
   */
  private long myLastExternalChangesCount;
  private NodeJsInterpreterRef myLastInterpreterRef;
  private NodePackageRef myLastNpmPackageRef;
  @NotNull
  private final Map<@NotNull VirtualFile, Registries> myCache = new ConcurrentHashMap<>();
  /**
   * Soft values can be dropped under memory pressure, and each entry also expires through
   * TimestampedVersions.isUpToDate.
   */
  @NotNull
  private final Map<@NotNull PackageKey, @NotNull TimestampedVersions> myVersionsCache = CollectionFactory.createConcurrentSoftMap();

  CustomNpmRegistryService(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Returns a registry used for obtaining packages starting with {@code packageNamePrefix},
   * or null if the default NPM registry is used (which is https://registry.npmjs.org/
   * or https://registry.yarnpkg.com/).
   */
  @NotNull
  CompletableFuture<@Nullable Registry> findRegistryFuture(@NotNull VirtualFile contextFileOrDir, @NotNull String packageNamePrefix) {
    // Captured on the calling thread before any work moves to the executor, because the global
    // indicator belongs to the thread that asks for it.
    ProgressIndicator indicator = getGlobalIndicator();
    // For a file this is its parent, which can be null, so the lookup ends with no registry.
    VirtualFile directory = getDirectory(contextFileOrDir);
    if (directory == null) {
      LOG.warn("No directory for " + contextFileOrDir + ", npm registries won't be found");
      return CompletableFuture.completedFuture(null);
    }
    return findRegistries(indicator, directory).thenApply(registries -> {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Found registries: " + registries);
      }
      // A null result means that no custom registry applies and the default public registry is
      // used.
      return registries.findBestRegistry(packageNamePrefix);
    });
  }

  @NotNull
  List<@NotNull NodePackageBasicInfo> findPackages(@Nullable Registry registry,
                                                   @NotNull VirtualFile contextFileOrDir,
                                                   @NotNull String packageNamePrefix,
                                                   int limit,
                                                   @NotNull Condition<@NotNull NodePackageBasicInfo> filter) {
    ProgressIndicator indicator = getGlobalIndicator();
    VirtualFile directory = getDirectory(contextFileOrDir);
    if (directory == null) {
      return List.of();
    }
    long startNano = System.nanoTime();
    // Built once so that the success log and the failure log describe the same command.
    String commandInfo = "npm search '" + packageNamePrefix + "', registry=" + registry;
    try {
      List<@NotNull NodePackageBasicInfo> packages = npmSearch(indicator, directory, packageNamePrefix, registry);
      LOG.info(commandInfo + " " + getContextDebugInfo(startNano, directory)
               + ": " + ContainerUtil.map(packages, info -> info.getName()));
      // The search output is not guaranteed to start with the prefix, so the prefix check is
      // applied again here. The limit is applied after filtering, so up to `limit` matching
      // packages come back.
      return packages.stream()
        .filter(info -> {
          return filter.value(info) && info.getName().startsWith(packageNamePrefix);
        })
        .limit(limit)
        .collect(Collectors.toList());
    }
    catch (ExecutionException e) {
      // A failed search is logged and reported as no packages, not as an error.
      LOG.info("Failed to run (" + commandInfo + ") " + getContextDebugInfo(startNano, directory), e);
      return List.of();
    }
  }

  @NotNull
  private static ProgressIndicator getGlobalIndicator() {
    return EmptyProgressIndicator.notNullize(ProgressIndicatorProvider.getGlobalProgressIndicator());
  }

  @NotNull
  private List<@NotNull NodePackageBasicInfo> npmSearch(@NotNull ProgressIndicator indicator,
                                                        @NotNull VirtualFile directory,
                                                        @NotNull String packageNamePrefix,
                                                        @Nullable Registry registry)
    throws ExecutionException {
    // For example, the prefix "@foo/b" with a registry gives ["--json", "--registry=<url>",
    // "@foo/b"], and without a registry the --registry argument is left out.
    List<String> args = new ArrayList<>();
    args.add("--json");
    if (registry != null) {
      args.add("--registry=" + registry.myRegistryUrl);
    }
    args.add(packageNamePrefix);
    ProcessOutput output = run(indicator, directory, NodePackageRef.create("npm"), new TargetRunConfigurer() {
      @Override
      public void configure(@NotNull NodeTargetRun targetRun, @NotNull NodePackage npmPkg) throws ExecutionException {
        NpmUtil.configureNpmCommand(
          targetRun, npmPkg, directory.toNioPath(), NpmCommand.SEARCH, args);
      }
    });
    List<NodePackageBasicInfo> result = parsePackageInfos(output.getStdout());
    // A null result means the output was not a usable JSON array, which is treated like a failed
    // command.
    if (result != null) return result;
    throw new ExecutionException("Failed to parse packages from " + output.getStdout());
  }

  /**
   * Returns null when stdout is not a JSON array, or when a non-empty array yields no entry with a
   * "name". An empty array gives an empty list, and non-object elements or objects without a name
   * are skipped.
   */
  @Nullable
  private static List<@NotNull NodePackageBasicInfo> parsePackageInfos(@NotNull String stdout) {
    JsonArray array;
    try {
      array = ObjectUtils.tryCast(JsonParser.parseString(stdout), JsonArray.class);
    }
    catch (JsonSyntaxException e) {
      return null;
    }
    if (array == null) return null;
    List<@NotNull NodePackageBasicInfo> result = new ArrayList<>();
    for (JsonElement element : array) {
      JsonObject obj = ObjectUtils.tryCast(element, JsonObject.class);
      if (obj == null) continue;
      String name = JsonUtil.getChildAsString(obj, "name");
      String description = JsonUtil.getChildAsString(obj, "description");
      if (name != null) {
        result.add(new NodePackageBasicInfo(name, description));
      }
    }
    // For example, [{"x":1}] gives null, while [] gives an empty list.
    if (!array.isEmpty() && result.isEmpty()) {
      return null;
    }
    return result;
  }

  @NotNull
  private CompletableFuture<@NotNull Registries> findRegistries(@NotNull ProgressIndicator indicator,
                                                                @NotNull VirtualFile directory) {
    // In unit-test mode no process is started and no custom registry is ever reported.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return CompletableFuture.completedFuture(Registries.EMPTY);
    }
    Registries cachedRegistries = myCache.get(directory);
    // A cached value is reused only if no external change was recorded and the interpreter and
    // package-manager choices are unchanged since the last successful lookup.
    if (cachedRegistries != null &&
        getExternalChangesCount() == myLastExternalChangesCount &&
        NodeJsInterpreterManager.getInstance(myProject).getInterpreterRef().equals(myLastInterpreterRef) &&
        NpmManager.getInstance(myProject).getPackageRef().equals(myLastNpmPackageRef)) {
      return CompletableFuture.completedFuture(cachedRegistries);
    }
    CompletableFuture<Registries> result = CompletableFuture.supplyAsync(() -> {
      Registries registries = doFindRegistries(indicator, directory);
      // A failed lookup leaves the cache and the stamps untouched and falls back to the stale
      // cached value, or to no registries if nothing was cached.
      if (registries == null) {
        return Objects.requireNonNullElse(cachedRegistries, Registries.EMPTY);
      }
      myCache.put(directory, registries);
      // The stamps are read when the lookup finishes, not when it starts.
      myLastExternalChangesCount = getExternalChangesCount();
      myLastInterpreterRef = NodeJsInterpreterManager.getInstance(myProject).getInterpreterRef();
      myLastNpmPackageRef = NpmManager.getInstance(myProject).getPackageRef();
      return registries;
    }, EXECUTOR);
    return result;
  }

  @Nullable
  private Registries doFindRegistries(@NotNull ProgressIndicator indicator, @NotNull VirtualFile directory) {
    long startNano = System.nanoTime();
    NodePackageRef npmPkgRef = NpmManager.getInstance(myProject).getPackageRef();
    // Bun yields no registries, and this empty result is cached like any successful one.
    if (NpmUtil.isBunPackageRef(npmPkgRef)) {
      // custom registries are not looked up for Bun
      return Registries.EMPTY;
    }
    boolean isYarn = NpmUtil.isYarnAlikePackageRef(npmPkgRef);
    NodeJsInterpreter interpreter;
    NodePackage npmPkg;
    try {
      // If the interpreter or the package manager can't be resolved, null keeps any older cached
      // value in use.
      interpreter = NodeJsInterpreterManager.getInstance(myProject).getInterpreterOrThrow();
      npmPkg = NpmManager.getInstance(myProject).getPackageOrThrow(npmPkgRef, interpreter);
    }
    catch (ExecutionException e) {
      LOG.info("Cannot find registries", e);
      return null;
    }
    try {
      ProcessOutput output = run(indicator, directory, interpreter, npmPkg, new TargetRunConfigurer() {
        @Override
        public void configure(@NotNull NodeTargetRun targetRun, @NotNull NodePackage npmPkg) throws ExecutionException {
          NpmUtil.configureNpmCommand(
            targetRun, npmPkg, directory.toNioPath(), NpmCommand.CONFIG, List.of("list", "--json"));
        }
      });
      // If the JSON can't be parsed, the method returns null without trying the Yarn 2 command,
      // which only runs when the process itself fails.
      Registries registries = parseRegistriesForNpmOrYarn1(output.getStdout(), isYarn);
      if (registries != null) {
        LOG.info("Found registries (" + npmPkg.getName() + " config list --json) " + getContextDebugInfo(startNano, directory) + ": " +
                 registries);
        return registries;
      }
      LOG.info("Failed to parse registries " + getContextDebugInfo(startNano, directory) + " from " + output.getStdout());
      return null;
    }
    catch (ExecutionException e) {
      // For a Yarn-like manager whose `config list` command failed, the scoped registries are read
      // from `npmScopes` instead. If that also fails, both errors are logged and null is returned.
      if (isYarn) {
        try {
          Registries registries = findRegistriesForYarn2(indicator, directory, interpreter, npmPkg);
          LOG.info("Found registries (" + npmPkg.getName() + " get npmScopes --json) " + getContextDebugInfo(startNano, directory)
                   + ": " + registries);
          return registries;
        }
        catch (ExecutionException e2) {
          LOG.info("Failed to get registries for Yarn2", e2);
        }
      }
      LOG.info("Failed to get registries using npm/Yarn1", e);
      return null;
    }
  }

  @Nullable
  private static Registries parseRegistriesForNpmOrYarn1(@NotNull String stdout, boolean isYarn) {
    // npm prints one JSON object. Only for Yarn is a non-object output retried as Yarn 1 JSON
    // lines, so npm output that is not an object gives null.
    JsonObject rootObj = parseAsJsonObject(stdout);
    if (isYarn && rootObj == null) {
      List<JsonObject> jsonLines = parseOutputAsJsonLinesFromYarn1(stdout);
      if (jsonLines == null) return null;
      return new Registries(jsonLines.stream()
                              .flatMap((json) -> toRegistries(json).stream())
                              .collect(Collectors.toList())
      );
    }
    return rootObj == null ? null : new Registries(toRegistries(rootObj));
  }

  @NotNull
  private Registries findRegistriesForYarn2(@NotNull ProgressIndicator indicator,
                                            @NotNull VirtualFile directory,
                                            @NotNull NodeJsInterpreter interpreter,
                                            @NotNull NodePackage npmPkg) throws ExecutionException {
    ProcessOutput output = run(indicator, directory, interpreter, npmPkg, new TargetRunConfigurer() {
      @Override
      public void configure(@NotNull NodeTargetRun targetRun, @NotNull NodePackage npmPkg) throws ExecutionException {
        NpmUtil.configureNpmCommand(
          targetRun, npmPkg, directory.toNioPath(), NpmCommand.CONFIG, List.of("get", "npmScopes", "--json"));
      }
    });
    String stdout = output.getStdout();
    // Output of "undefined" is taken to mean that no scopes are set, giving an empty result rather
    // than a parse failure.
    if ("undefined".equals(stdout.trim())) {
      return Registries.EMPTY;
    }
    JsonObject rootObj = parseAsJsonObject(stdout);
    if (rootObj == null) {
      throw new ExecutionException("Failed to parse output of `yarn config get npmScopes`; " + output.getStdout());
    }
    List<Registry> registries = new ArrayList<>();
    // Each key is a scope name and each value is an object holding "npmRegistryServer". For
    // example {"foo": {"npmRegistryServer": "<url>"}} gives a Registry with scope "@foo", because
    // the constructor adds the "@". Entries that are not objects or have no server are skipped.
    for (Map.Entry<String, JsonElement> entry : rootObj.entrySet()) {
      String scope = entry.getKey();
      JsonObject scopeObj = ObjectUtils.tryCast(entry.getValue(), JsonObject.class);
      if (scopeObj == null) continue;
      String registryUrl = JsonUtil.getChildAsString(scopeObj, "npmRegistryServer");
      if (registryUrl != null) {
        registries.add(new Registry(scope, registryUrl));
      }
    }
    return new Registries(registries);
  }

  @NotNull
  private static String getContextDebugInfo(long startNano, @NotNull VirtualFile directory) {
    String path = directory.getPath();
    String userHome = SystemProperties.getUserHome();
    // For example, "/home/u/proj" with home "/home/u" becomes "~/proj". The trailing '/' keeps
    // "/home/u2/proj" from matching.
    if (StringUtil.isNotEmpty(userHome) && path.startsWith(userHome + '/')) {
      path = '~' + path.substring(userHome.length());
    }
    return "(" + TimeoutUtil.getDurationMillis(startNano) + " ms, " + path + ')';
  }

  /**
   * Each non-empty line must be a JSON object, or the whole result is null. Lines that are objects
   * but not "inspect" records are skipped.
   */
  @Nullable
  private static List<@NotNull JsonObject> parseOutputAsJsonLinesFromYarn1(@NotNull String stdout) {
    List<@NotNull JsonObject> result = new ArrayList<>();
    for (String line : StringUtil.splitByLines(stdout, true)) {
      JsonObject rootObj = parseAsJsonObject(line);
      if (rootObj == null) return null;
      JsonObject dataObj = unwrapYarn1JsonData(rootObj);
      if (dataObj != null) {
        result.add(dataObj);
      }
    }
    return result;
  }

  /**
   * Yarn 1 wraps the payload as {"type":"inspect","data":{...}}. Any other shape, or a data value
   * that is not an object, gives null.
   */
  private static @Nullable JsonObject unwrapYarn1JsonData(@NotNull JsonObject root) {
    if ("inspect".equals(JsonUtil.getChildAsString(root, "type"))) {
      JsonObject dataObj = JsonUtil.getChildAsObject(root, "data");
      if (dataObj != null) {
        return dataObj;
      }
    }
    return null;
  }

  @NotNull
  private static List<Registry> toRegistries(@NotNull JsonObject rootObj) {
    List<Registry> registries = new ArrayList<>();
    Set<Map.Entry<String, JsonElement>> entries = rootObj.entrySet();
    for (Map.Entry<String, JsonElement> entry : entries) {
      String key = entry.getKey();
      if (!key.endsWith(SCOPED_REGISTRY_KEY_SUFFIX) && !key.equals(REGISTRY_KEY)) {
        continue;
      }
      String url = JsonUtil.getString(entry.getValue());
      if (url != null) {
        String scope = StringUtil.trimEnd(key, SCOPED_REGISTRY_KEY_SUFFIX);
        registries.add(new Registry(key.equals(scope) ? null : scope, url));
      }
    }
    return registries;
  }

  @Nullable
  private static JsonObject parseAsJsonObject(@NotNull String json) {
    try {
      return ObjectUtils.tryCast(JsonParser.parseString(json), JsonObject.class);
    }
    catch (JsonSyntaxException e) {
      return null;
    }
  }

  /**
   * Used as a change stamp: any increase invalidates both the registry cache and the versions
   * cache.
   */
  private static long getExternalChangesCount() {
    return SaveAndSyncHandler.getInstance().getExternalChangesTracker().getModificationCount();
  }

  @NotNull
  CompletableFuture<@NotNull AvailablePackageVersions> getPackageVersions(@NotNull VirtualFile contextFileOrDir,
                                                                          @NotNull String packageName) {
    VirtualFile directory = getDirectory(contextFileOrDir);
    if (directory == null) {
      return CompletableFuture.completedFuture(AvailablePackageVersions.createEmpty());
    }
    PackageKey packageKey = new PackageKey(directory, packageName);
    TimestampedVersions timestampedVersions = myVersionsCache.get(packageKey);
    // Read before the fetch starts, so a change made during the fetch leaves the new entry stale
    // on the next call.
    long externalChangesCount = getExternalChangesCount();
    if (timestampedVersions != null && timestampedVersions.isUpToDate(externalChangesCount)) {
      return CompletableFuture.completedFuture(timestampedVersions.versions);
    }
    // calcPackageVersions turns failures into empty versions, so an empty result is cached too,
    // for up to a minute.
    CompletableFuture<AvailablePackageVersions> result = CompletableFuture.supplyAsync(() -> calcPackageVersions(directory, packageName), EXECUTOR);
    result.whenComplete((versions, error) -> {
      // Versions are null only if the task threw, and in that case nothing is cached.
      if (versions != null) {
        myVersionsCache.put(packageKey, new TimestampedVersions(Instant.now(), externalChangesCount, versions));
      }
    });
    return result;
  }

  @NotNull
  private AvailablePackageVersions calcPackageVersions(@NotNull VirtualFile directory,
                                                       @NotNull String packageName) {
    long startNano = System.nanoTime();
    NodePackageRef npmPkgRef = NpmManager.getInstance(myProject).getPackageRef();
    try {
      ProgressIndicator indicator = getGlobalIndicator();
      AvailablePackageVersions versions = npmInfo(indicator, directory, npmPkgRef, packageName);
      LOG.info("Found versions of " + packageName + " " + getContextDebugInfo(startNano, directory) + ": " + versions.getVersions());
      return versions;
    }
    catch (IOException | ExecutionException e) {
      LOG.info("Failed to get versions of " + packageName + " " + getContextDebugInfo(startNano, directory), e);
      return AvailablePackageVersions.createEmpty();
    }
  }

  @NotNull
  private AvailablePackageVersions npmInfo(@NotNull final ProgressIndicator indicator,
                                           @NotNull final VirtualFile directory,
                                           @NotNull NodePackageRef npmPkgRef,
                                           @NotNull final String packageName)
    throws IOException, ExecutionException {
    ProcessOutput output = run(indicator, directory, npmPkgRef, new TargetRunConfigurer() {
      @Override
      public void configure(@NotNull NodeTargetRun targetRun, @NotNull NodePackage npmPkg) throws ExecutionException {
        // Yarn 2+ is run through its `npm info` subcommand. Every other manager gets the plain
        // `info --json <name>` command.
        if (isYarn2(myProject, targetRun.getInterpreter(), directory, npmPkg)) {
          NpmUtil.configureNpmCommand(targetRun, npmPkg, directory.toNioPath(), NpmCommand.NPM, List.of("info", "--json", packageName));
        }
        else {
          NpmUtil.configureNpmCommand(targetRun, npmPkg, directory.toNioPath(), NpmCommand.INFO, List.of("--json", packageName));
        }
      }
    });
    JsonObject rootObject = parseAsJsonObject(output.getStdout());
    if (rootObject != null) {
      // Yarn 1 wraps the metadata in an "inspect" record. If that wrapper is missing, the root
      // object is parsed as it is.
      if (NpmUtil.isYarnAlikePackageRef(npmPkgRef)) {
        rootObject = Objects.requireNonNullElse(unwrapYarn1JsonData(rootObject), rootObject);
      }
      return AvailablePackageVersions.parseFromPackageMetadata(rootObject);
    }
    // Output that is not a JSON object gives empty versions instead of an error.
    return AvailablePackageVersions.createEmpty();
  }

  /**
   * Blocks the calling thread for up to 5 seconds, waiting for the version callback. A timeout or
   * any other exception is logged and treated as not Yarn 2. A version of 2.0.0 or higher counts
   * as Yarn 2+.
   */
  private static boolean isYarn2(@NotNull Project project,
                                 @NotNull NodeJsInterpreter interpreter,
                                 @NotNull VirtualFile directory,
                                 @NotNull NodePackage npmPkg) {
    if (!NpmUtil.isYarnAlikePackage(npmPkg)) {
      return false;
    }
    CompletableFuture<SemVer> result = new CompletableFuture<>();
    WorkingDirectoryDependentNpmPackageVersionManager.getInstance(project).fetchVersion(
      interpreter, npmPkg, directory.toNioPath(), v -> {}, version -> result.complete(version)
    );
    try {
      SemVer version = result.get(5, TimeUnit.SECONDS);
      return version.isGreaterOrEqualThan(2, 0, 0);
    }
    catch (Exception e) {
      LOG.info("Cannot determine version of " + npmPkg + ": " + e.getMessage());
      return false;
    }
  }

  @NotNull
  private ProcessOutput run(@NotNull ProgressIndicator indicator,
                            @NotNull VirtualFile directory,
                            @NotNull NodePackageRef npmPkgRef,
                            @NotNull TargetRunConfigurer targetRunConfigurer) throws ExecutionException {
    // Resolves the current interpreter and package manager each time, so a failure to resolve
    // either one surfaces as an ExecutionException from run.
    NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(myProject).getInterpreterOrThrow();
    NodePackage npmPkg = NpmManager.getInstance(myProject).getPackageOrThrow(npmPkgRef, interpreter);
    return run(indicator, directory, interpreter, npmPkg, targetRunConfigurer);
  }

  @NotNull
  private ProcessOutput run(@NotNull ProgressIndicator indicator,
                            @NotNull VirtualFile directory,
                            @NotNull NodeJsInterpreter interpreter,
                            @NotNull NodePackage npmPkg,
                            @NotNull TargetRunConfigurer targetRunConfigurer) throws ExecutionException {
    NodeTargetRun targetRun = new NodeTargetRun(
      interpreter, myProject, null, NodeTargetRunOptions.of(false)
    );
    // The working directory goes through targetRun.path so that it is given in the target
    // environment's terms.
    targetRun.getCommandLineBuilder().setWorkingDirectory(targetRun.path(directory.getPath()));
    // Runs before the configurer, which then adds the package-manager command to the prepared run.
    NpmUtil.prepareImplicitPackageManagerRun(targetRun, npmPkg);
    targetRunConfigurer.configure(targetRun, npmPkg);
    ProcessWithCmdLine processWithCmdLine = targetRun.startProcessEx();
    if (LOG.isDebugEnabled()) {
      LOG.debug("Running " + processWithCmdLine.getCommandLinePresentation());
    }
    ProcessOutput output = new CapturingProcessRunner(processWithCmdLine.getProcessHandler()).runProcess(indicator, TIMEOUT);
    // Cancellation, timeout and a nonzero exit code are all turned into one ExecutionException, so
    // callers handle only that type.
    if (output.isCancelled() || output.isTimeout() || output.getExitCode() != 0) {
      throw new ExecutionException("Failed to run " + processWithCmdLine.getCommandLinePresentation() + ": " + output);
    }
    return output;
  }

  @Nullable
  private static VirtualFile getDirectory(@NotNull VirtualFile contextFileOrDir) {
    return contextFileOrDir.isDirectory() ? contextFileOrDir : contextFileOrDir.getParent();
  }

  /**
   * Record equality makes the same package name in different directories separate cache entries.
   */
  private record PackageKey(@NotNull VirtualFile directory, @NotNull String packageName) {
  }

  private record TimestampedVersions(@NotNull Instant timestamp, long externalChangesCount, @NotNull AvailablePackageVersions versions) {
    /**
     * Fresh only while no external change has been recorded and the entry is under one minute old.
     * For example, an entry fetched 30 seconds ago is reused, but after 61 seconds it is fetched
     * again.
     */
    boolean isUpToDate(long actualExternalChangesCount) {
      return externalChangesCount == actualExternalChangesCount &&
             Duration.between(timestamp, Instant.now()).compareTo(Duration.ofMinutes(1)) < 0;
    }
  }

  static class Registry {
    @Nullable
    private final String myScope;
    @NotNull
    private final String myRegistryUrl;

    private Registry(@Nullable String scope, @NotNull String registryUrl) {
      // Scopes always get a leading "@": "foo" becomes "@foo", "@foo" is kept, and null stays
      // null, meaning the unscoped default registry.
      if (scope != null && !scope.startsWith("@")) {
        scope = '@' + scope;
      }
      myScope = scope;
      myRegistryUrl = registryUrl;
    }

    @Override
    public String toString() {
      return '(' + myScope + ", " + myRegistryUrl + ')';
    }
  }

  static class Registries {

    private static final Registries EMPTY = new Registries(List.of());
    private final List<Registry> myRegistries;

    private Registries(@NotNull List<Registry> registries) {
      // The list is copied, so a Registries value can't change after it is built.
      myRegistries = List.copyOf(registries);
    }

    private @NotNull @Unmodifiable List<Registry> filterRegistriesByScope(@NotNull String packageNamePrefix) {
      String scope = NodeModuleSearchUtil.getScopeByPackageName(packageNamePrefix);
      if (scope != null) {
        List<Registry> result = ContainerUtil.filter(myRegistries, registry -> scope.equals(registry.myScope));
        if (!result.isEmpty()) {
          return result;
        }
      }
      else if (packageNamePrefix.startsWith("@")) {
        List<Registry> result = ContainerUtil.filter(
          myRegistries, registry -> registry.myScope != null && registry.myScope.startsWith(packageNamePrefix)
        );
        if (!result.isEmpty()) {
          return result;
        }
      }
      return ContainerUtil.filter(myRegistries, registry -> registry.myScope == null);
    }

    /**
     * Public registry URLs are dropped, and the first remaining entry in config-output order wins.
     * The result is null when only public registries or none match.
     */
    private @Nullable Registry findBestRegistry(@NotNull String packageNamePrefix) {
      List<Registry> registries = filterRegistriesByScope(packageNamePrefix);
      List<Registry> customRegistries = ContainerUtil.filter(
        registries, registry -> !PUBLIC_REGISTRY_URLS.contains(registry.myRegistryUrl)
      );
      return ContainerUtil.getFirstItem(customRegistries);
    }

    @Override
    public String toString() {
      return myRegistries.toString();
    }
  }

  /**
   * Adds the package-manager command to a run that run() has already set up with its working
   * directory and package manager.
   */
  private interface TargetRunConfigurer {
    void configure(@NotNull NodeTargetRun targetRun, @NotNull NodePackage npmPkg) throws ExecutionException;
  }
}
