/*
 * Picks one of three static pages: terms, help or privacy.
 */
package com.ixdatix.tapspott.model;

public enum StaticPageType {
    TYPE_TERMS,
    TYPE_HELP,
    TYPE_PRIVACY
}
