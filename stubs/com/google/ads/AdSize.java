// Stand-in for the legacy ad SDK: serves no ad, so a size only names the kind of ad asked for.
package com.google.ads;

public enum AdSize {
	BANNER
}
