/*
 * Shows live-room courseware on a whiteboard surface that draws slide images and pen shapes,
 * optionally stacked over a web view that plays animated slides. onCreateView gets the doc-list,
 * shape and PPT view models from the LiveRoom and sets up the views. onStart builds or reattaches
 * the board, and on its first surface creation starts the PPT view model and loads the doc list.
 * onStop detaches the board and saves the page and animation state. Shapes drawn locally go out
 * through the shape view model, and received shapes are mapped from doc id plus in-doc index to a
 * board page through mDocList. Empty-board changes are published on a subject that readers observe
 * without repeats.
 */
package com.zenberix.livecore.ppt;

import app.whiteboard.shape.ShapeModelConverter;
import animation.FrameAnimation;
import shapes.BaseShape;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPConstants.LPDeploySource;
import com.zenberix.livecore.context.LPConstants.LPPPTShowWay;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.models.LPShapeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView.OnDoubleTapListener;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView.OnSingleTapListener;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView.PageAdapter;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView.ScaleType;
import com.zenberix.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.PPTVM;
import com.zenberix.livecore.viewmodels.ShapeVM;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：ppt fragment
 */
public class LPPPTFragment extends Fragment
        implements PPTVM.LPPPTFragmentInterface,
        ShapeVM.LPShapeReceiverListener,
        LPWhiteBoardView.ShapeListener,
        LPWhiteBoardView.BoardTouchListener {

    /**
     * Set in newInstance from the partner config and the API level. When true, the web overlay is
     * used and board flipping is forced off; when false, the plain board with an image placeholder
     * is used.
     */
    public boolean isAnimPPTEnable = true;

    /**
     * 视图
     */
    public TextView mPageTv;

    /**
     * Faded in by onBoardTouch while dragging and set back to transparent by onTouchEnd.
     */
    public ImageView mArrowLeft;
    public ImageView mArrowRight;

    /**
     * Inflated in onCreateView; stays null when no LiveRoom was set, and then none of the init
     * steps run.
     */
    public View view;

    public FrameLayout mWhiteBoardFrameLayout;
    /**
     * Created in onStart and set back to null in onStop, so methods that may run outside that
     * window check it for null first.
     */
    public LPWhiteBoardView mWhiteBoardView;

    /**
     * view model
     */
    public ShapeVM shapeViewModel;
    public PPTVM viewModel;
    public DocListVM docListViewModel;

    /**
     * ppt数据源
     */
    public List<LPDocListViewModel.DocModel> mDocList = new ArrayList<>();
    /**
     * Applied to the board both in setPPTShowWay and when the surface is created, because the
     * board may not exist when the mode is set.
     */
    public LPPPTShowWay mPPTShowWay = LPPPTShowWay.SHOW_FULL_SCREEN;

    public LiveRoom liveRoom;

    /**
     * Flipped by changePPTCanvasMode and passed to the board as its animate-touch flag once the
     * surface exists.
     */
    public boolean isEditable = false;

    /**
     * Kept so a value set through setFlingEnable survives a board rebuilt in onStart; it is not
     * used in animated mode, where flipping is always turned off.
     */
    public boolean flipEnable = true;

    /**
     * Starts at -1; onPageScrolled returns early while it is still -1, so only onPageSelected can
     * move it off -1.
     */
    public int currentPageIndex = -1;
    public int maxIndex = 0;

    public LPAnimPPTView animPPTView;

    /**
     * Board page recorded in onStop; updatePage sets it back to -1 after moving the animated view.
     */
    public int previousPage = -1;

    public OnSingleTapListener onSingleTapListener;
    public OnDoubleTapListener onDoubleTapListener;

    /**
     * Remembered so a touch setting made while no board exists is applied when onStart creates
     * one.
     */
    public boolean mWhiteBoardViewTouchable = true;

    public PageAdapter mAdapter;

    /**
     * Receives true from deleteAllShape and deleteShape when the board becomes empty; it is
     * completed in onDestroyView, after which it emits nothing more.
     */
    public PublishSubject<Boolean> publishSubjectOfEmptyBoard = PublishSubject.create();

    public LPPPTFragment() {
    }

    /**
     * 获取fragment
     *
     * @param liveRoom
     * @return
     */
    public static LPPPTFragment newInstance(LiveRoom liveRoom) {
        Bundle args = new Bundle();
        LPPPTFragment pptFragment = new LPPPTFragment();
        pptFragment.setLiveRoom(liveRoom);
        // Animated slides need Lollipop or newer and PPTAnimationDisable equal to 0; for example,
        // a value of 1, or API level 19, gives the plain board.
        boolean androidLVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        pptFragment.setAnimPPTEnable(liveRoom.getPartnerConfig().PPTAnimationDisable == 0 && androidLVersion);
        pptFragment.setArguments(args);
        return pptFragment;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public int getLayoutId() {
        return R.layout.live_fragment_ppt;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mPageTv = (TextView) view.findViewById(R.id.lp_fragment_ppt_page_tv);
        mArrowLeft = (ImageView) view.findViewById(R.id.lp_fragment_ppt_left);
        mArrowRight = (ImageView) view.findViewById(R.id.lp_fragment_ppt_right);
        mWhiteBoardFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_ppt_whiteboard_fl);

        // The web view is built only in animated mode. For sources other than WENZAIZHIBO, the url
        // carries the room id, the current user's URL-encoded avatar, and the user's name, number
        // and type as query values.
        if(isAnimPPTEnable){
            animPPTView = new LPAnimPPTView(getContext(),liveRoom);
            String url = "";
            // Any exception while building or loading the url, including from the encoding call,
            // is printed and swallowed, leaving animPPTView created but not loaded.
            try {
                if (LiveSDK.getDeploySource() == LPDeploySource.WENZAIZHIBO) {
                    url = LPConstants.BASE_ANIM_PPT_URL;
                } else {
                    url = LPConstants.BASE_BAIJIAYUN_ANIM_PPT_URL
                            + liveRoom.getRoomId() + "&token=" + liveRoom.getRoomId() // token用roomId代替
                            + "&user_avatar=" + URLEncoder.encode(liveRoom.getCurrentUser().getAvatar(), "UTF-8")
                            + "&user_name=" + liveRoom.getCurrentUser().getName()
                            + "&user_number=" + liveRoom.getCurrentUser().getNumber()
                            + "&user_type=" + liveRoom.getCurrentUser().getType().getType();
                }

                animPPTView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化课件数据，隐藏页码
     */
    private void initData() {
        mPageTv.setVisibility(View.GONE);
    }

    /**
     * Order matters: initViews must find mPageTv before initData hides it, and the shape view
     * model starts after both.
     */
    public void init(Bundle savedInstanceState) {
        initViews();
        initData();
        shapeViewModel.start();
    }

    /**
     * 暂停播放animPPT
     */
    @Override
    public void onPause() {
        super.onPause();
        // animPPTView is null in non-animated mode and after onDestroyView, hence the check.
        if (animPPTView != null) {
            animPPTView.onPause();
        }
    }

    /**
     * 重新播放animPPT
     */
    @Override
    public void onResume() {
        super.onResume();
        if (animPPTView != null) {
            animPPTView.onResume();
        }
    }

    /**
     * 切换当前ppt上的画笔属性
     */
    public void changePPTCanvasMode() {
        // Assigns the negated flag and then tests it, so the first call turns animate-touch on and
        // the next turns it off. The board is not null-checked, so call this only between onStart
        // and onStop.
        if (!(isEditable = !isEditable)) {
            mWhiteBoardView.setAnimateTouchEnable(false);
        } else {
            mWhiteBoardView.setAnimateTouchEnable(true);
        }
    }
    /**
     * 改变白板响应事件
     */
    public void changePPTTouchAble(boolean enabled) {
        // Stored before it is applied, so that onStart can give the same setting to a rebuilt
        // board.
        mWhiteBoardViewTouchable = enabled;
        if(mWhiteBoardView != null) {
            mWhiteBoardView.setTouchEnable(enabled);
        }
    }
    /**
     * 设置ppt显示模式
     *
     * @param mode {@link LPConstants.LPPPTShowWay#SHOW_FULL_SCREEN}  or
     *             {@link LPConstants.LPPPTShowWay#SHOW_COVERED}
     */
    @Override
    @Deprecated
    public void setPPTShowWay(LPPPTShowWay mode) {
        // Passing the current mode returns early without reapplying the scale type. FULL_SCREEN
        // maps to FIT_CENTER and COVERED to FIT_XY; without a board only the field changes, and
        // surfaceCreated applies it later.
        if (mPPTShowWay == mode) {
            return;
        }
        this.mPPTShowWay = mode;
        if (mPPTShowWay == LPPPTShowWay.SHOW_FULL_SCREEN) {
            if (mWhiteBoardView != null) {
                mWhiteBoardView.setScaleType(ScaleType.FIT_CENTER);
            }
        } else if (mPPTShowWay == LPPPTShowWay.SHOW_COVERED) {
            if (mWhiteBoardView != null) {
                mWhiteBoardView.setScaleType(ScaleType.FIT_XY);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the superclass call; the view models and the
        // empty-board subject are ended afterwards.
        if (animPPTView != null) {
            animPPTView.destroy();
            animPPTView = null;
        }
        super.onDestroyView();
        if (shapeViewModel != null) {
            shapeViewModel.destroy();
        }
        if (viewModel != null) {
            viewModel.destroy();
        }
        publishSubjectOfEmptyBoard.onComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a LiveRoom nothing is created, and whatever view holds is returned, which is
        // null on first creation.
        if (liveRoom != null) {
            docListViewModel = liveRoom.getDocListVM();
            shapeViewModel = liveRoom.newShapeVM(this);
            viewModel = liveRoom.newPPTVM(this);
            view = inflater.inflate(
                    getLayoutId(), container, false
            );
            init(savedInstanceState);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The board lives only from onStart to onStop, so a start after a stop builds a new one.
        // animPptMode is a static flag set before construction, so it is shared by every board
        // instance.
        if (mWhiteBoardView == null) {
            LPWhiteBoardView.animPptMode = isAnimPPTEnable;
            mWhiteBoardView = new LPWhiteBoardView(getActivity());
            if (isAnimPPTEnable) {
                mWhiteBoardView.setOnBoardTouchListener(this);
                mWhiteBoardView.setAnimPPTRouterListener(animPPTView);
                mWhiteBoardView.setFlipEnable(false);
            } else {
                mWhiteBoardView.setFlipEnable(flipEnable);
            }
            mWhiteBoardView.setTouchEnable(mWhiteBoardViewTouchable);
            mWhiteBoardView.setOnShapeListener(this);
            mWhiteBoardView.setOnPageSelectedListener(new LPWhiteBoardView.PageSelectedListener() {
                @Override
                public void onPageSelected(LPWhiteBoardView view,final int position) {
                    // Records the index and refreshes the label and shapes; unlike onPageScrolled,
                    // it never reports a page change to the view model.
                    if (position < mDocList.size()) {
                        if (currentPageIndex != position) {
                            currentPageIndex = position;
                        }
                        refreshPageInfo(position);
                    }
                }

                @Override
                public void onPageScrolled(LPWhiteBoardView view,final int position) {
                    // changePage position
                    if (position < mDocList.size()) {
                        // If the position is past the list, or currentPageIndex is out of range or
                        // still -1, the method returns before refreshPageInfo. For example, with
                        // index -1, scrolling to position 2 leaves the label unchanged.
                        if (currentPageIndex != position) {
                            if(currentPageIndex >= mDocList.size()){
                                return;
                            }

                            // 首次记录页码为-1时不通知翻页
                            if(currentPageIndex < 0){
                                return;
                            }
                            // changePage receives the doc id and the in-doc index, not the board
                            // position; in animated mode the change is not reported here.
                            LPDocListViewModel.DocModel docModel = mDocList.get(position);
                            if(!isAnimPPTEnable) {
                                viewModel.changePage(docModel.docId, docModel.index);
                            }
                            currentPageIndex = position;
                        }
                        refreshPageInfo(position);
                    }
                }
            });
            // In animated mode the board is transparent and the web view is added first, so the
            // board, added below, sits on top. Each is registered as the other's router listener.
            if (isAnimPPTEnable) {
                mWhiteBoardView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lp_ppt_transparent));
                animPPTView.setRouterListener(mWhiteBoardView);
                if (animPPTView.getParent() != null) {
                    mWhiteBoardFrameLayout.removeView(animPPTView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mWhiteBoardFrameLayout.addView(animPPTView, layoutParams);
            } else {
                mWhiteBoardView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lp_ppt_bg));
                FrameAnimation frameAnimation = new FrameAnimation(getContext());
                frameAnimation.setFrames(new int[]{R.drawable.live_bg_ppt_place_holder});
                mWhiteBoardView.setPlaceHolderView(frameAnimation);
            }
        }
        // Runs on every onStart, including for a kept board: the tap listeners are reapplied, the
        // board is placed into the frame and drawing starts.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mWhiteBoardView.setOnSingleTapListener(onSingleTapListener);
        mWhiteBoardView.setOnDoubleTapListener(onDoubleTapListener);
        // A view can have only one parent, so it is detached before being added again.
        if (mWhiteBoardView.getParent() != null) {
            mWhiteBoardFrameLayout.removeView(mWhiteBoardView);
        }
        mWhiteBoardFrameLayout.addView(mWhiteBoardView, layoutParams);
        mWhiteBoardView.startDrawing();

        // The callback removes itself after its first surfaceCreated. Because onStart registers a
        // new one each time, the data loads once per start.
        mWhiteBoardView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The PPT view model starts before the doc list is read. With an empty list, no
                // adapter is set and the page is not moved, but the max page and scale type are
                // still applied.
                LPPPTFragment.this.viewModel.start();
                mDocList = docListViewModel.getDocList();
                if (mDocList.size() > 0) {
                    setDocList(mDocList);

                    mWhiteBoardView.setCurrentPageIndex(docListViewModel.getDocPageIndex());
                }
                mWhiteBoardView.setAnimateTouchEnable(isEditable);
                mWhiteBoardView.setMaxPage(viewModel.getMaxPage());
                if (mPPTShowWay == LPPPTShowWay.SHOW_FULL_SCREEN) {
                    if (mWhiteBoardView != null) {
                        mWhiteBoardView.setScaleType(ScaleType.FIT_CENTER);
                    }
                } else if (mPPTShowWay == LPPPTShowWay.SHOW_COVERED) {
                    if (mWhiteBoardView != null) {
                        mWhiteBoardView.setScaleType(ScaleType.FIT_XY);
                    }
                }
                // Animation state is restored only in animated mode and only when the static saved
                // flag is set, pairing with saveAnimState in onStop.
                if (isAnimPPTEnable && LPWhiteBoardView.stateSaved) {
                    mWhiteBoardView.restoreAnimState();
                }
                surfaceHolder.removeCallback(this);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWhiteBoardView != null) {
            // The page is read before the board is dropped. removeAllViews also takes out the web
            // view, which onStart adds back, and the router link is cleared so the web view no
            // longer points at the discarded board.
            previousPage = mWhiteBoardView.getCurrentPageIndex();
            mWhiteBoardView.cancelDrawing();
            mWhiteBoardFrameLayout.removeAllViews();
            if (animPPTView != null) {
                mWhiteBoardView.saveAnimState();
                animPPTView.setRouterListener(null);
            }
            mWhiteBoardView = null;
        }
        // Runs even when no board exists; viewModel must have been created, meaning onCreateView
        // ran with a LiveRoom.
        this.viewModel.stop();
    }

    /**
     * Each call makes a new adapter that reads the mDocList field at call time, so a later
     * reassignment of that field is seen. Out-of-range indexes give zero sizes and an empty url.
     */
    private LPWhiteBoardView.PageAdapter getNewAdapter() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new LPWhiteBoardView.PageAdapter() {
            @Override
            public int getCount() {
                return mDocList.size();
            }

            @Override
            public int getPageWidth(int index) {
                if (index >= mDocList.size() || index < 0) {
                    return 0;
                } else {
                    return mDocList.get(index).width;
                }
            }

            @Override
            public int getPageHeight(int index) {
                if (index >= mDocList.size() || index < 0) {
                    return 0;
                } else {
                    return mDocList.get(index).height;
                }
            }

            @Override
            public String getPageUrl(int index) {
                if (index >= mDocList.size() || index < 0) {
                    return "";
                } else {
                    // In offline playback, a page url is swapped for a local file when one is
                    // found.
                    if (liveRoom.isPlayBackOffline()) {
                        return convertUrlToLocal(mDocList.get(index));
                    }
                    return mDocList.get(index).url;
                }
            }
        };
        return mAdapter;
    }

    /**
     * 离线兼容
     * @param docModel 文档
     * @return 本地路径拼接
     */
    private String convertUrlToLocal(LPDocListViewModel.DocModel docModel) {
        String imageUrl = docModel.url;
        String fileName;
        if (imageUrl.contains("@")) {
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf("@"));
        } else {
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        }
        if (liveRoom.tryLocalPPTFile().containsKey(fileName)) {
            String folderPath = liveRoom.tryLocalPPTFile().get(fileName);
            return "file://" + folderPath;
        }
        return imageUrl;
    }

    /**
     * 课件item 被选中
     *
     * @param position 选中的位置
     */
    private void refreshPageInfo(int position) {
        // Position 0 is labelled "白板"; other positions read position/(size-1). For example, with
        // three entries, position 2 gives "2/2". The same text is passed to the view model.
        requestPageAllShape(position);
        String pageText = position == 0 ? "白板" : (position + "/" + (mDocList.size() - 1));
        mPageTv.setText(pageText);
        viewModel.updatePageInfo(pageText);
    }

    /**
     * 跳转到某一页
     *
     * @param pageIndex pageIndex
     */
    private void setPageIndex(int pageIndex) {
        mWhiteBoardView.setCurrentPageIndex(pageIndex);
    }

    /**
     * 判断当前页是否为最大页
     *
     * @return
     */
    public boolean isCurrentMaxPage() {
        // Compares the board's own current page with its own max page; a board must exist.
        return mWhiteBoardView.getCurrentPageIndex() == mWhiteBoardView.getMaxPage();
    }


    /**
     * 获取当前PPT是否可以编辑
     *
     * @return true : 可编辑; false : 不能编辑
     */
    public boolean isEditable() {
        return isEditable;
    }


    /**
     * 更新课件列表并重设适配器
     */
    @Override
    public void setDocList(List<LPDocListViewModel.DocModel> mDocList) {
        // The adapter is reset only when a board exists; otherwise the list is just stored, and
        // surfaceCreated applies it. The target page comes from viewModel.getCurrentPage() and
        // falls back to 0 when it is past the new list; for example, with 5 entries, page 7
        // becomes page 0.
        this.mDocList = mDocList;
        if (mWhiteBoardView != null) {
            mWhiteBoardView.getCurrentPageIndex();
            int currentIndex = viewModel.getCurrentPage();
            if (currentIndex < this.mDocList.size()) {
                // 传递当前的页面下标（背景图），在初始化data后，默认值 为0 ，恢复到当前页面。
                mWhiteBoardView.setPageAdapter(getNewAdapter(), false, currentIndex);
                this.updatePage(currentIndex, true);
            } else {
                mWhiteBoardView.setPageAdapter(getNewAdapter(), false, 0);
                this.updatePage(0, true);
            }
        }
    }

    /**
     * 请求指定页的全部画笔
     * @param currentPageIndex
     */
    public void requestPageAllShape(int currentPageIndex) {
        // Reads docListViewModel's list, not mDocList. Negative or out-of-range indexes, an empty
        // list and null entries all skip the request.
        if (currentPageIndex >= 0 && docListViewModel.getDocList().size() > 0 &&
                currentPageIndex < docListViewModel.getDocList().size()) {
            if (docListViewModel.getDocList().get(currentPageIndex) != null) {
                shapeViewModel.requestPageAllShape(
                        docListViewModel.getDocList().get(currentPageIndex).docId,
                        docListViewModel.getDocList().get(currentPageIndex).index
                );
            }
        }
    }
    /**
     * 统一管理ppt的展示形式
     */
    @Override
    public void updatePage(int pageIndex, boolean action) {
        // Indexes past the list are ignored. In animated mode the web view moves only when action
        // is true and a board exists; otherwise the board itself moves.
        if (pageIndex >= mDocList.size()) {
            return;
        }
        if (isAnimPPTEnable) {
            if (mWhiteBoardView != null && action) {
                // Returns only when previousPage is -1 and the board's current page is also -1.
                if (previousPage == -1 && previousPage == mWhiteBoardView.getCurrentPageIndex()) {
                    return;
                }
                animPPTView.gotoPage(pageIndex);
                previousPage = -1;
            }
        } else {
            if (mWhiteBoardView != null) {
                mWhiteBoardView.setCurrentPageIndex(pageIndex);
            }
        }
    }

    public void setAnimPPTEnable(boolean animPPTEnable) {
        isAnimPPTEnable = animPPTEnable;
    }

    /**
     * When a board exists, its flag is returned instead of the stored field.
     */
    public boolean isFlingEnable() {
        if (mWhiteBoardView != null) {
            return mWhiteBoardView.isFlipEnabled();
        }
        return this.flipEnable;
    }

    public void setFlingEnable(boolean enable) {
        this.flipEnable = enable;
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setFlipEnable(enable);
        }
    }

    @Override
    public void setMaxPage(int maxPage) {
        // maxIndex is updated only while a board exists; surfaceCreated reads the max page from
        // the view model anyway.
        if (mWhiteBoardView != null) {
            this.maxIndex = maxPage;
            mWhiteBoardView.setMaxPage(maxPage);
        }
    }

    @Override
    public void sendShape(BaseShape shape, int width, int height, int page, int index) {
        // The shape is encoded using the given size and the shape view model's point encoding. The
        // index selects the docListViewModel entry that supplies the doc id and in-doc page.
        LPResRoomShapeSingleModel shapeModel = new LPResRoomShapeSingleModel();
        shapeModel.shape = ShapeModelConverter.toShapeModel(shape, width, height,
                shapeViewModel.getDoodlePointsEncodeType());
        shapeModel.docId = docListViewModel.getDocList().get(index).docId;
        shapeModel.page = docListViewModel.getDocList().get(index).index;
        shapeViewModel.requestShapeAdd(shapeModel);
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel shapeModel) {
        if (mWhiteBoardView == null) {
            return ;
        }
        // Each shape is scaled to the current page size. The page is looked up from the doc id and
        // in-doc page, and an unknown page ends the whole loop.
        for (LPShapeModel shapeModel1 : shapeModel.shapeList) {
            BaseShape shape = ShapeModelConverter.createShape(shapeModel1, mWhiteBoardView.getCurrentPageWidth(), mWhiteBoardView.getCurrentPageHeight());
            int page = getPageIndex(shapeModel.docId, shapeModel.page);
            if (page < 0) {
                return;
            }
            mWhiteBoardView.updateShape(page, shape);
        }
    }

    // 清空画笔
    private void clearCanvas() {
        if (mWhiteBoardView == null) {
            return;
        }
        mWhiteBoardView.resetPages();
    }



    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel shapeModel) {
        if (mWhiteBoardView == null) {
            return;
        }
        // Empty lists are ignored. While the page width is 0, the raw models are stored; otherwise
        // they are converted, null results are dropped, and the page's shapes are replaced.
        if (shapeModel.shapeList.size() == 0) return;
        int page = getPageIndex(shapeModel.docId, shapeModel.page);
            if (mWhiteBoardView.getCurrentPageWidth() == 0) {
                mWhiteBoardView.addShapeModels(page, shapeModel.shapeList);
            } else {
                ArrayList<BaseShape> shapes = new ArrayList<>();
                for (LPShapeModel shapeModel1 : shapeModel.shapeList) {
                    BaseShape shape = ShapeModelConverter.createShape(shapeModel1, mWhiteBoardView.getCurrentPageWidth(), mWhiteBoardView.getCurrentPageHeight());
                    if (shape != null) {
                        shapes.add(shape);
                    }
                }
                mWhiteBoardView.setPageShapes(page, shapes);
            }

    }

    @Override
    public void deleteAllShape() {
        clearCanvas();
        // After a clear, the board counts as empty only when the list has at most one entry.
        if (mDocList.size() <= 1) {
            notifyPPTBoardStatus(true);
        }
    }

    @Override
    public void deleteShape(int page, String shapeId) {
        if (mWhiteBoardView == null) {
            return;
        }
        mWhiteBoardView.removeShapes(page, shapeId);
        // Removes from the given page but checks the current page's count, and reports empty only
        // when the list has at most one entry.
        if (mWhiteBoardView.getCurrentPageShapeCount() == 0 && mDocList.size() <= 1) {
            notifyPPTBoardStatus(true);
        }
    }

    public void showPPTPageView() {
        mPageTv.setVisibility(View.VISIBLE);
    }

    public void hidePPTPageView() {
        mPageTv.setVisibility(View.GONE);
    }

    private int getPageIndex(String docId, int page) {
        // Linear scan on doc id and in-doc index that returns the board page of the first match,
        // or -1. Entries need a non-null docId.
        for (LPDocListViewModel.DocModel docModel : mDocList) {
            if (docModel.docId.equals(docId) && page == docModel.index) {
                return docModel.page;
            }
        }
        return -1;
    }

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel shapeModel) {
        if (mWhiteBoardView == null) {
            return ;
        }
        int page = getPageIndex(shapeModel.docId, shapeModel.page);
        if (page < 0) {
            return;
        }
        // With a page width of 0, the raw model is stored; otherwise it is converted at the
        // current page size and merged into the page.
        if (mWhiteBoardView.getCurrentPageWidth() == 0) {
            mWhiteBoardView.addShapeModel(page, shapeModel.shape);
        } else {
            BaseShape shape = ShapeModelConverter.createShape(shapeModel.shape, mWhiteBoardView.getCurrentPageWidth(), mWhiteBoardView.getCurrentPageHeight());
            mWhiteBoardView.mergeShape(page, shape);
        }
    }

    @Override
    public void eraseShape(BaseShape shape, int position) {

    }

    public void eraseAllShape() {
        shapeViewModel.eraseAllShape();
    }

    @Override
    public void onTouchEnd() {
        // Hides both arrows when the drag ends.
        mArrowLeft.setAlpha(0);
        mArrowRight.setAlpha(0);
    }

    @Override
    public void onBoardTouch(boolean forward, int distance, boolean overscroll) {
        // A forward drag shows the left arrow and a backward drag the right one. Alpha is
        // distance/100, so 40 gives 0.4 and 100 gives full opacity.
        if (forward) {
            mArrowLeft.setAlpha(distance / 100f);
        } else {
            mArrowRight.setAlpha(distance / 100f);
        }
    }

    @Override
    public void notifyPPTBoardStatus(boolean isEmpty) {
        publishSubjectOfEmptyBoard.onNext(isEmpty);
    }

    public Observable<Boolean> getObservableOfEmptyBoard() {
        // Repeats are dropped for each subscriber, so true, true, false arrives as true, false.
        // Being a PublishSubject, it gives late subscribers no earlier values.
        return publishSubjectOfEmptyBoard.distinctUntilChanged();
    }

    public LPPPTShowWay getPPTShowWay() {
        return mPPTShowWay;
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        // Stored so onStart can set it on boards created later.
        this.onSingleTapListener = onSingleTapListener;
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setOnSingleTapListener(onSingleTapListener);
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setOnDoubleTapListener(onDoubleTapListener);
        }
    }


}
