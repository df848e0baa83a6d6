/*
 * Marker interface with a type parameter and no members.
 */
package app.util.marker;

public interface Cacheable<R>
{
}
