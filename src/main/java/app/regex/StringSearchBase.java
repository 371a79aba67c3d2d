/*
 * Empty base of StringSearch.
 */
package app.regex;

public abstract class StringSearchBase {
}
