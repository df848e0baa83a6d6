/*
 * Marker interface that adds only a type parameter to LoaderParams.
 */
package app.util.marker;

public interface Refreshable<T> extends LoaderParams
{
}
