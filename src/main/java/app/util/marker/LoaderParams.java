/*
 * Marker interface with no members; implementing it only tags a type.
 */
package app.util.marker;

public interface LoaderParams
{
}
