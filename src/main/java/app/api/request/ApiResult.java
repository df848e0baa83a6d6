/*
 * Immutable base for reply objects, holding the result code and description that
 * ApiRequest.execute parses from each reply.
 */
package app.api.request;

/**
 * What every IR-code service reply carries: its result code and description.
 */
public abstract class ApiResult {
    private final int resultCode;
    private final String resultDes;

    public ApiResult(int resultCode, String resultDes) {
        this.resultCode = resultCode;
        this.resultDes = resultDes;
    }

    public final int getResultCode() {
        return resultCode;
    }
}
