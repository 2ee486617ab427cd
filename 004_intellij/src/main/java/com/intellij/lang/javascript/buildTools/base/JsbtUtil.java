package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.RunConfigurationBeforeRunProvider;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsStructure;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonBuildFileManager;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleTypeWithWebFeatures;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.components.fields.ExpandableTextField;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public final class JsbtUtil {
  private static final Logger LOG = Logger.getInstance(JsbtUtil.class);
  private static final char BELL = '\u0007';
  private static final char EIGHTH_NOTE = '\u266a';
  @PropertyKey(resourceBundle = "messages.JavaScriptBundle")
  public static final String NO_TASKS_FOUND_KEY = "buildTools.no.tasks.found";

  private JsbtUtil() {
  }

  public static void iterateOverContentRoots(@NotNull Project project, boolean webModulesOnly, @NotNull Consumer<? super VirtualFile> contentRootConsumer) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (!webModulesOnly || ModuleTypeWithWebFeatures.isAvailable(module)) {
        if (LOG.isDebugEnabled()) LOG.debug("Iterating over content roots for module " + module.getName());
        for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
          if (LOG.isDebugEnabled()) LOG.debug("Detecting in content root " + contentRoot.getPath());
          contentRootConsumer.consume(contentRoot);
        }
      }
    }
  }

  @NotNull
  public static List<VirtualFile> detectAllBuildfilesInContentRoots(@NotNull Project project,
                                                                    boolean webModulesOnly,
                                                                    @NotNull String filenamePrefix,
                                                                    String @NotNull [] filenameExtensions,
                                                                    boolean includeDirs) {
    List<VirtualFile> buildfiles = new SmartList<>();
    iterateOverContentRoots(project, webModulesOnly, contentRoot -> {
      VirtualFile buildfile = detectBuildfile(contentRoot, filenamePrefix, filenameExtensions, includeDirs);
      if (buildfile != null) {
        buildfiles.add(buildfile);
      }
    });
    return buildfiles;
  }

  @Nullable
  private static VirtualFile detectBuildfile(@NotNull VirtualFile dir,
                                             @NotNull String filenamePrefix,
                                             String @NotNull [] filenameExtensions,
                                             boolean includeDirs) {
    VirtualFile result = null;
    final VirtualFile[] children = ObjectUtils.notNull(dir.getChildren(), VirtualFile.EMPTY_ARRAY);
    if (LOG.isDebugEnabled()) LOG.debug("Detecting by children: " + Arrays.toString(children));
    for (VirtualFile child : children) {
      if (child.isValid() &&
          (includeDirs || !child.isDirectory()) &&
          isFilenameMatched(child.getNameSequence(), filenamePrefix, filenameExtensions)) {
        if (result == null) {
          result = child;
        }
        else if (compareExt(child, result, filenameExtensions) < 0) {
          result = child;
        }
      }
    }
    return result;
  }

  private static int compareExt(@NotNull VirtualFile file1, @NotNull VirtualFile file2, String @NotNull [] extensions) {
    int ind1 = ArrayUtil.find(extensions, file1.getExtension());
    int ind2 = ArrayUtil.find(extensions, file2.getExtension());
    if (ind1 < 0) {
      ind1 = extensions.length;
    }
    if (ind2 < 0) {
      ind2 = extensions.length;
    }
    return ind1 - ind2;
  }

  public static boolean isFilenameMatched(@NotNull CharSequence fileName, @NotNull String filenamePrefix, String @NotNull [] filenameExtensions) {
    if (JsbtUtil.startsWithIgnoreCase(fileName, filenamePrefix)) {
      for (String ext : filenameExtensions) {
        if (StringUtilRt.endsWithIgnoreCase(fileName, ext)) {
          return ext.length() < fileName.length() && '.' == fileName.charAt(fileName.length() - ext.length() - 1);
        }
      }
    }
    return false;
  }

  @Contract(pure = true)
  public static boolean startsWithIgnoreCase(@NonNls @NotNull CharSequence text, @NonNls @NotNull CharSequence prefix) {
    int prefixLength = prefix.length();
    if (text.length() < prefixLength) return false;
    for (int i = 0; i < prefixLength; i++) {
      if (!StringUtil.charsEqualIgnoreCase(text.charAt(i), prefix.charAt(i))) return false;
    }
    return true;
  }

  @NotNull
  public static List<VirtualFile> detectAllBuildfiles(@NotNull Project project,
                                                      @NotNull String filenamePrefix,
                                                      String @NotNull [] filenamesWithoutExt,
                                                      String @NotNull [] extensions) {
    final Set<VirtualFile> result = new HashSet<>(detectAllBuildfilesInContentRoots(project, false, filenamePrefix, extensions, false));
    ApplicationManager.getApplication().runReadAction(() -> {
      if (project.isDisposed()) return;
      final GlobalSearchScope scope = JSLibraryUtil.getContentScopeWithoutLibraries(project);
      for (String nameWithoutExt : filenamesWithoutExt) {
        for (String ext : extensions) {
          result.addAll(FilenameIndex.getVirtualFilesByName(project, nameWithoutExt + "." + ext, false, scope));
        }
      }
    });
    return new ArrayList<>(result);
  }

  @NlsSafe
  @NotNull
  public static String getRelativePath(@NotNull Project project, @NotNull VirtualFile file) {
    return getRelativePath(project, file, true);
  }

  @NlsSafe
  @NotNull
  public static String getRelativePath(@NotNull Project project, @NotNull VirtualFile file, boolean prependContentRootName) {
    if (!project.isDisposed()) {
      VirtualFile root = JSLibraryUtil.getContentRootForFile(project, file);
      if (root != null) {
        final String relativePath = VfsUtilCore.getRelativePath(file, root, File.separatorChar);
        if (StringUtil.isEmpty(relativePath)) {
          return root.getName();
        }
        if (prependContentRootName) {
          return root.getName() + File.separatorChar + relativePath;
        }
        return relativePath;
      }
    }

    return FileUtil.getLocationRelativeToUserHome(file.getPresentableUrl());
  }


  public static void foldCommandLine(@NotNull final ConsoleView consoleView,
                                     @NotNull final ProcessHandler processHandler,
                                     @NotNull final String foldedCommandLineText) {
    final BaseOSProcessHandler osProcessHandler = ObjectUtils.tryCast(processHandler, BaseOSProcessHandler.class);
    final String commandLine = osProcessHandler != null ? osProcessHandler.getCommandLine() : null;
    if (commandLine == null) {
      return;
    }
    final ConsoleViewImpl consoleViewImpl = getConsoleViewImpl(consoleView);
    if (consoleViewImpl == null) {
      return;
    }
    if (consoleView instanceof SMTRunnerConsoleView) {
      doFoldForTestConsole(consoleViewImpl, 0, commandLine, foldedCommandLineText);
    }
    else {
      if (processHandler.isStartNotified()) {
        doFoldForRegularConsole(consoleViewImpl, 0, commandLine, foldedCommandLineText);
      }
      else {
        processHandler.addProcessListener(new ProcessListener() {
          @Override
          public void startNotified(@NotNull ProcessEvent event) {
            processHandler.removeProcessListener(this);
            doFoldForRegularConsole(consoleViewImpl, 0, commandLine, foldedCommandLineText);
          }
        });
      }
    }
  }

  public static void foldMatchingTextAtOffset(@NotNull ConsoleView consoleView,
                                              final int matchingTextDocumentStartOffset,
                                              @NotNull final String matchingText,
                                              @NotNull final String foldedText) {
    final ConsoleViewImpl consoleViewImpl = getConsoleViewImpl(consoleView);
    if (consoleViewImpl == null) {
      return;
    }

    if (consoleView instanceof SMTRunnerConsoleView) {
      doFoldForTestConsole(consoleViewImpl, matchingTextDocumentStartOffset, matchingText, foldedText);
    }
    else {
      doFoldForRegularConsole(consoleViewImpl, matchingTextDocumentStartOffset, matchingText, foldedText);
    }
  }

  private static void doFoldForTestConsole(@NotNull final ConsoleViewImpl consoleView,
                                           final int matchingTextDocumentStartOffset,
                                           @NotNull final String matchingText,
                                           @NotNull final String foldedText) {
    Editor editor = consoleView.getEditor();
    Document doc = editor.getDocument();
    doc.addDocumentListener(new DocumentListener() {
      private boolean myTryAddFolding = true;

      @Override
      public void documentChanged(@NotNull DocumentEvent e) {
        if (doc.getTextLength() == 0) {
          myTryAddFolding = true;
          return;
        }
        if (!myTryAddFolding) return;
        if (doc.getTextLength() >= matchingTextDocumentStartOffset + matchingText.length()) {
          myTryAddFolding = false;
        }
        else {
          return;
        }

        if (CharArrayUtil.regionMatches(doc.getCharsSequence(), matchingTextDocumentStartOffset, matchingText)) {
          EditorUtil.runBatchFoldingOperationOutsideOfBulkUpdate(editor, () -> {
            final FoldingModel foldingModel = editor.getFoldingModel();
            final FoldRegion region = foldingModel.addFoldRegion(matchingTextDocumentStartOffset,
                                                                 matchingTextDocumentStartOffset + matchingText.length(),
                                                                 foldedText);
            if (region != null) {
              region.setExpanded(false);
            }
          });
        }
      }
    });
  }

  private static void doFoldForRegularConsole(@NotNull final ConsoleViewImpl consoleView,
                                              final int matchingTextDocumentStartOffset,
                                              @NotNull final String matchingText,
                                              @NotNull final String foldedText) {
    consoleView.flushDeferredText();
    consoleView.performWhenNoDeferredOutput(() -> {
      ThreadingAssertions.assertEventDispatchThread();
      // A console without an editor (disposed, or not shown) has nothing to fold.
      if (consoleView.getEditor() == null) {
        return;
      }
      final Document document = consoleView.getEditor().getDocument();
      if (CharArrayUtil.regionMatches(document.getCharsSequence(), matchingTextDocumentStartOffset, matchingText)) {
        final FoldingModel foldingModel = consoleView.getEditor().getFoldingModel();
        foldingModel.runBatchFoldingOperation(() -> {
          final FoldRegion region = foldingModel.addFoldRegion(matchingTextDocumentStartOffset,
                                                               matchingTextDocumentStartOffset + matchingText.length(),
                                                               foldedText);
          if (region != null) {
            region.setExpanded(false);
          }
        });
      }
    });
  }

  private static ConsoleViewImpl getConsoleViewImpl(@NotNull ConsoleView consoleView) {
    ConsoleViewImpl consoleViewImpl = ObjectUtils.tryCast(consoleView, ConsoleViewImpl.class);
    if (consoleViewImpl == null) {
      SMTRunnerConsoleView smtConsoleView = ObjectUtils.tryCast(consoleView, SMTRunnerConsoleView.class);
      if (smtConsoleView != null) {
        consoleViewImpl = ObjectUtils.tryCast(smtConsoleView.getConsole(), ConsoleViewImpl.class);
      }
    }
    return consoleViewImpl;
  }

  public static boolean equalsOrderless(@NotNull List<String> a, @NotNull List<String> b) {
    if (a.size() > 1 && b.size() > 1) {
      List<String> as = sort(a);
      List<String> bs = sort(b);
      return as.equals(bs);
    }
    else {
      return a.equals(b);
    }
  }

  @NotNull
  private static List<String> sort(@NotNull List<String> list) {
    String[] array = ArrayUtilRt.toStringArray(list);
    Arrays.sort(array);
    return Arrays.asList(array);
  }

  @Nullable
  public static JsbtInvalidSetting validatePackageDir(@NotNull NodePackage pkg, @NotNull String name, @NotNull String packageName) {
    String error = pkg.getErrorMessage(packageName);
    if (error != null) {
      return new JsbtInvalidSetting(name, pkg.getSystemDependentPath(), error);
    }

    return null;
  }

  public static void installBeepSupport(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      private boolean myPreviousBellChar = false;

      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        final String text = event.getText();
        if (ProcessOutputType.isStdout(outputType) && text != null) {
          for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (myPreviousBellChar && ch == EIGHTH_NOTE) {
              UIUtil.invokeLaterIfNeeded(() -> Toolkit.getDefaultToolkit().beep());
            }
            myPreviousBellChar = ch == BELL;
          }
        }
      }
    });
  }

  public static List<String> encodeNames(@NotNull List<String> rawNames) {
    return ContainerUtil.map(rawNames, (name) -> ParametersListUtil.join(Collections.singletonList(name)));
  }

  public static boolean hasBuildTool(@NotNull Project project) {
    for (JsbtFileManagerProvider fileManagerProvider : JsbtFileManagerProvider.EP_NAME.getExtensionList()) {
      JsbtFileManager fileManager = fileManagerProvider.getFileManager(project);
      if (fileManager.hasBuildfiles()) {
        return true;
      }
    }

    return hasNpmBuildTask(project);
  }

  private static boolean hasNpmBuildTask(@NotNull Project project) {
    PackageJsonBuildFileManager manager = PackageJsonBuildFileManager.getInstance(project);
    for (VirtualFile file : manager.getBuildfiles()) {
      NpmScriptsStructure structure = manager.getCachedStructure(file);
      if (structure != null && structure.getTaskNames().contains("build")) {
        return true;
      }
    }
    return false;
  }

  public static void enableExpandingWithLazyHistoryLoading(@NotNull TextFieldWithHistory field) {
    field.setHistory(Collections.singletonList(""));
  }

  public static boolean executeBeforeRunTask(@NotNull ExecutionEnvironment env, @NotNull RunnerAndConfigurationSettings settings) {
    ExecutionEnvironment taskEnv = new ExecutionEnvironmentBuilder(env).executor(DefaultRunExecutor.getRunExecutorInstance()).build();
    return RunConfigurationBeforeRunProvider.doExecuteTask(taskEnv, settings, null);
  }

  public static void resetFontToDefault(@NotNull RawCommandLineEditor editor) {
    JTextField field = editor.getTextField();
    if (field instanceof ExpandableTextField) {
      ((ExpandableTextField)field).setMonospaced(false);
    }
  }

}
