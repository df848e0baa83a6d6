/*
 * Holds one layout resource id as a literal compile-time constant.
 */
package app.torlenia;

public final class LayoutIds {
	public static final int layoutId = 2130903063;
}
