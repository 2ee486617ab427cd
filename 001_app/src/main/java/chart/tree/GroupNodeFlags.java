/*
 * Reports, for each element, whether the owning GroupTree counts it as a group node, either as a
 * primitive boolean or as a boxed Boolean.
 */
package chart.tree;

import W.data.PropertyAccessor;
import W.model.Element;

class GroupNodeFlags
extends PropertyAccessor {
    private final GroupTree owner;

    GroupNodeFlags(GroupTree tree) {
        this.owner = tree;
    }

    public boolean getBool(Object object) {
        return this.owner.isGroupNode((Element)object);
    }

    public Object get(Object object) {
        return this.owner.isGroupNode((Element)object) ? Boolean.TRUE : Boolean.FALSE;
    }
}
