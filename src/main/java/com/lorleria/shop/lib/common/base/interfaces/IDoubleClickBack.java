package com.lorleria.shop.lib.common.base.interfaces;

// 标记接口
public interface IDoubleClickBack {
}
