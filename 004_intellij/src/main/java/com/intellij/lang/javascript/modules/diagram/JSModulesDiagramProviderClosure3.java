/*
 * Supplies the presentation model for the JavaScript module dependency diagram. It fixes which
 * categories are shown and turns the all-category on during setup. It also shows a one-time "got
 * it" balloon, or an empty-diagram hint once that balloon has been acknowledged, draws each node's
 * border from its scope and whether it resolved, and takes tooltips from nodes and structural
 * edges. The balloon logic shares the provider's myGotItMessageActive flag, so models built by the
 * same provider never stack two balloons. The balloon's callback records the application property
 * that suppresses the first-time text later.
 */
package com.intellij.lang.javascript.modules.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramProvider;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiFile;
import com.intellij.ui.GotItMessage;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.uml.core.renderers.DefaultUmlRenderer;
import com.intellij.uml.presentation.DiagramPresentationModelImpl;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JSModulesDiagramProviderClosure3 extends DiagramPresentationModelImpl {
  /**
   * Owner of the shared got-it flag; showGotItMessage reads and writes it from inside UI
   * callbacks.
   */
  final JSModulesDiagramProvider provider;

  JSModulesDiagramProviderClosure3(final JSModulesDiagramProvider provider, Graph2D graph, Project project, DiagramProvider diagramProvider) {
    super(graph, project, diagramProvider);
    this.provider = provider;
  }

  @Override
  public boolean allowChangeVisibleCategories() {
    // Category visibility is fixed; customizeSettings enables the all-category, and this keeps
    // that choice from being toggled.
    return false;
  }

  @Override
  public void customizeSettings(@NotNull Graph2DView view, @NotNull EditMode editMode) {
    super.customizeSettings(view, editMode);
    DiagramBuilder builder = getBuilder();
    Objects.requireNonNull(builder.getDataModel().getNodeContentManager()).setCategoryEnabled(JSModulesDiagramProvider.Holder.myAllCategory, true);
    JComponent component = builder.getView().getJComponent();
    // The introductory text wins until its callback has stored the property; only after that does
    // an empty node set trigger the empty-diagram hint, so at most one of the two is requested per
    // setup.
    if (!PropertiesComponent.getInstance().isTrueValue("js.modules.notification.shown")) {
      showGotItMessage(component, JavaScriptBundle.message("javascript.module.dependencies.got.it.text"));
    }
    else if (getBuilder().getDataModel().getNodes().isEmpty()) {
      showGotItMessage(component, JavaScriptBundle.message("javascript.module.dependencies.empty.got.it.text"));
    }
  }

  private void showGotItMessage(JComponent component, @NlsContexts.PopupContent String message) {
    // The balloon is anchored to the component's screen position, so it waits until the component
    // is first shown.
    UiNotifyConnector.doWhenFirstShown(component, () -> {
      if (provider.myGotItMessageActive) {
        return;
      }
      provider.myGotItMessageActive = true;
      // The flag is set before the balloon appears and cleared only in its callback, which also
      // persists the shown property; the builder is the disposable, so the balloon goes away with
      // the diagram.
      GotItMessage.createMessage(JavaScriptBundle.message("javascript.module.dependencies.got.it.title"), message)
        .setCallback(() -> {
                       provider.myGotItMessageActive = false;
                       PropertiesComponent.getInstance().setValue("js.modules.notification.shown", true);
                     })
        .setDisposable(getBuilder())
        .show(RelativePoint.getSouthEastOf(component), Balloon.Position.below);
    });
  }

  @Override
  @NotNull
  protected DefaultUmlRenderer createRenderer() {
    return new DefaultUmlRenderer(getBuilder(), getModificationTrackerOfViewUpdates()) {
      @Override
      public void tuneNode(NodeRealizer r, JPanel wrapper) {
        Border border = JBUI.Borders.customLine(Gray._190);
        DiagramNode object = JSModulesDiagramProviderClosure3.this.getBuilder().getNodeObject(r.getNode());
        if (object instanceof JSStructuralUiNode) {
          JSStructuralDiagramItem element = ((JSStructuralUiNode)object).getIdentifyingElement();
          if (element.isInScope()) {
            PsiFile file = element.getElementPointer() != null ? element.getElementPointer().getContainingFile() : null;
            if (file != null && !JSLibraryUtil.isProbableLibraryFile(file.getVirtualFile())) {
              border = JBUI.Borders.customLine(JBColor.black);
            }
          } else if (element.getElementPointer() == null && !JSModulesDiagramUtils.startsWithHttpProtocol(element.getName())) {
            border = JBUI.Borders.customLine(JBColor.red);
          }
        }
        wrapper.setBorder(border);
        // The parent's border is cleared so only the wrapper's one-pixel line is visible around
        // the node.
        if (wrapper.getParent() instanceof JComponent) {
          ((JComponent)wrapper.getParent()).setBorder(JBUI.Borders.empty());
        }
        super.tuneNode(r, wrapper);
      }
    };
  }

  @Override
  public @Nullable String getNodeTooltip(@Nullable DiagramNode node) {
    // A null node yields no tooltip instead of failing.
    return node != null ? node.getTooltip() : null;
  }

  @Override
  public @Nullable String getEdgeTooltip(DiagramEdge edge) {
    // Structural edges carry their own tooltip text; any other edge falls back to the base
    // behaviour.
    if (edge instanceof JSStructuralUiEdge) {
      return ((JSStructuralUiEdge)edge).getTooltip();
    }
    return super.getEdgeTooltip(edge);
  }
}
