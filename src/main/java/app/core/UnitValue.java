/*
 * The single "no result" value that Tasks return when they have nothing to hand back.
 */
package app.core;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
