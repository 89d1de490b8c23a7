/*
 * Groups a ShortClassInfo with a boolean flag in package-private fields, with no methods.
 */
package com.lormenix.realclass_classic.data;

public class FavoriteClass {

    ShortClassInfo mBasicClassInfo;
    boolean mIsVisible;

}
