/*
 * Immutable outcome of a background task: a status, an error code and an arbitrary payload. The
 * constructor is private, so values are built only through the three factory methods.
 */
package pt.cytafen.core.ggutils.server;

public class GGAsyncTaskResult {

    public enum RESPONSE_STATUS {
        SUCCESS, ERROR, ERROR_NO_CONECTION
    }

    private final RESPONSE_STATUS status;
    private final int errorCode;
    private final Object data;

    private GGAsyncTaskResult(RESPONSE_STATUS status, int ERROR_CODE, Object data) {
        this.status = status;
        this.errorCode = ERROR_CODE;
        this.data = data;
    }

    /**
     * A missing connection carries error code 0 and no data.
     */
    public static GGAsyncTaskResult newConnErrorResponse() {
        return new GGAsyncTaskResult(RESPONSE_STATUS.ERROR_NO_CONECTION, 0, null);
    }

    public static GGAsyncTaskResult newErrorResponse(int errorCode, Object errorData) {
        return new GGAsyncTaskResult(RESPONSE_STATUS.ERROR, errorCode, errorData);
    }

    /**
     * Success also carries error code 0, so callers should check the status rather than the code
     * to tell success from an error created with code 0.
     */
    public static GGAsyncTaskResult newSuccessResponse(Object data) {
        return new GGAsyncTaskResult(RESPONSE_STATUS.SUCCESS, 0, data);
    }

    public RESPONSE_STATUS getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GGAsyncTaskResult{" +
                "status=" + status +
                ", errorCode=" + errorCode +
                ", data='" + data + '\'' +
                '}';
    }
}
