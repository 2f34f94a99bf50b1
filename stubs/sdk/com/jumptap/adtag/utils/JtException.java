// Stand-in for the Jumptap ad SDK's exception.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
}
