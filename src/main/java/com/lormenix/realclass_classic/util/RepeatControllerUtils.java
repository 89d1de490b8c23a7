/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormenix.realclass_classic.util;

public class RepeatControllerUtils {
}
