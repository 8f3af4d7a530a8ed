/*
 * Maps the service's integer code to a constant by ordinal. Negative or too-large codes become
 * RESULT_ERROR, so -123 gives RESULT_ERROR and 2 gives RESULT_SERVICE_UNAVAILABLE.
 */
package org.quadarix.billing;

/**
 * Response codes returned by the billing service.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode fromCode(int response) {
        ResponseCode values[] = ResponseCode.values();
        if (response < 0 || response >= values.length) {
            return RESULT_ERROR;
        }
        return values[response];
    }
}
