/*
 * Pairs the dot-menu presenter, which records a mark from a type and text, with a view that
 * receives that presenter.
 */
package dotmenu;

import com.dralania.liveback.ui.base.BasePresenter;
import com.dralania.liveback.ui.base.BaseView;

public class DotMenuContract {

    interface Presenter extends BasePresenter{
        void markPoint(int markType,String dotContent);
    }

    public interface View extends BaseView<DotMenuContract.Presenter>{
    }
}
