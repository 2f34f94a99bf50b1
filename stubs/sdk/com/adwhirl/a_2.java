// Stand-in for the AdWhirl ad SDK's callback interface, which the stand-in never calls.
package com.adwhirl;

public interface a_2 {
}
