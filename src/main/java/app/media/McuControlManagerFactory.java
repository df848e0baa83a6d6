/*
 * Declares one method, createListener, through which implementations supply a Listener.
 */
package app.media;

public interface McuControlManagerFactory {
    Listener createListener();
}
