/*
 * Subclasses the support FileProvider without adding or overriding any behaviour.
 */
package com.ixdatix.tapspott.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    }
