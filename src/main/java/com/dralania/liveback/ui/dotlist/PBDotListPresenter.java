/*
 * Connects the dot-list view to the room router: the list, deletes and seeks all go through the
 * router, and only delete results come back to the view. destroy clears both references, after
 * which every method does nothing or returns null and late delete callbacks are dropped.
 */
package com.dralania.liveback.ui.dotlist;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.listener.PBDotDeleteListener;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;

import java.util.List;

public class PBDotListPresenter implements PBDotListContract.Presenter {
    /**
     * Null after destroy; each delete callback checks it before reporting back.
     */
    private PBDotListContract.View view;
    private PBRoomRouterListener routerListener;

    public PBDotListPresenter(PBDotListContract.View view) {
        this.view = view;
    }

    @Override
    public void setRouter(PBRoomRouterListener router) {
        this.routerListener = router;
    }

    @Override
    public void destroy() {
        routerListener = null;
        view = null;
    }

    @Override
    public List<PBMarkPoint> getEduDotList() {
        if (routerListener != null) {
            return routerListener.getLocalMarkPoints();
        }

        return null;
    }

    @Override
    public void deleteDot(Long eduDotId) {
        if (routerListener != null) {
            routerListener.deletePoint(eduDotId, new PBDotDeleteListener() {
                @Override
                public void deleteSuccess() {
                    if (view != null) {
                        view.deleteDotSuccess();
                    }
                }

                @Override
                public void deleteFailed(Exception e) {
                    if (view != null) {
                        view.deleteDotFailed(e);
                    }
                }
            });
        }
    }

    /**
     * Records the statistics event after seeking, with the player position read right after seekTo
     * returns.
     */
    @Override
    public void seekTo(int position, int index) {
        if (routerListener != null) {
            routerListener.seekTo(position);
            LiveBackActionStatistics.newInstance().clickDotListToSeek(index, routerListener.getVideoPlayer().getCurrentPosition());
        }
    }

    /**
     * Records only the delete-click event with the current playback position, as deleteListOk does
     * for the confirmation; the delete itself happens in deleteDot.
     */
    @Override
    public void deleteAction(int index) {
        if (routerListener != null) {
            LiveBackActionStatistics.newInstance().clickToDeleteDotList(index, routerListener.getVideoPlayer().getCurrentPosition());
        }
    }

    @Override
    public void deleteListOk(int index) {
        if (routerListener != null) {
            LiveBackActionStatistics.newInstance().clickToDeleteDotListOK(index, routerListener.getVideoPlayer().getCurrentPosition());
        }
    }

}
