/*
 * Empty abstract base that adds nothing to CollectionBase for its subclasses.
 */
package app.regex;

import app.collection.CollectionBase;

public abstract class MatchBase extends CollectionBase {
}
