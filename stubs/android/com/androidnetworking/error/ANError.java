/* Stand-in for Fast Android Networking's error: what failed, and the body the server sent. */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;
    private final String errorBody;

    public ANError(String errorDetail, String errorBody) {
        super(errorDetail);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
