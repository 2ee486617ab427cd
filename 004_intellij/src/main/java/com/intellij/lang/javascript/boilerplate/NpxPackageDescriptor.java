/*
 * Offers npx-based commands as selectable Node packages next to ordinary ones, and turns a chosen
 * "npx ..." path back into an npx package. The descriptor adds one package per configured
 * NpxCommand when the interpreter is downloadable or has an npx binary package, then appends
 * whatever the superclass finds. An NpxNodePackage keeps its arguments as a parsed list. Before
 * running, blockingGetArguments waits up to five seconds for the interpreter version, prepends
 * "--yes" or "--ignore-existing", and pins an unversioned package argument to "@latest". Its
 * version promise resolves the package name and range against the npm registry, answering at once
 * when cached versions are ready.
 */
package com.intellij.lang.javascript.boilerplate;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.download.NodeJsDownloadableInterpreter;
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.npm.NpmNodePackage;
import com.intellij.javascript.nodejs.npm.NpmPackageDescriptor;
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService;
import com.intellij.javascript.nodejs.packages.NodePackageUtil;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.text.SemVer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class NpxPackageDescriptor extends NodePackageDescriptor {
  private static final String NPX = "npx";
  /**
   * Marks a package path as an npx command; createPackage strips this prefix and NpxNodePackage
   * adds it back.
   */
  private static final String NPX_SPACE = NPX + " ";

  private final List<? extends NpxCommand> myCommands;

  NpxPackageDescriptor(@NotNull List<String> packageNames, @NotNull List<? extends NpxCommand> commands) {
    super(packageNames);
    myCommands = commands;
  }

  @Override
  public @NotNull List<NodePackage> listAvailable(@NotNull Project project,
                                                 @Nullable NodeJsInterpreter interpreter,
                                                 @Nullable VirtualFile contextFileOrDirectory,
                                                 boolean directDependenciesInsideProject) {
    List<NodePackage> results = new ArrayList<>();
    // npx commands are listed only when they can run: the interpreter is downloadable, or an npx
    // binary package is found for it.
    if (interpreter instanceof NodeJsDownloadableInterpreter || getNpxBinaryFilePackage(interpreter) != null) {
      for (NpxCommand command : myCommands) {
        results.add(command.createPackage());
      }
    }

    // With directDependenciesInsideProject set, the superclass receives a null interpreter;
    // otherwise it gets the given one.
    NodeJsInterpreter forSearchingGlobalPackages = directDependenciesInsideProject ? null : interpreter;
    results.addAll(super.listAvailable(project, forSearchingGlobalPackages, contextFileOrDirectory,
                                       directDependenciesInsideProject));
    return results;
  }

  @Override
  public @NotNull NodePackage createPackage(@NotNull String path) {
    // For example, "npx --package foo bar" becomes an NpxNodePackage with arguments "--package foo
    // bar"; any other path is handled by the superclass.
    if (path.startsWith(NPX_SPACE)) {
      return new NpxNodePackage(path.substring(NPX_SPACE.length()));
    }

    return super.createPackage(path);
  }

  /**
   * Uses the same availability check as listAvailable and returns null when npx cannot be used.
   */
  static @Nullable NpxNodePackage createIfAvailable(@Nullable NodeJsInterpreter interpreter, @NotNull NpxCommand command) {
    if (interpreter instanceof NodeJsDownloadableInterpreter || getNpxBinaryFilePackage(interpreter) != null) {
      return command.createPackage();
    }
    else {
      return null;
    }
  }

  private static @Nullable NpmNodePackage getNpxBinaryFilePackage(@Nullable NodeJsInterpreter interpreter) {
    return NpmPackageDescriptor.findBinaryFilePackage(interpreter, NPX);
  }

  public static class NpxCommand {
    private final String myPackageName;
    private final String myCommand;

    public NpxCommand(@NotNull String packageName, @NotNull String command) {
      myPackageName = packageName;
      myCommand = command;
    }

    private @NotNull NpxNodePackage createPackage() {
      // A matching package and command name is run bare; otherwise, e.g. package "@vue/cli" with
      // command "vue" gives ["--package", "@vue/cli", "vue"].
      if (myPackageName.equals(myCommand)) {
        return new NpxNodePackage(Collections.singletonList(myCommand));
      }

      return new NpxNodePackage(Arrays.asList("--package", myPackageName, myCommand));
    }
  }

  static class NpxNodePackage extends NodePackage {

    private static final Logger LOG = Logger.getInstance(NpxNodePackage.class);

    private final List<String> myArguments;

    NpxNodePackage(@NotNull List<String> arguments) {
      // Joining into one string lets the superclass path be "npx " plus the quoted arguments,
      // which the other constructor parses back.
      this(ParametersListUtil.join(arguments));
    }

    NpxNodePackage(@NotNull String npxArguments) {
      super(NPX_SPACE + npxArguments);
      // Parsed from the same string that forms the path, so path and arguments stay in step.
      myArguments = ParametersListUtil.parse(npxArguments);
    }

    /**
     * @see #getPackageNameAndVersionRangePair
     */
    private static @Nullable String getPackageWithSpecifier(@NotNull List<String> arguments) {
      // The value after "--package" wins; if that flag is absent or last, the first argument not
      // starting with "-" is used, or null when there is none.
      int ind = arguments.indexOf("--package");
      if (ind >= 0 && ind + 1 < arguments.size()) {
        return arguments.get(ind + 1);
      }

      return ContainerUtil.find(arguments, arg -> !arg.startsWith("-"));
    }

    /**
     * @param arguments See {@link #myArguments}
     * @return First - package name, second - package version range / dist-tag.
     */
    private static @Nullable Pair<String, String> getPackageNameAndVersionRangePair(@NotNull List<String> arguments) {
      final String arg = getPackageWithSpecifier(arguments);
      if (arg == null) {
        return null;
      }

      // Requiring an index above 0 keeps a scope's leading '@': "@angular/cli@15" splits into
      // "@angular/cli" and "15", while "@angular/cli" gives index 0 and a null range.
      final int delimiterIndex = arg.lastIndexOf('@');
      return delimiterIndex > 0
             ? Pair.create(arg.substring(0, delimiterIndex), arg.substring(delimiterIndex + 1))
             : Pair.create(arg, null);
    }

    @Override
    public @NotNull String getPresentablePath() {
      return getSystemIndependentPath();
    }

    @Override
    public @NotNull Promise<SemVer> getVersionPromise(@Nullable Project project) {
      final Pair<String, String> packageNameAndVersionRangePair = getPackageNameAndVersionRangePair(myArguments);
      final String packageName = packageNameAndVersionRangePair != null ? packageNameAndVersionRangePair.first : null;
      if (packageName == null) {
        return Promises.resolvedPromise(null);
      }

      // A non-null result means the name is invalid, so no registry lookup is made.
      if (NodePackageUtil.validateNpmPackageName(packageName) != null) {
        return Promises.resolvedPromise(null);
      }

      // Falls back to the default project when none is given.
      final NpmRegistryService npmRegistryService = NpmRegistryService.getInstance(project != null ? project : ProjectManager.getInstance().getDefaultProject());
      final CompletableFuture<AvailablePackageVersions> future = npmRegistryService.getCachedOrFetchPackageVersionsFuture(packageName, null);
      final AvailablePackageVersions immediateVersions = future.getNow(null);
      // A null or blank range falls back to the "latest" dist-tag.
      final String versionRangeOrDistTag = Objects.requireNonNullElse(StringUtil.nullize(packageNameAndVersionRangePair.second, true), "latest");
      // Cached versions resolve synchronously; otherwise the promise completes with the fetch,
      // yielding null when no versions arrive.
      if (immediateVersions != null) {
        return Promises.resolvedPromise(immediateVersions.findMatchedVersion(versionRangeOrDistTag));
      }

      return Promises.asPromise(future.thenApply(versions -> versions != null ? versions.findMatchedVersion(versionRangeOrDistTag) : null));
    }

    @Override
    public boolean isValid(@Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
      // Valid whenever any argument exists; project and interpreter are not consulted.
      return !myArguments.isEmpty();
    }

    @Override
    public @Nullable String validateAndGetErrorMessage(@NotNull String packageName, @Nullable Project project,
                                                       @Nullable NodeJsInterpreter interpreter) {
      return isValid(project, interpreter) ? null : JavaScriptBundle.message("dialog.message.invalid.npx.command");
    }

    public @NotNull NpmNodePackage getNpxBinaryFilePackageOrThrow(@NotNull NodeJsInterpreter interpreter) throws ExecutionException {
      NpmNodePackage npxPkg = getNpxBinaryFilePackage(interpreter);
      if (npxPkg != null) {
        return npxPkg;
      }
      throw new ExecutionException(getNpxNotFoundErrorMessage(interpreter));
    }

    public @NotNull List<String> blockingGetArguments(@NotNull NodeJsInterpreter interpreter) throws ExecutionException {
      long startNano = System.nanoTime();
      Promise<List<String>> npxArgs = getArguments(interpreter);
      try {
        // Timeouts and failed futures are wrapped in ExecutionException; a null result raises
        // NullPointerException instead. The finally block logs the wait even on failure.
        return Objects.requireNonNull(npxArgs.blockingGet(5, TimeUnit.SECONDS));
      }
      catch (TimeoutException | java.util.concurrent.ExecutionException e) {
        throw new ExecutionException(e);
      }
      finally {
        LOG.info("Blocking loading Node.js version took " + TimeoutUtil.getDurationMillis(startNano) + " ms");
      }
    }

    private @NotNull Promise<List<String>> getArguments(@NotNull NodeJsInterpreter interpreter) {
      // For npm 7 or later "--yes" skips the install prompt; older npx gets "--ignore-existing".
      return isNpm7orLater(interpreter).then(isNpm7 ->
                                               Boolean.TRUE.equals(isNpm7)
                                               ? ContainerUtil.concat(List.of("--yes"), addLatestTagIfNeeded(myArguments))
                                               : ContainerUtil.concat(List.of("--ignore-existing"), addLatestTagIfNeeded(myArguments)));
    }

    private static @NotNull List<String> addLatestTagIfNeeded(List<String> arguments) {
      // indexOf returns -1 when "--package" is missing, so ind is 0; ind equal to size means the
      // flag was last. Both fall back to the first non-option argument, e.g. ["create-react-app",
      // "my-app"] gives index 0 and "create-react-app@latest".
      int ind = arguments.indexOf("--package") + 1;
      if (ind <= 0 || ind >= arguments.size()) {
        ind = ContainerUtil.indexOf(arguments, arg -> !arg.startsWith("-"));
        if (ind < 0) {
          return arguments;
        }
      }

      String packageName = arguments.get(ind);
      // Same rule as in getPackageNameAndVersionRangePair: an '@' only at position 0 is a scope,
      // not a version.
      if (packageName.lastIndexOf('@') <= 0) {
        packageName = packageName + "@latest";
        return ContainerUtil.concat(
          arguments.subList(0, ind),
          Collections.singletonList(packageName),
          arguments.subList(ind + 1, arguments.size())
        );
      }
      else {
        return arguments;
      }
    }

    private static @NotNull Promise<Boolean> isNpm7orLater(@NotNull NodeJsInterpreter interpreter) {
      return interpreter.provideCachedVersionOrFetch().then(interpreterVersion -> {
        // Node.js 15 is the first release bundling npm 7; an unknown version is treated as npm 7
        // or later.
        return interpreterVersion == null || interpreterVersion.isGreaterOrEqualThan(15, 0, 0);
      });
    }

    /**
     * Names the interpreter so the user sees which installation lacks npx.
     */
    private static @NotNull @NlsContexts.DialogMessage String getNpxNotFoundErrorMessage(@NotNull NodeJsInterpreter interpreter) {
      return JavaScriptBundle.message("dialog.message.cannot.find.npx.bundled.with", interpreter.getPresentableName());
    }
  }
}
