// Stand-in for the legacy ad SDK: serves no ad. A request carries nothing; the only error a load
// reports is NETWORK_ERROR.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
