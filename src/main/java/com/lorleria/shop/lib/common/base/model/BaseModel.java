package com.lorleria.shop.lib.common.base.model;

import androidx.lifecycle.f_2;

import com.lorleria.shop.lib.common.base.contract.BaseContract;

/**
 * M层的基类
 */

public class BaseModel implements BaseContract.Model, f_2 {

    /**
     * Empty hook; subclasses release resources here when the lifecycle ends.
     */
    @Override
    public void onDestroy() {
    }
}
