/*
 * Pairs the mark-point menu's presenter and view; the presenter answers recording, class-start and
 * room-type queries and carries out mark actions.
 */
package com.baijiahulian.live.ui.centerrightmenu;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;

public class CenterRightContract {

    interface Presenter extends BasePresenter{
        void prepareMark();
        boolean getCloudRecordStatus();
        boolean getIsClassStart();
        void repeatDotAction();
        boolean isParentRoom();
    }

    public interface View extends BaseView<Presenter>{

    }
}
