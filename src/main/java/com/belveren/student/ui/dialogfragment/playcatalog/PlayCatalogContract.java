/*
 * Declares the view/presenter pair for the play catalog dialog. The presenter's request supplies
 * catalog entries, and the view shows them through refresh.
 */
package com.belveren.student.ui.dialogfragment.playcatalog;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.ui.base.StudentBasePresenter;
import com.belveren.student.ui.base.StudentBaseView;

import java.util.List;

public class PlayCatalogContract {

    interface View extends StudentBaseView<Presenter> {
        void refresh(List<MultiItemEntity> data);
    }

    interface Presenter extends StudentBasePresenter<View> {
        void request();
    }


}
