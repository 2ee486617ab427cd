/*
 * Wraps an ItemState whose item is used as the key into the LayoutContext. When active, layout
 * registers the given data map under that key, runs the state's layout, then removes the entry and
 * puts any earlier map back. When inactive, it only resets the state byte and runs the layout.
 */
package layout.core;

import layout.graph.DataMap;
import layout.core.stages.selection.ItemState;

public class ActivatableStage implements Activatable {
    ItemState state = new ItemState();
    private boolean active;

    public Object getItem() {
        return state.getItem();
    }

    public void setItem(Object item) {
        state.setItem(item);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void layout(LayoutContext g, DataMap item, DataMap data) {
        Object specIdForData = getItem();
        // Read before the swap so that an earlier registration under the same key can be restored
        // afterwards.
        DataMap oldMap = g.get(specIdForData);
        if (active) {
            g.set(specIdForData, data);
            state.setItem(specIdForData);
            state.setState((byte) 2);
        } else {
            state.setState((byte) 0);
        }
        state.doLayout(g);
        if (active) {
            // If no map was registered before, the key is left absent; otherwise the earlier map
            // is put back.
            g.remove(specIdForData);
            if (oldMap != null) {
                g.set(specIdForData, oldMap);
            }
        }
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }
}
