/*
 * Tracks how far the items of one column in a level group reach left and right of an anchor placed
 * at a fraction of each item's span on the render axis. Each accumulate call can only widen the
 * two extents. getTotalExtent adds this column's right extent, the set offset and the next
 * column's left extent. The position should be set before accumulating, because each call reads
 * its current value.
 */
package app.chart.layout;

import layout.graph.Element;
import layout.graph.ItemList;

class ColumnBounds
{
    private LevelGroup group;
    private int index;
    private ItemList items = new ItemList();

    private double rightExtent;
    private double leftExtent;
    private double offset;
    /**
     * Relative anchor inside each item's span: origin + length * position.
     */
    private double position;

    ColumnBounds(int index0, LevelGroup group0)
    {
        group = group0;
        index = index0;
    }

    void accumulate(Element item, ItemSlot slot, RenderContext context)
    {
        items.add(item);
        Span xSpace = new Span(context.getAxis(), group.getLayout().locate(item));
        // With origin 10, length 40 and position 0.5, the anchor is 30.
        double pos = xSpace.getOrigin() + xSpace.getLength() * position;
        // Reach from the slot start to the anchor; a start of 22 gives a left reach of 8.
        double left = pos - slot.getStart();
        double right = slot.getEnd() - pos;
        // Both extents start at 0, so negative reaches never lower them.
        if (left > leftExtent)
        {
            leftExtent = left;
        }
        if (right > rightExtent)
        {
            rightExtent = right;
        }
    }

    void accumulateWithPadding
    (
        Element content,
        MetricsSource metricsSource,
        RenderContext context,
        double paddingLeft,
        double paddingRight
    )
    {
        ItemMetrics metrics = metricsSource.getMetrics(content);
        ItemSlot slot = new ItemSlot(context, metrics);
        Span xSpace = new Span(context.getAxis(), group.getLayout().locate(content));
        double pos = xSpace.getOrigin() + xSpace.getLength() * position;
        double left = pos - slot.getStart();
        // Padding is added after the reach is measured from the slot built from the item's
        // metrics.
        left += paddingLeft;
        double right = slot.getEnd() - pos;
        right += paddingRight;
        if (left > leftExtent)
        {
            leftExtent = left;
        }
        if (right > rightExtent)
        {
            rightExtent = right;
        }
    }

    public double getRightExtent()
    {
        return rightExtent;
    }

    public double getLeftExtent()
    {
        return leftExtent;
    }

    ItemList getItems()
    {
        return items;
    }

    int getIndex()
    {
        return index;
    }

    LevelGroup getGroup()
    {
        return group;
    }


    public double getPosition()
    {
        return position;
    }

    ColumnBounds getNext()
    {
        return LevelGroup.getColumn(getGroup(), index + 1);
    }

    public double getTotalExtent()
    {
        // The neighbour is looked up through LevelGroup.getColumn with index + 1.
        double nextLeft = getNext().getLeftExtent();
        return getRightExtent() + offset + nextLeft;
    }

    public void setOffset(double offset0)
    {
        offset = offset0;
    }

    public double getOffset()
    {
        return offset;
    }

    public void setPosition(double position)
    {
        this.position = position;
    }

}
