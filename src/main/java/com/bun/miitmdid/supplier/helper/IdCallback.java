/*
 * An empty interface that declares no methods.
 */
package com.bun.miitmdid.supplier.helper;

public interface IdCallback {
}
