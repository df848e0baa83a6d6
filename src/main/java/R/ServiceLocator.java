/*
 * Holds two app-wide objects that other code looks up statically: the configuration provider and
 * the MCU control manager factory. Each must be set through its setter before its getter runs; a
 * getter called first throws UninitializedPropertyAccessException naming the missing property. The
 * setters reject null through Intrinsics, so neither field can be cleared through them.
 */
package R;

import kotlin.jvm.internal.Intrinsics;

import app.media.McuControlManagerFactory;

public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    /**
     * Public and assignable directly, which skips the null check that setConfigurationProvider
     * applies.
     */
    public static ConfigurationProvider configurationProvider;
    public static McuControlManagerFactory mcuControlManagerFactory;

    private ServiceLocator() {
    }

    public static final ConfigurationProvider getConfigurationProvider() {
        ConfigurationProvider configurationProvider = ServiceLocator.configurationProvider;
        if (configurationProvider == null) {
            // This call always throws, so the assignment after it never runs and the getter never
            // returns null.
            Intrinsics.throwUninitializedPropertyAccessException("configurationProvider");
            configurationProvider = null;
        }

        return configurationProvider;
    }

    public static final McuControlManagerFactory getMcuControlManagerFactory() {
        McuControlManagerFactory mcuControlManagerFactory = ServiceLocator.mcuControlManagerFactory;
        if (mcuControlManagerFactory == null) {
            // Same guard as the configuration provider: the getter throws rather than returning
            // null.
            Intrinsics.throwUninitializedPropertyAccessException("mcuControlManagerFactory");
            mcuControlManagerFactory = null;
        }

        return mcuControlManagerFactory;
    }

    public static final void setConfigurationProvider(ConfigurationProvider provider) {
        // The "<set-?>" label only names the parameter in the exception thrown for a null
        // provider.
        Intrinsics.checkNotNullParameter(provider, "<set-?>");
        configurationProvider = provider;
    }

    public static final void setMcuControlManagerFactory(McuControlManagerFactory factory) {
        Intrinsics.checkNotNullParameter(factory, "<set-?>");
        mcuControlManagerFactory = factory;
    }
}
