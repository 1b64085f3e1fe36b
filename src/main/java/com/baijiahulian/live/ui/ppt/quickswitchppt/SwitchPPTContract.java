/*
 * Pairs the quick PPT switch presenter, which receives the chosen position, with its view. The
 * view receives the arrow state, index refreshes, the document list and the highest switchable
 * index. The constructor is package-private, so only this package can create the holder.
 */
package com.baijiahulian.live.ui.ppt.quickswitchppt;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

public class SwitchPPTContract {
    SwitchPPTContract() {}

    interface Presenter extends BasePresenter {
        void setSwitchPosition(int position);
    }

    public interface View extends BaseView<Presenter> {
        /**
         * 设置左右箭头可见可点的类型
         */
        void setType(boolean type);

        /**
         * 设置下标
         */
        void setIndex();

        /**
         * 设置列表
         */
        void docListChanged(List<LPDocListViewModel.DocModel> docList);

        /**
         * 最大文档切换值
         */
        void setMaxIndex(int maxIndex);
    }
}
