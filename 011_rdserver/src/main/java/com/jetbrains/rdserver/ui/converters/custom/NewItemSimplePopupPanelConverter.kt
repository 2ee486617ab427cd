/*
 * Converts a new-item popup panel into a remote UI model by converting every nested Swing
 * component, then using the first text box and the first tree grid among the results. Enter in the
 * text box, or a double click on the tree, runs the panel's apply action. When the tree has at
 * least two top-level children, it is stacked under the text box, and the up and down keys in the
 * text box move its selection. Otherwise only the text box, or a placeholder label, is returned.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import javax.swing.JComponent

@Suppress("UnstableApiUsage")
class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {
  override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // Walks the Swing tree depth-first and flattens each converted node, together with all its
    // model descendants, into one list, so the searches below see nested controls.
    val beChildren = TreeTraverse.descendantsDfs(component, ::childComponents)
      .flatMap { toBeModels(it, trackOptions, lifetime) }
    
    // Only the first text box and the first tree grid, in traversal order, are used.
    val inputField = beChildren.filterIsInstance<BeTextBox>().firstOrNull()
    inputField?.validationStyle?.set(ValidationStyle.InnerBorder)
    
    val pathTree = beChildren.filterIsInstance<BeTreeGrid>().firstOrNull()
    
    // input is null when no text box was found, and then no Enter handler is attached.
    val input = inputField?.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
      component.applyAction.consume(null)
    }
    
    // Together, the two size checks require at least two top-level children; with zero or one, the
    // tree is dropped.
    if (pathTree != null &&
        pathTree.fakeRoot.children.isNotEmpty() &&
        pathTree.fakeRoot.children.size != 1) {
      // Without a text box there is nothing to stack, so the tree is returned on its own without
      // arrow-key or double-click handling.
      if (input == null) return pathTree
      pathTree.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)
      // The lines are gathered once here, so both shortcuts index into this fixed list.
      val pathTreeNodes = pathTree.descendantsOfType(BeTreeGridLine::class.java).toList()
      // Up/down in the input field move the tree selection, wrapping around at both ends
      input.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
        // With three lines and index 0 selected, Up deselects 0 and selects 2; with nothing
        // selected, the key does nothing.
        val currentIndex = pathTreeNodes.indexOfFirst { it.isSelected.value }
        if (currentIndex < 0) return@withCustomShortcut
        pathTreeNodes[currentIndex].isSelected.value = false
        pathTreeNodes[if (currentIndex == 0) pathTreeNodes.size - 1 else currentIndex - 1].isSelected.value = true
      }.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
        val currentIndex = pathTreeNodes.indexOfFirst { it.isSelected.value }
        if (currentIndex < 0) return@withCustomShortcut
        pathTreeNodes[currentIndex].isSelected.value = false
        // Down from the last index, 2 of 3, wraps around to 0.
        pathTreeNodes[if (currentIndex == pathTreeNodes.size - 1) 0 else currentIndex + 1].isSelected.value = true
      }
      val pathTreeWithDoubleClick = pathTree.withDoubleClick(lifetime = lifetime) {
        component.applyAction.consume(null)
      }
      return verticalGrid {
        row {
          input
        }
        row {
          pathTreeWithDoubleClick
        }
      }
    }
    
    return input ?: label(SplitBackendBundle.message("splithost.ui.new.item.simple.popup.panel.placeholder"))
  }
  
  /**
   * Only JComponent children are followed, so plain AWT components and everything beneath them are
   * skipped.
   */
  private fun childComponents(parent: JComponent): Sequence<JComponent> {
    return parent.components
      .filterIsInstance<JComponent>()
      .asSequence()
  }
  
  private fun toBeModels(parent: JComponent, trackOptions: TrackOptions, lifetime: Lifetime) =
    toBeModel(parent as Component, trackOptions, lifetime).descendants()
}
