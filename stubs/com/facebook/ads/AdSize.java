// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): only the banner
// size that MainActivity names.
package com.facebook.ads;

public enum AdSize {
	BANNER_320_50
}
