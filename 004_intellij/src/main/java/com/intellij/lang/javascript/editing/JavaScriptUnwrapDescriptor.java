/*
 * Finds and performs "unwrap" edits for JavaScript. collectUnwrappers walks up the PSI tree from
 * the leaf at the caret and pairs each enclosing block, if, else, loop, try or XML literal with an
 * Unwrapper, stopping below the nearest function. Each JSBasicUnwrapper subclass defines two text
 * ranges: an opening part and a closing part of the construct. The code between them is kept. The
 * base unwrap uses these ranges to preview the kept code, delete the rest, reformat, and return
 * the leaves of the surviving code. The flag set during collection decides whether one character
 * at the inner edge of each deleted range is kept.
 */
package com.intellij.lang.javascript.editing;

import com.intellij.codeInsight.unwrap.UnwrapDescriptor;
import com.intellij.codeInsight.unwrap.Unwrapper;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSTryStatement;
import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.xml.XmlEnclosingTagUnwrapper;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.text.CharArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JavaScriptUnwrapDescriptor implements UnwrapDescriptor {
  @Override
  @NotNull
  public List<Pair<PsiElement, Unwrapper>> collectUnwrappers(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // Leaf under the caret; if there is none, the loop never runs and an empty list is returned.
    PsiElement e = file.findElementAt(editor.getCaretModel().getOffset());

    // Created lazily by addUnwrapper, so nothing is allocated when no construct applies.
    List<Pair<PsiElement, Unwrapper>> result = null;
    // Previous element on the upward path, used to tell which child of an if, loop or try the walk
    // came from.
    PsiElement lastVisited = null;

    while (e != null) {
      PsiElement parent = e.getParent();

      Unwrapper unwrapper = null;
      // A block directly inside a block or file gets a plain block unwrapper. A block that is the
      // body of a loop, if or try is attributed to that statement instead: e jumps to the
      // statement, so the recorded pair names the statement and the walk resumes above it.
      if (e instanceof JSBlockStatement) {
        if (parent instanceof JSBlockStatement || parent instanceof JSFile) {
          unwrapper = new JSBlockUnwrapper();
        }
        else if (parent instanceof JSLoopStatement) {
          unwrapper = new JSLoopUnwrapper();
          e = parent;
          parent = e.getParent();
        }
        else if (parent instanceof JSIfStatement) {
          // The then branch gives an if unwrapper; any other block child of the if is its else
          // branch.
          unwrapper = (e == ((JSIfStatement)parent).getThenBranch()) ? new JSIfUnwrapper() : new JSElseUnwrapper();
          e = parent;
          parent = e.getParent();
        }
        else if (parent instanceof JSTryStatement) {
          unwrapper = new JSTryUnwrapper();
          e = parent;
          parent = e.getParent();
        }

        // The flag is true when the unwrapped statement itself sits directly under an if or loop.
        // For example, in `if (a) while (b) { x(); }` with the caret in x(), the while is
        // unwrapped and the flag is true.
        if (unwrapper != null) {
          ((JSBasicUnwrapper)unwrapper).setBlockWithinSingleOperatorParent(
            (parent instanceof JSIfStatement || parent instanceof JSLoopStatement));
        }
      }
      else if (e instanceof JSIfStatement ifStmt) {
        // Reached when climbing from a non-block child, such as the condition or a braceless
        // branch.
        if (!(lastVisited instanceof JSBlockStatement)) {

          // Coming from a braceless else branch such as `else x();`, everything before and after
          // that branch is deleted and only the branch text is kept.
          if (ifStmt.getElseBranch() == lastVisited) {
            unwrapper = new JSBasicElseUnwrapper(){
              @Override
              protected TextRange getReplacedRangeStart(PsiElement elt) {
                TextRange r = elt.getTextRange();
                return new TextRange(r.getStartOffset(), ((JSIfStatement)elt).getElseBranch().getTextRange().getStartOffset());
              }

              @Override
              protected TextRange getReplacedRangeEnd(PsiElement elt) {
                TextRange r = elt.getTextRange();
                return new TextRange(((JSIfStatement)elt).getElseBranch().getTextRange().getEndOffset(), r.getEndOffset());
              }
            };
          }
          else {
            // A block then-branch uses the brace-aware if unwrapper. Otherwise the anonymous
            // variant keeps exactly the then-branch statement and drops the rest of the if,
            // including any else.
            unwrapper = ifStmt.getThenBranch() instanceof JSBlockStatement ? new JSIfUnwrapper() : new JSIfUnwrapper() {
              @Override
              protected TextRange getReplacedRangeStart(PsiElement elt) {
                TextRange r = elt.getTextRange();
                return new TextRange(r.getStartOffset(), ((JSIfStatement)elt).getThenBranch().getTextRange().getStartOffset());
              }

              @Override
              protected TextRange getReplacedRangeEnd(PsiElement elt) {
                TextRange r = elt.getTextRange();
                return new TextRange(((JSIfStatement)elt).getThenBranch().getTextRange().getEndOffset(), r.getEndOffset());
              }
            };
          }
        }
      }
      else if (e instanceof JSLoopStatement) {
        if (!(lastVisited instanceof JSBlockStatement)) {
          // Same split as for if: a block body keeps its contents without braces, and a braceless
          // body is kept as is.
          unwrapper = ((JSLoopStatement)e).getBody() instanceof JSBlockStatement ?
                      new JSLoopUnwrapper() : new JSBasicLoopUnwrapper() {
            @Override
            protected TextRange getReplacedRangeStart(PsiElement elt) {
              TextRange r = elt.getTextRange();
              return new TextRange(r.getStartOffset(), ((JSLoopStatement)elt).getBody().getTextRange().getStartOffset());
            }

            @Override
            protected TextRange getReplacedRangeEnd(PsiElement elt) {
              TextRange r = elt.getTextRange();
              return new TextRange(((JSLoopStatement)elt).getBody().getTextRange().getEndOffset(), r.getEndOffset());
            }
          };
        }
      }
      else if (e instanceof JSTryStatement) {
        // coming up from the try block, the unwrapper was already added for it
        if (!(lastVisited instanceof JSBlockStatement)) {
          unwrapper = new JSTryUnwrapper();
        }
      }
      else if (e instanceof JSXmlLiteralExpression) {
        // Match tags
        unwrapper = new XmlEnclosingTagUnwrapper();
      }

      // Only constructs that got an unwrapper are recorded, innermost first.
      result = addUnwrapper(e, result, unwrapper);
      lastVisited = e;
      e = parent;
      // The function itself is never examined, so unwrapping never leaves the enclosing function.
      if (parent instanceof JSFunction) {
        break;
      }
    }
    return result != null ? result : Collections.emptyList();
  }

  private static List<Pair<PsiElement, Unwrapper>> addUnwrapper(final PsiElement e,
                                                                List<Pair<PsiElement, Unwrapper>> result,
                                                                final Unwrapper unwrapper) {
    if (unwrapper != null) {
      if (result == null) result = new ArrayList<>(2);

      result.add(new Pair<>(e, unwrapper));
    }

    return result;
  }

  @Override
  public boolean showOptionsDialog() {
    return true;
  }

  @Override
  public boolean shouldTryToRestoreCaretPosition() {
    return false;
  }


  /**
   * Shared unwrap logic: subclasses only say where the opening and closing parts to delete lie,
   * and what label to show.
   */
  private static abstract class JSBasicUnwrapper implements Unwrapper {
    /**
     * Set by collectUnwrappers right after construction and read only in unwrap.
     */
    private boolean myBlockWithinSingleOperatorParent;

    @Override
    @NotNull
    public String getDescription(@NotNull PsiElement e) {
      //noinspection DialogTitleCapitalization
      return JavaScriptBundle.message("unwrap.with.kind", getKind(e));
    }

    @Override
    public boolean isApplicableTo(@NotNull PsiElement e) {
      return true;
    }

    @Override
    public void collectElementsToIgnore(@NotNull PsiElement element, @NotNull Set<PsiElement> result) {

    }

    @Override
    public PsiElement collectAffectedElements(@NotNull PsiElement e, @NotNull List<? super PsiElement> toExtract) {
      // The span strictly between the deleted opening and closing parts, i.e. the code that
      // survives.
      final TextRange codeLeftRange =
        new TextRange(getReplacedRangeStart(e).getEndOffset(), getReplacedRangeEnd(e).getStartOffset());
      // nextLeaf continues past e to the end of the file, so containment in codeLeftRange is what
      // limits the selection.
      for (PsiElement l = PsiTreeUtil.firstChild(e); l != null; l = PsiTreeUtil.nextLeaf(l)) {
        if (codeLeftRange.contains(l.getTextRange())) {
          toExtract.add(l);
        }
      }

      // e itself is returned as the element whose whole range is affected.
      return e;
    }

    @Override
    @NotNull
    public List<PsiElement> unwrap(@NotNull final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
      TextRange re =
        getReplacedRangeEnd(element);
      TextRange rs =
        getReplacedRangeStart(element);

      final PsiFile file = element.getContainingFile();
      final Project project = file.getProject();

      final Document document = editor.getDocument();
      CharSequence sequence = document.getCharsSequence();

      // Trims spaces, tabs and newlines around the surviving code. For `if (a) { foo(); }`, left
      // lands on "f" and right just after ";".
      int left = CharArrayUtil.shiftForward(sequence, rs.getEndOffset(), " \t\n");
      int right = CharArrayUtil.shiftBackward(sequence, re.getStartOffset() - 1, " \t\n") + 1;
      RangeMarker rangeMarker;
      // If the kept span is empty or whitespace only, the marker falls back to the opening range
      // so it still exists.
      if (left < right) {
        rangeMarker = document.createRangeMarker(left, right);
      }
      else {
        rangeMarker = document.createRangeMarker(rs.getStartOffset(), rs.getEndOffset());
      }

      // Keeps the last character of the opening range and the first of the closing range. For
      // block bodies these are the braces, so the result stays a single block statement under the
      // outer if or loop.
      if (myBlockWithinSingleOperatorParent) {
        //block is A SINGLE element within parent if/for/while, so remove it as well
        re = new TextRange(re.getStartOffset() + 1, re.getEndOffset());
        rs = new TextRange(rs.getStartOffset(), rs.getEndOffset() - 1);
      }

      // The closing part is removed first, because deleting the opening part first would shift the
      // offsets in re.
      document.replaceString(re.getStartOffset(), re.getEndOffset(), "");
      document.replaceString(rs.getStartOffset(), rs.getEndOffset(), "");
      // Commit so the PSI matches the edited text before reformatting.
      PsiDocumentManager.getInstance(project).commitAllDocuments();

      // shiftBackward can return -1 when only whitespace precedes the start, hence the clamp to 0.
      left = Math.max(0, CharArrayUtil.shiftBackward(document.getCharsSequence(), rs.getStartOffset(), " \t\n"));
      // The opening deletion moved the old closing start left by rs's length; for example, a
      // closing start of 30 with rs length 8 becomes 22.
      right = CharArrayUtil.shiftForward(document.getCharsSequence(), re.getStartOffset() - rs.getLength(), " \t\n");

      FormatFixer.doReformat(file, left, right);
      PsiDocumentManager.getInstance(project).commitAllDocuments();

      // The range marker tracked the kept code through both deletions and the reformat. If it was
      // invalidated, no elements are reported.
      PsiElement c = rangeMarker.isValid() ? file.findElementAt(rangeMarker.getStartOffset()) : null;
      List<PsiElement> changedElements = new ArrayList<>();
      //noinspection ConstantConditions
      TextRange changedRange = rangeMarker.getTextRange();

      // Collects leaves lying fully inside the kept range, stopping at the first leaf that starts
      // past its end.
      while (c != null) {
        final TextRange range = c.getTextRange();
        if (range.getStartOffset() > changedRange.getEndOffset()) break;
        if (changedRange.contains(range)) {
          changedElements.add(c);
        }
        c = PsiTreeUtil.nextLeaf(c);
      }
      return changedElements;
    }

    /**
     * Default ranges are the first and last child, for a block its opening and closing braces.
     */
    protected TextRange getReplacedRangeStart(PsiElement elt) {
      return elt.getFirstChild().getTextRange();
    }

    protected TextRange getReplacedRangeEnd(PsiElement elt) {
      return elt.getLastChild().getTextRange();
    }

    @NlsSafe
    protected abstract String getKind(PsiElement e);

    void setBlockWithinSingleOperatorParent(boolean blockWithinSingleOperatorParent) {
      myBlockWithinSingleOperatorParent = blockWithinSingleOperatorParent;
    }
  }

  private static class JSBlockUnwrapper extends JSBasicUnwrapper {
    @Override
    protected String getKind(PsiElement e) {
      return "block";
    }
  }

  private static abstract class JSBasicIfUnwrapper extends JSBasicUnwrapper  {
    @Override
    protected String getKind(PsiElement e) {
      return "if";
    }
  }

  private static abstract class JSBasicElseUnwrapper extends JSBasicUnwrapper {
    @Override
    protected String getKind(PsiElement e) {
      return "else";
    }
  }

  private static class JSIfUnwrapper extends JSBasicIfUnwrapper {
    @Override
    protected TextRange getReplacedRangeStart(PsiElement elt) {
      return new TextRange(elt.getTextRange().getStartOffset(),
        ((JSIfStatement)elt).getThenBranch().getFirstChild().getTextRange().getEndOffset());
    }

    @Override
    protected TextRange getReplacedRangeEnd(PsiElement elt) {
      // From the then-block's last child to the end of the whole if, so any else part is deleted
      // along with the closing brace.
      PsiElement lastChild = ((JSIfStatement)elt).getThenBranch().getLastChild();
      return new TextRange(lastChild.getTextOffset(),
        elt.getLastChild().getTextRange().getEndOffset());
    }
  }

  private static class JSElseUnwrapper extends JSBasicElseUnwrapper {
    @Override
    protected TextRange getReplacedRangeStart(PsiElement elt) {
      JSIfStatement ifStatement = (JSIfStatement)elt;
      return new TextRange(ifStatement.getFirstChild().getTextOffset(),
        ifStatement.getElseBranch().getFirstChild().getTextRange().getEndOffset());
    }

    @Override
    protected TextRange getReplacedRangeEnd(PsiElement elt) {
      return ((JSIfStatement)elt).getElseBranch().getLastChild().getTextRange();
    }
  }

  private static abstract class JSBasicLoopUnwrapper extends JSBasicUnwrapper {
    @Override
    protected String getKind(PsiElement e) {
      if (e instanceof JSWhileStatement) {
        return "while";
      }
      else if (e instanceof JSForStatement) {
        return "for";
      }
      else if (e instanceof JSForInStatement) {
        return "for-in";
      }
      return "loop";
    }
  }

  private static class JSLoopUnwrapper extends JSBasicLoopUnwrapper {

    @Override
    protected TextRange getReplacedRangeStart(PsiElement elt) {
      JSLoopStatement loop = (JSLoopStatement)elt;
      return new TextRange(
        loop.getFirstChild().getTextOffset(),
        loop.getBody().getFirstChild().getTextRange().getEndOffset());
    }

    @Override
    protected TextRange getReplacedRangeEnd(PsiElement elt) {
      return ((JSLoopStatement)elt).getBody().getLastChild().getTextRange();
    }
  }

  private static class JSTryUnwrapper extends JSBasicUnwrapper {
    @Override
    protected String getKind(PsiElement e) {
      return "try";
    }

    @Override
    protected TextRange getReplacedRangeStart(final PsiElement elt) {
      JSTryStatement loop = (JSTryStatement)elt;
      return new TextRange(
        loop.getFirstChild().getTextOffset(),
        loop.getStatement().getFirstChild().getTextRange().getEndOffset());
    }

    @Override
    protected TextRange getReplacedRangeEnd(PsiElement elt) {
      PsiElement lastChild = ((JSTryStatement)elt).getStatement().getLastChild();
      return new TextRange(
        lastChild.getTextOffset(),
        elt.getTextRange().getEndOffset());
    }
  }
}
