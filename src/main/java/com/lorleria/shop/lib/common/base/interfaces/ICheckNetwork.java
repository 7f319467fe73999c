/*
 * Callbacks for network availability changes, plus a flag to opt in to checks.
 */
package com.lorleria.shop.lib.common.base.interfaces;

public interface ICheckNetwork{
    void networkAvailable();
    void networkUnavailable();
    boolean needCheckNetwork();
}
