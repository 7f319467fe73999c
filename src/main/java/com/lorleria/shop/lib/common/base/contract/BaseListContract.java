/*
 * Defines the list-page contract between view and presenter: the presenter's refresh and loadMore
 * lead to the view callbacks for success, failure, no data, or no more pages.
 */
package com.lorleria.shop.lib.common.base.contract;

import java.util.List;

/**
 * 列表页的协议类
 *  BaseListContract 是Activity/Fragment和 M/P的接口协议合约
 *  M,V,P理解: P扮演了"控制器"的角色，V的变动那么P作为中间角色会感知到，然后控制收集响应值控制M进行处理，M处理完返回结果，
 *   再由P控制议定V的协议返回结果，P V之间相互依赖，V对M是无感知操作
 */

public interface BaseListContract {


    interface View<T> extends BaseContract.View {

        /**
         * The wildcard lets a presenter pass a list of any subtype of T.
         */
        void refreshSuccess(List<? extends T> list);

        void refreshFailure();

        void loadMoreSuccess(List<? extends T> list);

        void loadMoreFailure();

        void showNoData();

        void showNoMore();
    }

    interface Presenter extends BaseContract.Presenter{

        void refresh();

        void loadMore();
    }
}
