/*
 * Returns the enabled flag of the configuration provider registered in ServiceLocator, read fresh
 * on each call.
 */
package feature;

import R.ServiceLocator;

/**
 * Whether the app's optional features are switched on, as the app-wide configuration says.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    public static boolean isAllowed() {
        return ServiceLocator.getConfigurationProvider().isEnabled();
    }
}
