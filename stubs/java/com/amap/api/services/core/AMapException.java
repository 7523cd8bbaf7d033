// Stand-in for the map search SDK's error type: an exception carrying the numeric result code
// that the search listeners also receive (1000 is success).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A query argument is missing or wrong (e.g. an empty keyword). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** The search failed for another reason. */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
