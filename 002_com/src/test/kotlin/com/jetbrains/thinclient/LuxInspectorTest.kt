/*
 * Drives a LuxInspectorDialog over two LuxFrontendComponentHolders that share one lifetime and one
 * repaint call. Events sent through a holder's synchronizer reach the outgoing list and are
 * recorded per component in the dialog. Selecting a component and creating its text list sets off
 * the repaint, whose text draw commands fill the list. Terminating the lifetime unregisters both
 * components and clears the selection, which the selection predicate reports to its listener.
 */
package com.jetbrains.thinclient

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.LxDrawCommand
import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.ide.model.LxDrawTextCommand
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.lux.LuxEventSynchronizer
import com.jetbrains.thinclient.lux.actions.LuxInspectorDialog
import com.jetbrains.thinclient.lux.holders.LuxFrontendComponentHolder
import com.jetbrains.thinclient.lux.rendering.LuxFrontendPanel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LuxInspectorTest {
  @Test
  fun inspectorListsEachComponentsEventsAndTheTextDrawnWhileTheHostRepaints() {
    val lifetime = LifetimeDefinition()
    val sent = mutableListOf<LxEvent>()
    val repaint = RdCall<Unit, Unit>()
    val repainted = CountDownLatch(1)
    fun holder() = LuxFrontendComponentHolder(LuxFrontendPanel(lifetime, repaint), LuxEventSynchronizer { sent += it })
    val first = holder()
    val second = holder()
    // The repaint handler draws four commands onto the first panel and then opens the latch that
    // the test waits on.
    repaint.set { _: Unit ->
      // blank text and other commands are not listed
      listOf(LxDrawTextCommand("  File  "), LxDrawTextCommand(" "), LxDrawCommand(), LxDrawTextCommand("Edit"))
        .forEach { first.panel.applyDrawOperation(LxDrawOperation(it)) }
      repainted.countDown()
    }

    val dialog = LuxInspectorDialog(null)
    dialog.registerComponent(lifetime, first)
    dialog.registerComponent(lifetime, second)
    val selected = mutableListOf<Boolean>()
    val predicate = dialog.isComponentSelected()
    predicate.addListener { selected += it }
    assertFalse(predicate())
    // With no component selected there is no text list to create.
    assertEquals(null, dialog.createTextList())

    val click = LxEvent()
    first.eventSynchronizer.sendEvent(click)
    second.eventSynchronizer.sendEvent(LxEvent())
    assertEquals(listOf(click), dialog.eventsOf(first)!!.elements().toList())
    // Both events reach the outgoing list, though only the first component's event is recorded for
    // it.
    assertEquals(2, sent.size)

    dialog.selectedComponent.set(first)
    val list = dialog.createTextList()!!
    assertTrue(repainted.await(5, TimeUnit.SECONDS))
    // The pause gives the list time to take in the drawn text after the latch opens.
    Thread.sleep(200)
    // the text list stops listening once the repaint is done
    first.panel.applyDrawOperation(LxDrawOperation(LxDrawTextCommand("later")))
    // Padding is trimmed, so "  File  " is listed as "File".
    assertEquals(listOf("File", "Edit"), (0 until list.model.size).map { list.model.getElementAt(it) })
    assertEquals(listOf(true), selected)

    lifetime.terminate()
    assertEquals(0, dialog.components.size())
    // Termination unselects the component, so the listener sees false after its earlier true.
    assertEquals(listOf(true, false), selected)
  }
}
