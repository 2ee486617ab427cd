/*
 * Finds the real version of an npm package by running it with "--version" under a chosen Node.js
 * interpreter and working directory, and caches the result per interpreter, package and directory
 * string. fetchVersion gives the caller a version at once, taken from the cache or from
 * pkg.getVersion(). If the cache entry is missing or stale, it starts a shared Fetch for that key
 * or joins one already running. The Fetch runs the process on one sequential executor, stores the
 * result in myVersionCache and removes itself from myFetchInProgressByPkgMap. An entry is stale
 * when a modification tracker has moved since it was stored, or when pkg.getVersion() no longer
 * matches the value recorded with it.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.javascript.nodejs.execution.NodeProgressUtil;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions;
import com.intellij.javascript.nodejs.execution.ProcessWithCmdLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationActivationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SystemProperties;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.concurrency.SequentialTaskExecutor;
import com.intellij.util.text.SemVer;
import com.intellij.webcore.util.ProcessOutputCatcher;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class WorkingDirectoryDependentNpmPackageVersionManager implements Disposable {

  private static final Logger LOG = Logger.getInstance(WorkingDirectoryDependentNpmPackageVersionManager.class);
  /**
   * One sequential executor is shared by every instance, so its tasks run one at a time in the
   * order they are submitted; version processes therefore never run in parallel.
   */
  private static final ExecutorService ourExecutorService = SequentialTaskExecutor.createSequentialApplicationPoolExecutor(
    WorkingDirectoryDependentNpmPackageVersionManager.class.getSimpleName() + " Pool"
  );
  /**
   * Passed as the timeout to ProcessOutputCatcher.run; an expired run is reported as a timeout
   * further down.
   */
  private static final int TIMEOUT = 30_000;

  private final Project myProject;
  /**
   * Holds completed results per key, including failed fetches, which are stored with a null
   * process version.
   */
  private final ConcurrentMap<InputData, VersionInfo> myVersionCache = new ConcurrentHashMap<>();
  /**
   * Keeps one in-flight Fetch per key: putIfAbsent lets concurrent callers share it, and the Fetch
   * removes itself when it finishes.
   */
  private final ConcurrentMap<InputData, Fetch> myFetchInProgressByPkgMap = new ConcurrentHashMap<>();
  /**
   * Each VersionInfo snapshots these counts in list order, and the entry stays fresh only while
   * all of them are unchanged.
   */
  private final List<ModificationTracker> myModificationTrackers;

  public WorkingDirectoryDependentNpmPackageVersionManager(@NotNull Project project) {
    myProject = project;
    // Its count is bumped whenever the application loses focus, so every cached entry becomes
    // stale after a switch away from the IDE.
    SimpleModificationTracker switchedOutModificationTracker = new SimpleModificationTracker();
    myModificationTrackers = List.of(
      switchedOutModificationTracker,
      VirtualFileManager.getInstance()
    );
    // connect(this) ties the subscription to this service's lifetime, so the empty dispose still
    // ends it.
    ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(ApplicationActivationListener.TOPIC,
                                                                                new ApplicationActivationListener() {
                                                                                  @Override
                                                                                  public void applicationDeactivated(@NotNull IdeFrame ideFrame) {
                                                                                    switchedOutModificationTracker.incModificationCount();
                                                                                  }
                                                                                });
  }

  @Override
  public void dispose() {
  }

  public static @NotNull WorkingDirectoryDependentNpmPackageVersionManager getInstance(@NotNull Project project) {
    return project.getService(WorkingDirectoryDependentNpmPackageVersionManager.class);
  }

  /**
   * @param interpreter   interpreter
   * @param pkg           Npm Package
   * @param versionConsumer receives version as soon as it's ready
   */
  public void fetchVersion(@NotNull NodeJsInterpreter interpreter,
                           @NotNull NodePackage pkg,
                           @NotNull Consumer<SemVer> versionConsumer) {
    fetchVersion(interpreter, pkg, null, versionConsumer);
  }

  /**
   * @param interpreter      interpreter
   * @param pkg              Npm Package
   * @param workingDirectory nullable working directory, uses project root if not provided
   * @param versionConsumer  receives version as soon as it's ready
   */
  public void fetchVersion(@NotNull NodeJsInterpreter interpreter,
                           @NotNull NodePackage pkg,
                           @Nullable Path workingDirectory,
                           @NotNull Consumer<SemVer> versionConsumer) {
    // Passes a no-op full-version consumer, so these callers only receive the initial version and
    // a later one that differs from it.
    fetchVersion(interpreter, pkg, workingDirectory, versionConsumer, version -> {});
  }

  /**
   * @param interpreter           interpreter
   * @param pkg                   Npm Package
   * @param workingDirectory      nullable working directory, uses project root if not provided
   * @param versionConsumer       receives initially cached version (if any), and the most up to date version as soon as it's ready
   * @param fullVersionConsumer   receives the most up to date version as soon as it's ready
   */
  @ApiStatus.Internal
  public void fetchVersion(@NotNull NodeJsInterpreter interpreter,
                           @NotNull NodePackage pkg,
                           @Nullable Path workingDirectory,
                           @NotNull Consumer<SemVer> versionConsumer,
                           @NotNull Consumer<@Nullable SemVer> fullVersionConsumer) {
    // For a package with an empty path, both consumers get null at once; nothing is cached and no
    // process starts.
    if (pkg.isEmptyPath()) {
      versionConsumer.accept(null);
      fullVersionConsumer.accept(null);
      return;
    }

    // A null directory becomes the project dir or the user home, and its string form goes into the
    // key, so a null argument and an explicit path share an entry only when their strings match.
    final Path effectiveWorkingDirectory = workingDirectory != null ? workingDirectory : getDefaultWorkingDir();
    final InputData inputData = new InputData(interpreter, pkg, effectiveWorkingDirectory.toString());

    VersionInfo info = myVersionCache.get(inputData);

    // Lazy, so pkg.getVersion() is computed at most once per call, even though both the initial
    // value and the staleness check may need it.
    NullableLazyValue<SemVer> pkgVersionFromPackageJsonValue = NullableLazyValue.lazyNullable(() -> pkg.getVersion());
    // Prefers the version the process last reported and falls back to pkg.getVersion() when there
    // is no entry or the last fetch gave null. Example: cached 1.2.0 with pkg reporting 1.1.0
    // yields 1.2.0.
    SemVer initialVersion = info != null && info.myPkgVersionInProjectRoot != null ? info.myPkgVersionInProjectRoot
                                                                                   : pkgVersionFromPackageJsonValue.getValue();
    // versionConsumer always gets exactly one call here, possibly with null.
    versionConsumer.accept(initialVersion);

    // Refetches when there is no entry, any tracker moved, or the package's own version changed.
    // Example: recorded 1.0.0, now 1.1.0 means a refetch even if no tracker count changed.
    if (info == null ||
        !info.isModCountsUpToDate() ||
        !Objects.equals(pkgVersionFromPackageJsonValue.getValue(), info.myPkgVersionFromPackageJson)) {
      Fetch newFetch = new Fetch(inputData);
      Fetch prevFetch = myFetchInProgressByPkgMap.putIfAbsent(inputData, newFetch);
      Fetch fetch = ObjectUtils.notNull(prevFetch, newFetch);
      // versionConsumer gets a second call only if the result differs from initialVersion, while
      // fullVersionConsumer always receives the result.
      fetch.notifyWhenDone(versionConsumer, initialVersion, fullVersionConsumer);
    }
    else {
      // The entry is fresh: no second versionConsumer call, and fullVersionConsumer gets the same
      // initial version.
      fullVersionConsumer.accept(initialVersion);
    }
  }

  private @NotNull SemVer fetchProjectVersion(@NotNull NodeJsInterpreter interpreter,
                                              @NotNull NodePackage pkg,
                                              @NotNull Path workingDirectory) throws ExecutionException {
    // Electron interpreters are rejected before any process is built; the Fetch logs the error and
    // caches null.
    if (interpreter instanceof NodeJsLocalInterpreter && ((NodeJsLocalInterpreter)interpreter).isElectron()) {
      throw new ExecutionException("Electron Node.js interpreter is not supported");
    }

    var targetRun = new NodeTargetRun(interpreter, myProject, null, NodeTargetRunOptions.of(false));
    configureCommandLine(targetRun, pkg, workingDirectory);
    // The command line is fully configured before the package-manager preparation and the process
    // start.
    NpmUtil.prepareImplicitPackageManagerRun(targetRun, pkg);

    ProcessWithCmdLine processWithCmdLine = targetRun.startProcessEx();
    long startNano = System.nanoTime();
    ProcessOutput output = null;
    try {
      // A failure while collecting output is rethrown with the command shown, so the log
      // identifies what was run.
      output = new ProcessOutputCatcher(processWithCmdLine.getProcessHandler()).run(null, TIMEOUT);
    }
    catch (ExecutionException e) {
      throw new ExecutionException("Cannot fetch version (" + processWithCmdLine.getCommandLinePresentation() + ")", e);
    }
    String shortInfo = "command: " + processWithCmdLine.getCommandLinePresentation() +
                       ", duration: " + TimeoutUtil.getDurationMillis(startNano) + "ms";
    // longInfo adds the full process output and is used for errors; shortInfo alone goes into the
    // success log.
    String longInfo = shortInfo + ", " + output;

    // A timed-out run is reported as a timeout before its exit code is looked at.
    if (output.isTimeout()) {
      throw new ExecutionException("Cannot fetch version: timed out; " + longInfo);
    }
    else if (output.getExitCode() != 0) {
      throw new ExecutionException("Cannot fetch version: non-zero exit code; " + longInfo);
    }
    List<String> stdout = output.getStdoutLines(true);
    // Any output other than exactly one line, including none, is rejected rather than guessed at.
    if (stdout.size() != 1) {
      throw new ExecutionException("Cannot parse version: expected single line, actual lines " + stdout + "; " + longInfo);
    }
    // A leading "v" is stripped so output such as "v10.2.4" parses as 10.2.4; text that still
    // doesn't parse raises an error.
    SemVer version = SemVer.parseFromText(StringUtil.trimStart(stdout.get(0), "v"));
    if (version != null) {
      LOG.info("Version fetched successfully: " + version + "; " + shortInfo);
    }
    else {
      throw new ExecutionException("Cannot parse version from '" + stdout.get(0) + "'; " + longInfo);
    }
    return version;
  }

  private static void configureCommandLine(@NotNull NodeTargetRun targetRun,
                                           @NotNull NodePackage npmPkg,
                                           @NotNull Path workingDirectory) throws ExecutionException {
    targetRun.setEnableWrappingWithYarnNode(false);
    TargetedCommandLineBuilder commandLine = targetRun.getCommandLineBuilder();
    commandLine.setCharset(StandardCharsets.UTF_8);
    // The local directory is mapped through targetRun.path so that it is valid on the
    // interpreter's target.
    commandLine.setWorkingDirectory(targetRun.path(workingDirectory));
    NpmNodePackage.configureNpmPackage(targetRun, npmPkg);
    // "--version" is appended after configureNpmPackage has set up the package to run.
    commandLine.addParameter("--version");
  }

  private @NotNull Path getDefaultWorkingDir() {
    // guessProjectDir may return null, in which case the user home directory is used.
    VirtualFile projectRoot = ProjectUtil.guessProjectDir(myProject);
    if (projectRoot != null) {
      return projectRoot.toNioPath();
    }
    return Path.of(SystemProperties.getUserHome());
  }

  /**
   * One Fetch serves every caller that asks for the same key while it runs; myStarted ensures its
   * FutureTask is submitted only once.
   */
  private final class Fetch {
    private final AtomicBoolean myStarted = new AtomicBoolean(false);
    private final FutureTask<SemVer> myFuture;

    private Fetch(@NotNull InputData inputData) {
      myFuture = new FutureTask<>(
        () -> NodeProgressUtil.withInvisibleProgress(() -> {
          SemVer version = null;
          try {
            version = fetchProjectVersion(
              inputData.myInterpreter, inputData.myPkg, Path.of(inputData.myWorkingDirectory)
            );
          }
          catch (Throwable t) {
            LOG.warn("Failed to fetch version for " + inputData.myPkg.getSystemIndependentPath() + ": " + t.getMessage());
          }
          finally {
            // Runs even on failure, so a failed fetch is cached as null and retried only after a
            // tracker moves or the package version changes. pkg.getVersion() is read again here,
            // at completion, and the snapshot records the counts as they are now.
            myVersionCache.put(
              inputData,
              new VersionInfo(inputData.myPkg.getVersion(), version)
            );
            // The entry is put before this removal, so a caller arriving in between finds the new
            // entry instead of starting a second process for a key that has just finished.
            myFetchInProgressByPkgMap.remove(inputData);
          }
          return version;
        })
      );
    }

    public void notifyWhenDone(@NotNull Consumer<SemVer> consumer,
                               @Nullable SemVer initialVersion,
                               @NotNull Consumer<@Nullable SemVer> fullVersionConsumer) {
      // Only the first caller submits the future; later callers only add their own waiters.
      if (myStarted.compareAndSet(false, true)) {
        ourExecutorService.execute(myFuture);
      }
      // Each caller gets its own waiter task, which blocks on the shared result and then notifies
      // that caller's consumers.
      ourExecutorService.execute(() -> {
        SemVer version = null;
        try {
          version = myFuture.get();
        }
        catch (InterruptedException e) {
          // On interruption or an unexpected failure, the finally block still delivers null to the
          // consumers.
          LOG.warn("Fetch interrupted", e);
        }
        catch (java.util.concurrent.ExecutionException e) {
          LOG.warn("Unexpected exception", e);
        }
        finally {
          // Example: initial 1.2.0 and fetched 1.2.0 skips this call, while a fetched 1.3.0 or
          // null is delivered.
          if (!Objects.equals(initialVersion, version)) {
            consumer.accept(version);
          }
          fullVersionConsumer.accept(version);
        }
      });
    }
  }

  /**
   * Pairs the package's own version with the process result, plus tracker counts snapshotted at
   * construction, which is when a fetch finishes.
   */
  private class VersionInfo {
    private final SemVer myPkgVersionFromPackageJson;
    private final SemVer myPkgVersionInProjectRoot;

    private final long[] myModificationCounts;

    VersionInfo(@Nullable SemVer pkgVersionFromPackageJson, @Nullable SemVer pkgVersionInProjectRoot) {
      myPkgVersionFromPackageJson = pkgVersionFromPackageJson;
      myPkgVersionInProjectRoot = pkgVersionInProjectRoot;
      myModificationCounts = createModCounts();
    }

    boolean isModCountsUpToDate() {
      // Compares element by element, so any single changed tracker count makes the entry stale.
      return Arrays.equals(myModificationCounts, createModCounts());
    }
  }

  /**
   * Builds one count per tracker in list order, which keeps snapshots comparable with
   * Arrays.equals.
   */
  private long @NotNull [] createModCounts() {
    long[] modificationCounts = new long[myModificationTrackers.size()];
    for (int i = 0; i < myModificationTrackers.size(); i++) {
      modificationCounts[i] = myModificationTrackers.get(i).getModificationCount();
    }
    return modificationCounts;
  }

  /**
   * Cache and in-flight key; the directory is kept as a string so keys compare by its text.
   */
  private static class InputData {
    private final NodeJsInterpreter myInterpreter;
    private final NodePackage myPkg;
    private final String myWorkingDirectory;

    private InputData(@NotNull NodeJsInterpreter interpreter,
                      @NotNull NodePackage pkg,
                      @NotNull String workingDirectory) {
      myInterpreter = interpreter;
      myPkg = pkg;
      myWorkingDirectory = workingDirectory;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      InputData data = (InputData)o;
      // Equality includes the interpreter, so two interpreters with the same package and working
      // directory get separate cache entries and separate in-flight fetches.
      return myInterpreter.equals(data.myInterpreter) &&
             myPkg.equals(data.myPkg) &&
             myWorkingDirectory.equals(data.myWorkingDirectory);
    }

    @Override
    public int hashCode() {
      // Hashes the same three fields that equals compares, keeping the key usable in both
      // concurrent maps.
      return Objects.hash(myInterpreter, myPkg, myWorkingDirectory);
    }
  }
}
