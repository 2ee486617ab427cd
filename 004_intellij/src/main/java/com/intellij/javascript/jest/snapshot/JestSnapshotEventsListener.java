/*
 * Watches test-runner events and, when a Jest test fails on a snapshot matcher, inserts clickable
 * "update snapshot" lines into the console output of the test tree. The failing test always gets a
 * link. Its test file node gets one based on a per-file failure count, and the root gets one once
 * two distinct file nodes are recorded. onTestingStarted resets that per-run state: a multiset of
 * file nodes and a flag for the root link. With a target run, test file paths are converted to
 * local paths before being stored in each link's JestUpdateSnapshotHyperlinkInfo, which holds the
 * scope to rerun.
 */
package com.intellij.javascript.jest.snapshot;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.intellij.execution.process.AnsiEscapeDecoder;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.testframework.Printer;
import com.intellij.execution.testframework.sm.runner.SMTRunnerEventsAdapter;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.javascript.jest.JestUtil;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public class JestSnapshotEventsListener extends SMTRunnerEventsAdapter {

  private static final Logger LOG = Logger.getInstance(JestSnapshotEventsListener.class);

  private static final String FILE_SCHEME = "file://";

  public static final List<@NlsSafe String> EXTERNAL_SNAPSHOT_METHOD_NAMES = List.of(
    "toMatchSnapshot",
    "toThrowErrorMatchingSnapshot"
  );
  private static final List<@NlsSafe String> ALL_SNAPSHOT_METHOD_NAMES = List.copyOf(ContainerUtil.concat(
    EXTERNAL_SNAPSHOT_METHOD_NAMES,
    List.of("toMatchInlineSnapshot")
  ));
  /**
   * Turns each matcher name into a call shape such as ").toMatchSnapshot(". Error text must
   * contain the call, not just the bare name.
   */
  private static final List<@NlsSafe String> SNAPSHOT_METHOD_CALL_PATTERN =
    ContainerUtil.map(ALL_SNAPSHOT_METHOD_NAMES, methodName -> ")." + methodName + "(");

  @NonNls private static final String LINK_START = "<link>";
  @NonNls private static final String LINK_END = "</link>";

  /**
   * Counts snapshot failures per test file node. Distinct entries decide when the root link
   * appears.
   */
  private final Multiset<SMTestProxy> myFailedFileProxies = HashMultiset.create();
  private final @Nullable NodeTargetRun myTargetRun;
  /**
   * Guarantees the root link is inserted at most once per run.
   */
  private boolean myAllTestsLinkAdded = false;

  public JestSnapshotEventsListener(@Nullable NodeTargetRun targetRun) {
    myTargetRun = targetRun;
  }

  @Override
  public void onTestingStarted(SMTestProxy.@NotNull SMRootTestProxy testsRoot) {
    myFailedFileProxies.clear();
    myAllTestsLinkAdded = false;
  }

  @Override
  public void onTestFailed(@NotNull SMTestProxy test) {
    // Only defects whose error text shows a snapshot matcher call get links. Every other failure
    // is left unchanged.
    if (!test.isDefect() || !isSnapshotMatchFailed(test)) return;
    List<String> testLocationPath = JestUtil.getTestLocationPath(test);
    // The first element is the file path and the rest are the nested test names. At least one name
    // is needed because the last one labels the link.
    if (testLocationPath == null || testLocationPath.size() <= 1) return;
    String testFilePath = getLocalTestFilePath(Objects.requireNonNull(testLocationPath.get(0)));
    List<String> testFqn = testLocationPath.subList(1, testLocationPath.size());

    // Inserting at index 0 places the link above the test's existing output.
    test.insert(
      printer -> printLink(printer, JavaScriptBundle.message("jest.snapshot.update.single.test.text",
                                               Objects.requireNonNull(ContainerUtil.getLastItem(testFqn))) + "\n",
                             new JestUpdateSnapshotHyperlinkInfo(testFilePath, testFqn)),
      0
    );

    SMTestProxy fileProxy = findTestFileProxy(test);
    // Multiset.add returns the count before adding, so the file link is inserted only when that
    // prior count is exactly 1. It therefore appears once per file node in a run.
    if (fileProxy != null && myFailedFileProxies.add(fileProxy, 1) == 1) {
      fileProxy.insert(
        printer -> printLink(printer, JavaScriptBundle.message("jest.snapshot.update.test.file.text", PathUtil.getFileName(testFilePath)) + "\n\n",
                               new JestUpdateSnapshotHyperlinkInfo(testFilePath, null)),
        0
      );
    }
    // The root link needs the file node to sit directly under the root and at least two distinct
    // file nodes in the multiset. It goes at index 1 on the root.
    if (fileProxy != null
        && fileProxy.getParent() instanceof SMTestProxy.SMRootTestProxy
        && !myAllTestsLinkAdded
        && myFailedFileProxies.entrySet().size() > 1
    ) {
      myAllTestsLinkAdded = true;
      fileProxy.getParent().insert(
        printer -> printLink(printer, JavaScriptBundle.message("jest.snapshot.update.all.tests.text") + "\n\n",
                               new JestUpdateSnapshotHyperlinkInfo(null, null)),
        1
      );
    }
  }

  /**
   * Without a target run, the path is returned as given. With one, a conversion that is still
   * pending throws instead of blocking. A settled one is read with zero wait, and a timeout or
   * execution exception is logged and falls back to the target path.
   */
  private @NotNull String getLocalTestFilePath(@NotNull String targetTestFilePath) {
    if (myTargetRun != null) {
      Promise<String> promise = myTargetRun.convertTargetPathToLocal(targetTestFilePath);
      if (promise.getState() == Promise.State.PENDING) {
        throw new RuntimeException("Still pending for " + targetTestFilePath);
      }
      try {
        return Objects.requireNonNull(promise.blockingGet(0));
      }
      catch (TimeoutException | ExecutionException e) {
        LOG.info("Cannot convert target path " + targetTestFilePath + " to local", e);
      }
    }
    return targetTestFilePath;
  }

  /**
   * Splits the message around the first <link>…</link> pair. Text before it prints as normal
   * output, the enclosed text becomes the hyperlink, and the remainder follows. For example, "Run
   * <link>update</link> now\n" prints "Run ", then the link "update", then " now\n". Without a
   * complete pair, the whole message prints plain.
   */
  private static void printLink(@NotNull Printer printer, @NotNull String message, @NotNull JestUpdateSnapshotHyperlinkInfo linkInfo) {
    int linkStartInd = message.indexOf(LINK_START);
    int linkEndInd = message.indexOf(LINK_END, linkStartInd + LINK_START.length());
    if (linkStartInd >= 0 && linkEndInd >= 0) {
      if (linkStartInd > 0) {
        printer.print(message.substring(0, linkStartInd), ConsoleViewContentType.NORMAL_OUTPUT);
      }
      printer.printHyperlink(message.substring(linkStartInd + LINK_START.length(), linkEndInd), linkInfo);
      message = message.substring(linkEndInd + LINK_END.length());
    }
    if (!message.isEmpty()) {
      printer.print(message, ConsoleViewContentType.NORMAL_OUTPUT);
    }
  }

  /**
   * Uses the error message, or the stack trace when the message is null or empty. A cheap search
   * for matcher names runs first. Only on a hit is the text stripped of ANSI escape sequences and
   * checked for the call pattern, so color codes cannot split ")." from the name.
   */
  private static boolean isSnapshotMatchFailed(@NotNull SMTestProxy test) {
    String text = test.getErrorMessage();
    if (text == null || text.isEmpty()) {
      text = test.getStacktrace();
    }
    if (text != null && containsAny(text, ALL_SNAPSHOT_METHOD_NAMES)) {
      StringBuilder result = new StringBuilder();
      AnsiEscapeDecoder decoder = new AnsiEscapeDecoder();
      decoder.escapeText(text, ProcessOutputTypes.STDOUT, (chunk, attributes) -> result.append(chunk));
      return containsAny(result.toString(), SNAPSHOT_METHOD_CALL_PATTERN);
    }
    return false;
  }

  private static boolean containsAny(@NotNull String text, @NotNull List<String> patterns) {
    return patterns.stream().anyMatch(pattern -> text.contains(pattern));
  }

  private static @Nullable SMTestProxy findTestFileProxy(@NotNull SMTestProxy test) {
    SMTestProxy t = test;
    while (t != null) {
      String locationUrl = t.getLocationUrl();
      if (locationUrl != null && locationUrl.startsWith(FILE_SCHEME)) {
        return t;
      }
      t = t.getParent();
    }
    return null;
  }
}
