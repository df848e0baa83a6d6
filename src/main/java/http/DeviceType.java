/*
 * Lists the supported device models. Each pairs an environment, a display name sent as
 * speakerModel on registration, and an optional model code sent as a request header.
 */
package http;

public enum DeviceType {
    /**
     * All three models point at PRODUCTION. A null model code means no x-target-model header is
     * added.
     */
    HC2020(Environment.PRODUCTION, "SC-HC2020", null),
    HC2040(Environment.PRODUCTION, "SC-HC2040", null),
    HC2000(Environment.PRODUCTION, "SC-HC2000", "hc2000");

    private final Environment environment;
    private final String displayName;
    private final String modelCode;

    DeviceType(Environment environment, String displayName, String modelCode) {
        this.environment = environment;
        this.displayName = displayName;
        this.modelCode = modelCode;
    }

    public final String getModelCode() {
        return this.modelCode;
    }

    public final Environment getEnvironment() {
        return this.environment;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
