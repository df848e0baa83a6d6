package http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Each environment owns the base URL its requests go to.
 */
public enum Environment {
    /**
     * The URLs are parsed when the enum is initialised, so a malformed one fails the whole enum on
     * first use.
     */
    TRIAL(toUrl("https://device-login.example/LoginDeviceManagement/dev/dev")),
    STAGING(toUrl("https://device-login.example/LoginDeviceManagement/stg")),
    PRODUCTION(toUrl("https://device-login.example/LoginDeviceManagement/prod"));
    
    private final URL url;

    Environment(URL url) {
        this.url = url;
    }

    // Enum constants cannot throw checked exceptions, so a malformed URL fails unchecked.
    private static URL toUrl(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final URL getUrl() {
        return this.url;
    }
}
