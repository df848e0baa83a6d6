/*
 * A final subclass of ProgressionBase that adds no members.
 */
package app.util;

public final class IntProgressionBase extends ProgressionBase {}
