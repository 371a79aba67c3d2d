/*
 * Read-only list whose size comes from the subclass's getSize.
 */
package app.collection;

import java.util.AbstractList;

public abstract class CollectionBase extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
