/*
 * Base model that is also a lifecycle observer; its onDestroy does nothing, so subclasses override
 * it only when they have something to release.
 */
package com.lorleria.shop.lib.common.base.model;

import androidx.lifecycle.LifecycleObserver;

import com.lorleria.shop.lib.common.base.contract.BaseContract;

/**
 * M层的基类
 */

public class BaseModel implements BaseContract.Model, LifecycleObserver {

    @Override
    public void onDestroy() {
    }
}
