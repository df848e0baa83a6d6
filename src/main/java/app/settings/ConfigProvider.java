/*
 * Implements McuControlManagerFactory by returning the SessionManager singleton as the Listener
 * from every createListener call.
 */
package app.settings;

import app.media.Listener;
import app.media.McuControlManagerFactory;

import app.session.SessionManager;

public final class ConfigProvider implements McuControlManagerFactory {
    @Override
    public Listener createListener() {
        SessionManager sessionManager = SessionManager.getInstance();
        return sessionManager;
    }
}
