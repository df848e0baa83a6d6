/*
 * Supplies a PlaybackController to code that holds only the provider.
 */
package app.browser;

public interface PlayerProvider
{
    PlaybackController getPlayer();
}
