package org.quadarix.billing;

/**
 * Constants of the in-app billing requests.
 */
public final class BillingConstants {
	
	/**
     * The request ID used when a response carries none.
     */
	public static long DEFAULT_REQUEST_ID = -1;
	
}
