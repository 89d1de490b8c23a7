/*
 * An IOException whose getMessage always returns the fixed text below.
 */
package com.lormenix.realclass_classic;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }

}
