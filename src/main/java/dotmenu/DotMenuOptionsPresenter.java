/*
 * Turns a chosen mark type into router calls. Type 0 asks the router to open the custom-dot
 * screen, and types 1 and 2 save a point with the given text. Whenever a router is set, the type
 * and the player's current position are then reported to statistics. The router arrives through
 * setRouter, and destroy drops both the view and the router.
 */
package dotmenu;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;

public class DotMenuOptionsPresenter implements DotMenuContract.Presenter {

    private DotMenuContract.View view;

    private PBRoomRouterListener routerListener;


    public DotMenuOptionsPresenter(DotMenuContract.View view){
        this.view = view;
    }


    @Override
    public void setRouter(PBRoomRouterListener listener) {
        this.routerListener = listener;
    }

    @Override
    public void destroy() {
        view = null;
        routerListener = null;
    }

    @Override
    public void markPoint(int markType, String dotContent) {
        switch (markType){
            case 0:
                if(routerListener  != null){
                    routerListener.navigateToCustomDot();
                }

                break;
            case 1:
            case 2:
                setLiveDotInfo(dotContent,markType);
                break;
        }

        // Runs after the switch for any markType, so types outside 0 to 2 are still logged. Once
        // destroy has cleared the router, the whole step is skipped.
        if(routerListener != null){
            LiveBackActionStatistics.newInstance().clickToMarkDot(markType,routerListener.getVideoPlayer().getCurrentPosition());
        }
    }

    private void setLiveDotInfo(String title, int type) {

        if (routerListener != null) {
            routerListener.savePoint(title, type);
        }

    }

}
