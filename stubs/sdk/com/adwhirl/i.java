// Stand-in for the AdWhirl ad SDK's gender values.
package com.adwhirl;

public enum i {
	MALE, FEMALE, UNKNOWN
}
