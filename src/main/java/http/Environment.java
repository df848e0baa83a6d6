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
    
    /**
     * The system property that replaces the scheme, host and port of every environment's URL, e.g.
     * http://127.0.0.1:8091; the path stays.
     */
    public static final String BASE_URL_PROPERTY = "app.login.url";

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
        String base = System.getProperty(BASE_URL_PROPERTY);
        return base == null ? this.url : toUrl(base + this.url.getPath());
    }
}
