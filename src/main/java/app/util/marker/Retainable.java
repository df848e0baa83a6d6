/*
 * Marker interface that narrows Cacheable, adding no members.
 */
package app.util.marker;

public interface Retainable<R> extends Cacheable<R>
{
}
