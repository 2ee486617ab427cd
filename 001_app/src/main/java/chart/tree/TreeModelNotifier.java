/*
 * Turns graph change events into Swing TreeModelEvents for the listeners of a ChartTreeModel.
 * Events of kind 10 and 11 open and close batches; while batchDepth is above zero, each insert,
 * remove or change event is queued as a PendingEvent instead of being fired. When the outermost
 * batch closes, the model is flushed, and then a single queued event is replayed or several are
 * collapsed into one structure change. The queue is then cleared and the model refreshed. Paths
 * and child indices come from the model's resolver and index helpers, and the four fire methods
 * take a snapshot of the listener list before calling each listener.
 */
package chart.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import W.model.Element;
import W.model.ItemCursor;
import W.model.ItemList;
import W.model.RenderContext;

class TreeModelNotifier
implements ChangeListener {
    /**
     * Shared with the model: its listeners, resolver and childIndex are read here, and childIndex
     * is also updated here.
     */
    private final ChartTreeModel model;
    /**
     * Holds the PendingEvent entries queued during a batch. The byte tag is 1 for an insertion, 0
     * for a removal and 2 for a change, matching the fire method that would otherwise have run.
     */
    private List pending;
    /**
     * Kind 10 raises this nesting depth and kind 11 lowers it; events are fired straight away only
     * at depth 0.
     */
    private int batchDepth;

    /**
     * Starts with an empty queue at depth 0. Outside this class, it is reached only through the
     * Marker constructor.
     */
    private TreeModelNotifier(ChartTreeModel chartTreeModel) {
        this.model = chartTreeModel;
        this.pending = new ArrayList();
    }

    /**
     * Each case below is described as it runs with GroupTree.strict false. The handled kinds are
     * 10 and 11 for batch start and end, 0 for an insertion, 1 for a removal, 2 and 4 for a
     * change, and 3 and 8 for an item list.
     */
    public void onChange(GraphChangeEvent changeEvent) {
        boolean strict = GroupTree.strict;
        switch (changeEvent.getKind()) {
            case 10: {
                ++this.batchDepth;
                if (!strict) return;
            }
            case 11: {
                --this.batchDepth;
                // Closing an inner batch only lowers the depth; the work below runs once, when the
                // outermost batch closes.
                if (this.batchDepth != 0) return;
                // The model is flushed before any queued event is replayed or collapsed.
                this.model.flush();
                dispatched: {
                    notified: {
                        if (this.pending.size() > 1) {
                            // several batched events are reported as one structure change
                            if (this.pending.size() > 500) {
                                this.fireStructureChanged(new TreeModelEvent(this, new Object[]{this.model.getRoot()}));
                                if (!strict) break notified;
                            }
                            // For 2 to 500 queued events, the loop folds each event's last path
                            // component into one RenderContext. The first element's context seeds
                            // it, and each later non-null context is merged through
                            // resolver.commonAncestor. Any non-Element component stops the scan
                            // with the root context. For example, two queued events whose contexts
                            // commonAncestor resolves to P yield one structure change at
                            // pathOf(P).
                            RenderContext common = null;
                            int n = 0;
                            int size = this.pending.size();
                            while (true) {
                                rootChanged: {
                                    scan: {
                                        if (n < size) {
                                            Object object = ((PendingEvent)this.pending.get(n)).event.getTreePath().getLastPathComponent();
                                            if (strict) break rootChanged;
                                            if (object instanceof Element) {
                                                RenderContext context = ((Element)object).getRenderContext();
                                                merge: {
                                                    if (common == null) {
                                                        common = context;
                                                        if (!strict) break merge;
                                                    }
                                                    if (context != null) {
                                                        common = this.model.resolver.commonAncestor(common, context);
                                                        if (strict) {
                                                            common = this.model.resolver.rootContext();
                                                            break scan;
                                                        }
                                                    }
                                                }
                                                n++;
                                                if (!strict) continue;
                                            } else {
                                                common = this.model.resolver.rootContext();
                                            }
                                        }
                                    }
                                    // A null result, which arises only when every element's
                                    // context was null, falls back to a structure change at the
                                    // model root.
                                    if (common != null) {
                                        Object[] path = this.model.resolver.pathOf(common);
                                        TreePath treePath = new TreePath(path);
                                        this.fireStructureChanged(new TreeModelEvent(this, treePath));
                                        break notified;
                                    }
                                    this.fireStructureChanged(new TreeModelEvent(this, new Object[]{this.model.getRoot()}));
                                }
                                if (strict) break;
                                break notified;
                            }
                        }
                        // With one queued event, it is replayed to model.listeners as it was
                        // recorded; with none, only the clear and refresh below happen.
                        int n = 0;
                        int size = this.pending.size();
                        while (n < size) {
                            ((PendingEvent)this.pending.get(n)).dispatch(this.model.listeners);
                            ++n;
                            if (strict) break dispatched;
                            if (strict) break;
                        }
                    }
                    // Every closing path reaches this point, so the queue is emptied and the model
                    // refreshed once per outermost batch.
                    this.pending.clear();
                    this.model.refresh();
                }
                if (!strict) return;
            }
            case 0: {
                // For an insertion, the path and insert index are computed now, even when the
                // event is only queued, so a queued event carries the index from the time of the
                // change.
                Element element = (Element)changeEvent.getElement();
                Object[] path = this.model.resolver.pathOf(element);
                int[] indices = new int[1];
                Object[] nodes = new Object[1];
                indices[0] = ChartTreeModel.insertIndexOf(this.model, element);
                nodes[0] = element;
                TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                if (this.batchDepth == 0) {
                    this.fireNodesInserted(treeModelEvent);
                    if (!strict) return;
                }
                this.pending.add(new PendingEvent(treeModelEvent, (byte)1));
                if (!strict) return;
            }
            case 1: {
                Element element = (Element)changeEvent.getElement();
                Object[] path = this.model.resolver.pathOf(element);
                int[] indices = new int[1];
                Object[] nodes = new Object[1];
                nodes[0] = element;
                // The index is taken before the element leaves childIndex, so removeIndexOf runs
                // while the element's entry is still there.
                indices[0] = ChartTreeModel.removeIndexOf(this.model, element);
                this.model.childIndex.remove(element);
                TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                if (this.batchDepth == 0) {
                    this.fireNodesRemoved(treeModelEvent);
                    if (!strict) return;
                }
                this.pending.add(new PendingEvent(treeModelEvent, (byte)0));
                if (!strict) return;
            }
            // Kind 4 acts only on a detached model. It then falls through into kind 2, whose
            // detached branch reports a removal followed by an insertion.
            case 4: {
                if (!ChartTreeModel.isDetached(this.model)) return;
            }
            case 2: {
                Element element = (Element)changeEvent.getElement();
                Object[] path = this.model.resolver.pathOf(element);
                int[] indices = new int[1];
                Object[] nodes = new Object[1];
                // On an attached model, a plain nodes-changed event is used, at the index from
                // changeIndexOf.
                if (!ChartTreeModel.isDetached(this.model)) {
                    indices[0] = ChartTreeModel.changeIndexOf(this.model, element);
                    nodes[0] = element;
                    TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                    if (this.batchDepth == 0) {
                        this.fireNodesChanged(treeModelEvent);
                        if (!strict) return;
                    }
                    this.pending.add(new PendingEvent(treeModelEvent, (byte)2));
                    if (!strict) return;
                }
                // detached: report the node as removed and inserted again
                this.model.fireChildrenRemoved(element);
                indices[0] = ChartTreeModel.removeIndexOf(this.model, element);
                nodes[0] = element;
                TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                removed: {
                    if (this.batchDepth == 0) {
                        this.fireNodesRemoved(treeModelEvent);
                        if (!strict) break removed;
                    }
                    this.pending.add(new PendingEvent(treeModelEvent, (byte)0));
                }
                // The insertion reuses the removal's path but asks insertIndexOf for the new
                // index. The model is refreshed here only when the event fires at once; a queued
                // event waits for the refresh at batch end.
                int[] insertIndices = new int[1];
                Object[] insertNodes = new Object[1];
                insertIndices[0] = ChartTreeModel.insertIndexOf(this.model, element);
                insertNodes[0] = element;
                TreeModelEvent insertEvent = new TreeModelEvent(this, path, insertIndices, insertNodes);
                if (this.batchDepth == 0) {
                    this.fireNodesInserted(insertEvent);
                    this.model.refresh();
                    if (!strict) return;
                }
                this.pending.add(new PendingEvent(insertEvent, (byte)1));
                if (!strict) return;
            }
            case 3:
            case 8: {
                // Kinds 3 and 8 carry an ItemList as their element. Removals are reported under
                // the path the resolver gives for the event's target, and insertions under the
                // path of the list's owner.
                ItemList itemList = (ItemList)changeEvent.getElement();
                Object[] path = this.model.resolver.pathOf(changeEvent.getTarget(), true);
                ItemCursor itemCursor = itemList.getCursor();
                // first every item is removed at its old place, then inserted below the list's owner
                while (true) {
                    // count first holds the batch depth for the current removal, and later flags
                    // whether the cursor has another item to insert.
                    int count = 0;
                    int inserting;
                    if (itemCursor.hasNext()) {
                        Element element = itemCursor.next();
                        this.model.fireChildrenRemoved(element);
                        int[] indices = {ChartTreeModel.removeIndexOf(this.model, element)};
                        Object[] nodes = {element};
                        TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                        // The depth is read once per item, so each removal is fired or queued
                        // according to the batch state at that moment.
                        count = this.batchDepth;
                        if (strict) {
                            inserting = 1;
                        } else {
                            removed: {
                                if (count == 0) {
                                    this.fireNodesRemoved(treeModelEvent);
                                    if (!strict) break removed;
                                }
                                this.pending.add(new PendingEvent(treeModelEvent, (byte)0));
                            }
                            itemCursor.advance();
                            if (!strict) continue;
                            path = this.model.resolver.pathOf(itemList.getOwner());
                            itemCursor = itemList.getCursor();
                            inserting = 0;
                        }
                    } else {
                        // After the last removal, a fresh cursor restarts the list for the
                        // insertion pass.
                        path = this.model.resolver.pathOf(itemList.getOwner());
                        itemCursor = itemList.getCursor();
                        inserting = 0;
                    }
                    while (true) {
                        if (inserting != 0) {
                            // The insertion pass ends, and the method returns, once the cursor has
                            // no more items; an empty list returns without any removal or
                            // insertion.
                            if (count == 0) return;
                            Element element = itemCursor.next();
                            int[] indices = {ChartTreeModel.insertIndexOf(this.model, element)};
                            Object[] nodes = {element};
                            TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
                            inserted: {
                                if (this.batchDepth == 0) {
                                    this.fireNodesInserted(treeModelEvent);
                                    this.model.refresh();
                                    if (!strict) break inserted;
                                }
                                this.pending.add(new PendingEvent(treeModelEvent, (byte)1));
                            }
                            // When an inserted element has children, its subtree is announced too,
                            // through fireChildrenInserted.
                            if (this.model.resolver.hasChildren(element)) {
                                this.fireChildrenInserted(element);
                            }
                            itemCursor.advance();
                            if (strict) return;
                            inserting = 0;
                        } else {
                            count = itemCursor.hasNext() ? 1 : 0;
                            inserting = 1;
                        }
                    }
                }
            }
            // Any kind not handled above is ignored.
            default:
                return;
        }
    }

    /**
     * Announces every child of the RenderContext that resolver.parentContextOf returns for the
     * element, one event per child under that context's path. It recurses into each child that has
     * children, so a whole subtree is reported depth-first. Indices come from changeIndexOf, and
     * each event is fired or queued by the same batch-depth rule as onChange.
     */
    private void fireChildrenInserted(Element element) {
        boolean strict = GroupTree.strict;
        RenderContext renderContext = this.model.resolver.parentContextOf(element);
        Object[] path = this.model.resolver.pathOf(renderContext);
        int[] indices = new int[1];
        Object[] nodes = new Object[1];
        ItemCursor itemCursor = renderContext.getChildren();
        while (itemCursor.hasNext()) {
            Element child = itemCursor.next();
            indices[0] = ChartTreeModel.changeIndexOf(this.model, child);
            nodes[0] = child;
            TreeModelEvent treeModelEvent = new TreeModelEvent(this, path, indices, nodes);
            inserted: {
                if (this.batchDepth == 0) {
                    this.fireNodesInserted(treeModelEvent);
                    if (!strict) break inserted;
                }
                this.pending.add(new PendingEvent(treeModelEvent, (byte)1));
            }
            if (this.model.resolver.hasChildren(child)) {
                this.fireChildrenInserted(child);
            }
            itemCursor.advance();
            if (strict) break;
        }
    }

    /**
     * Copies the listener list into an array first, so listeners added or removed during the
     * callbacks do not change this round. Nothing happens when the list is null or empty, and
     * every listener receives the same event object.
     */
    private void fireNodesInserted(TreeModelEvent treeModelEvent) {
        boolean strict = GroupTree.strict;
        if (this.model.listeners != null && !this.model.listeners.isEmpty()) {
            TreeModelListener[] listeners = new TreeModelListener[this.model.listeners.size()];
            this.model.listeners.toArray(listeners);
            int n = 0;
            while (n < listeners.length) {
                listeners[n].treeNodesInserted(treeModelEvent);
                ++n;
                if (!strict) {
                    if (strict) break;
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Uses the same snapshot-and-loop as fireNodesInserted, calling treeNodesChanged on each
     * listener.
     */
    private void fireNodesChanged(TreeModelEvent treeModelEvent) {
        boolean strict = GroupTree.strict;
        if (this.model.listeners != null && !this.model.listeners.isEmpty()) {
            TreeModelListener[] listeners = new TreeModelListener[this.model.listeners.size()];
            this.model.listeners.toArray(listeners);
            int n = 0;
            while (n < listeners.length) {
                listeners[n].treeNodesChanged(treeModelEvent);
                ++n;
                if (!strict) {
                    if (strict) break;
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Uses the same snapshot-and-loop, calling treeStructureChanged. Batch endings use it when
     * they collapse several queued events.
     */
    private void fireStructureChanged(TreeModelEvent treeModelEvent) {
        boolean strict = GroupTree.strict;
        if (this.model.listeners != null && !this.model.listeners.isEmpty()) {
            TreeModelListener[] listeners = new TreeModelListener[this.model.listeners.size()];
            this.model.listeners.toArray(listeners);
            int n = 0;
            while (n < listeners.length) {
                listeners[n].treeStructureChanged(treeModelEvent);
                ++n;
                if (!strict) {
                    if (strict) break;
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Uses the same snapshot-and-loop, calling treeNodesRemoved on each listener.
     */
    private void fireNodesRemoved(TreeModelEvent treeModelEvent) {
        boolean strict = GroupTree.strict;
        if (this.model.listeners != null && !this.model.listeners.isEmpty()) {
            TreeModelListener[] listeners = new TreeModelListener[this.model.listeners.size()];
            this.model.listeners.toArray(listeners);
            int n = 0;
            while (n < listeners.length) {
                listeners[n].treeNodesRemoved(treeModelEvent);
                ++n;
                if (!strict) {
                    if (strict) break;
                    continue;
                }
                break;
            }
        }
    }

    /**
     * The Marker argument is ignored; construction is delegated to the private constructor.
     */
    TreeModelNotifier(ChartTreeModel chartTreeModel, Marker marker) {
        this(chartTreeModel);
    }
}
