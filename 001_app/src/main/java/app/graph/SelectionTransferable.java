/*
 * Carries a selection in a data transfer under the single selection flavor obtained from
 * DropSupport.
 */
package app.graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable carrying a selection.
 */
final class SelectionTransferable implements Transferable {

    /**
     * Selection data.
     */
    private final Selection selection;

    /**
     * Creates a new <code>SelectionTransferable</code>.
     *
     * @param sel selection to transfer
     */
    SelectionTransferable(final Selection sel) {
        super();
        selection = sel;
    }

    //Transferable

    public Object getTransferData(final DataFlavor flavor)
            throws UnsupportedFlavorException,
            IOException {
        // Identity comparison, so the selection is returned only for the exact flavor instance
        // DropSupport returns; any other flavor throws.
        if (flavor == DropSupport.getSelectionFlavor()) {
            return selection;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A new array is built on each call, holding only that flavor.
        return new DataFlavor[]{
                DropSupport.getSelectionFlavor()
        };
    }

    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return DropSupport.getSelectionFlavor().equals(flavor);
    }
}
