/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.ixdatix.tapspott.util.database;

import java.io.Serializable;

public class SaveVideoDetails
        implements Serializable {

}
