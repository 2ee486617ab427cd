/*
 * Holds layout state tied to one Connection given at construction. Most values come as a primary
 * and a secondary variant chosen by a boolean argument: an item collection, a flag, an alternate
 * flag, an ItemList and a marked bit. Next to them sit one content list of GeomItems, a cursor
 * Element and an active bit. Getters pick the field by the boolean. The setters for the pairs
 * write the primary field and return only when LayoutFlags.mode is 0; otherwise they fall through
 * and write the secondary field as well.
 */
package chart.layout;

import java.util.Collection;

import chart.geom.GeomItem;
import chart.geom.GeomItemCursor;
import chart.graph.Connection;
import chart.graph.Element;
import chart.graph.ItemCursor;
import chart.graph.ItemList;

class SeriesState
{
    private Collection primaryItems;
    private Collection secondaryItems;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private boolean primaryAltFlag;
    private boolean secondaryAltFlag;
    private ItemList primaryList;
    private ItemList secondaryList;
    private ItemList content;
    private Element cursor;
    private boolean active;
    private boolean markedPrimary = false;
    private boolean markedSecondary = false;
    private Connection layer;
    int depth;

    public SeriesState( Connection layer )
    {
        this.layer = layer;
    }

    public Connection getLayer()
    {
        return layer;
    }

    public boolean getMarked( boolean primary )
    {
        return primary ? markedPrimary: markedSecondary;
    }

    /**
     * For example, with mode 0 setMarked(true, true) leaves markedSecondary untouched, so
     * getMarked(false) keeps its earlier value, or false if it was never set.
     */
    public void setMarked( boolean marked, boolean primary )
    {
        if( primary )
        {
            markedPrimary = marked;
            if( LayoutFlags.mode == 0 )
            {
                return;
            }
        }

        markedSecondary = marked;
    }

    public boolean getFlag( boolean primary )
    {
        return primary ? primaryFlag: secondaryFlag;
    }

    public Collection getItems( boolean primary )
    {
        return primary ? primaryItems: secondaryItems;
    }

    public boolean getAltFlag( boolean primary )
    {
        return primary ? primaryAltFlag: secondaryAltFlag;
    }

    public ItemList getList( boolean primary )
    {
        return primary ? primaryList: secondaryList;
    }

    public Element getCursor()
    {
        return cursor;
    }

    public ItemCursor getContentSummary()
    {
        // Null until a content list has been supplied, and null again after setContent(null).
        return content != null ? content.cursor(): null;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setItems( boolean primary, Collection items )
    {
        if( primary )
        {
            primaryItems = items;
            if( LayoutFlags.mode == 0 )
            {
                return;
            }
        }

        secondaryItems = items;
    }

    public void setFlag( boolean primary, boolean flag )
    {
        if( primary )
        {
            primaryFlag = flag;
            if( LayoutFlags.mode == 0 )
            {
                return;
            }
        }

        secondaryFlag = flag;
    }

    public void setAltFlag( boolean primary, boolean flag )
    {
        if( primary )
        {
            primaryAltFlag = flag;
            if( LayoutFlags.mode == 0 )
            {
                return;
            }
        }

        secondaryAltFlag = flag;
    }

    public void setList( boolean primary, ItemList list )
    {
        if( primary )
        {
            primaryList = list;
            if( LayoutFlags.mode == 0 )
            {
                return;
            }
        }

        secondaryList = list;
    }

    public void setCursor( Element cursor )
    {
        this.cursor = cursor;
    }

    public void setActive( boolean active )
    {
        this.active = active;
    }

    public void addContent( GeomItem content )
    {
        // The list is created on first use, so items can be appended without an earlier setContent
        // or loadContent.
        if( this.content == null )
        {
            this.content = new ItemList();
        }
        this.content.add( content );
    }

    public void addContentTo( boolean primary, GeomItem content )
    {
        // Never creates the list: with no list this does nothing. Otherwise it overwrites the
        // value of the first entry (primary) or the last entry (secondary) rather than adding an
        // entry.
        if( this.content == null )
        {
            return;
        }
        ( primary ? this.content.firstEntry(): this.content.lastEntry() ).setValue( content );
    }

    public void setContent( ItemList content )
    {
        // Keeps the caller's list reference, so later changes made through either reference are
        // shared.
        this.content = content;
    }

    public void loadContent( GeomItemCursor content )
    {
        int mode = LayoutFlags.mode;
        // An existing list is cleared and reused rather than replaced, so a list passed earlier to
        // setContent is emptied and refilled.
        if( this.content == null )
        {
            this.content = new ItemList();
            if( mode != 0 )
            {
                this.content.clear();
            }
        }
        else
        {
            this.content.clear();
        }

        // Rewinding first means a partly consumed cursor is still copied from its first item. Each
        // item is cast to GeomItem, so any other element type fails with a ClassCastException. A
        // nonzero mode copies only the first item.
        content.toFirst();
        while( content.ok() )
        {
            this.content.add( (GeomItem)content.current() );
            content.next();
            if( mode != 0 )
            {
                break;
            }
        }
    }
}
