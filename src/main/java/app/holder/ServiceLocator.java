/*
 * Gives synchronized static access to the PlayerManager singleton returned by getInstance.
 */
package app.holder;

import app.browser.PlayerManager;

public class ServiceLocator {
    public static synchronized PlayerManager instance() {
        return PlayerManager.getInstance();
    }
}
