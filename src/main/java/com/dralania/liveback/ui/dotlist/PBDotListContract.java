/*
 * Pairs the dot-list view's callbacks for delete results with the presenter calls it makes to read
 * mark points, delete one, seek playback and record delete clicks.
 */
package com.dralania.liveback.ui.dotlist;

import com.dralania.liveback.ui.base.BasePresenter;
import com.dralania.liveback.ui.base.BaseView;
import com.dralania.liveback.ui.model.PBMarkPoint;

import java.util.List;

public class PBDotListContract {
    public interface View extends BaseView<Presenter> {
        void deleteDotSuccess();

        void deleteDotFailed(Exception e);
    }

    interface Presenter extends BasePresenter {
        List<PBMarkPoint> getEduDotList();

        void deleteDot(Long eduDotId);


        void seekTo(int position, int index);

        void deleteAction(int index);

        void deleteListOk(int index);

    }
}
