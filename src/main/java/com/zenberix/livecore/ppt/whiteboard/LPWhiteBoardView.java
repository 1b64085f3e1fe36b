/*
 * SurfaceView that draws paged slide images with a layer of user shapes, and handles panning,
 * pinch zoom, swipe page flipping and freehand drawing, plus an animated-slide mode in which
 * swipes drive a router and only the shape layer is drawn. The work is split over three Handlers:
 * PageHandler on the main looper loads page bitmaps through Picasso into PageItem targets and
 * fires page listeners; ShapeHandler on a touch thread turns touch points into shapes and steps
 * scroll animations; DrawHandler on a draw thread redraws the surface in a loop and commits,
 * recycles or switches pages. They share the pages array, currentPageIndex, the offset Point and
 * the scale values, and reach the view through weak references. surfaceCreated starts the threads
 * and handlers and release() in surfaceDestroyed tears them down, which is why most posting code
 * checks the handlers for null.
 */
package com.zenberix.livecore.ppt.whiteboard;

import animation.AnimationBase;
import shapes.BaseShape;
import shapes.DotShape;

import app.whiteboard.shape.ShapeFactory;
import app.whiteboard.shape.ShapeModelConverter;
import jsbridge.VibrateHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.OverScroller;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPShapeModel;
import com.zenberix.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterCallbackListener;
import com.zenberix.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterListener;
import com.zenberix.livecore.utils.LPBJUrl;
import com.zenberix.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LPWhiteBoardView extends SurfaceView implements SurfaceHolder.Callback, LPAnimPPTRouterCallbackListener {

    public interface ShapeListener {
        void sendShape(BaseShape shape, int pageW, int pageH, int page, int currentPage);

        void eraseShape(BaseShape shape, int page);
    }

    public interface BoardTouchListener {
        void onBoardTouch(boolean direction, int tip, boolean overPage);

        void onTouchEnd();
    }

    public interface OnSingleTapListener {
        void onSingleTap(LPWhiteBoardView view);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(LPWhiteBoardView view);
    }

    public enum ScaleType {
        FIT_XY,
        FIT_CENTER
    }

    public BoardTouchListener touchListener;

    public LPAnimPPTRouterListener animPPTRouterListener;

    /*
     * 保存动画状态
     */
    public static boolean stateSaved = false;
    /**
     * Saved animation flags and the last slide size are static, so saveAnimState/restoreAnimState
     * carry them across view instances.
     */
    public static boolean savedNextStep;
    public static boolean savedPrevStep;
    public static boolean savedNextPage;
    public static boolean savedPrevPage;
    public static int savedWidth;
    public static int savedHeight;
    /**
     * Static and shared by every instance. initView reads it at construction time, so it must be
     * set before the view is created to change the pen width and the translucent on-top surface.
     * resize, drawPage and onTouchEvent also read it.
     */
    public static boolean animPptMode = false;

    /**
     * Drawn instead of the page while the page has no size or no background bitmap.
     */
    public AnimationBase placeHolderView;

    /*
     * 是否正在切换动画页
     */
    public boolean animating = false;

    /*
     * surface 和 surface 的管理者
     */
    public SurfaceHolder surfaceHolder;

    /*
     * 用来处理图形和页面显示的线程
     */
    public HandlerThread drawThread;
    /**
     * Runs on drawThread; null before surfaceCreated and after release.
     */
    public DrawHandler drawHandler;

    /*
     * 用来处理页面切换
     */
    public PageHandler pageHandler;

    /*
     * 用来处理图形事件
     */
    public HandlerThread touchThread;
    /**
     * Runs on touchThread and builds shapes and scroll steps from touch coordinates; null outside
     * the surface lifetime.
     */
    public ShapeHandler touchHandler;

    /**
     * Set only in surfaceChanged; drawPage draws nothing while either dimension is still 0.
     */
    public int viewWidth;
    public int viewHeight;

    public PageAdapter pageAdapter;
    public ShapeListener shapeListener;
    public PageSelectedListener pageSelectedListener;
    public OnSingleTapListener singleTapListener;
    public OnDoubleTapListener doubleTapListener;

    public Disposable disposable;

    public ScaleType scaleType = ScaleType.FIT_CENTER;

    /**
     * Set by onAnimPageChangeFinish; handleTouch uses them to choose between a step and a page
     * flip on a swipe.
     */
    public boolean nextStepEnabled;
    public boolean prevStepEnabled;
    public boolean nextPageEnabled;
    public boolean prevPageEnabled;

    /*
     * 是否允许绘制
     */
    public final AtomicBoolean drawingFlag = new AtomicBoolean();

    public Paint shapePaint = new Paint();
    public Paint bgPaint = new Paint();

    //// 当前笔画的类型
    public LPConstants.ShapeType inputShapeType = LPConstants.ShapeType.Doodle;
    // 是否可处理 draw 事件
    public boolean animateTouchEnable = false;
    // 是否可在View上处理触屏事件
    public boolean touchEnable = true;
    // 是否可以翻页
    public boolean flipEnable = true;
    // 偏移量，用来处理滑动事件
    public Point offset = new Point(0, 0);
    // 当前页码
    public int currentPageIndex = 0;
    // 最大页数
    public int maxPage = Integer.MAX_VALUE;

    // 滑动tips是否被激活过
    public boolean swipeActive = false;
    // 手指当前点下的位置
    public float touchDownX;

    /**
     * The largest pointer count seen in the current gesture, reset on ACTION_DOWN. Once a gesture
     * has had two fingers, its later single-finger events are dropped, so lifting one finger after
     * a pinch does not pan.
     */
    public int pointerCount = 0;

    /**
     * Working value for pinch zoom: onScaleBegin seeds it from the page's scale, and PageHandler
     * resets it to 1 on each page selection.
     */
    public float scale = 1.0f;

    /**
     * One slot per adapter page; a null slot means the page was never requested, was left and
     * recycled, or had an empty URL.
     */
    public PageItem[] pages;

    /**
     * Pinch zoom is clamped to [minScale, 5 × minScale], where minScale is the fit scale from
     * computeScale; with minScale 0.5 the page scale stays between 0.5 and 2.5.
     */
    public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Without a loaded current page, returning false makes the detector ignore the
            // gesture.
            if (pages == null || pages[currentPageIndex] == null) {
                return false;
            }
            scale = PageItem.getScaleOf(pages[currentPageIndex]);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The field is updated only here: onScale applies the field times the current factor
            // to the page but leaves the field unchanged during the gesture.
            scale = scale * detector.getScaleFactor();
            if (scale < 1.0f * minScale) {
                scale = 1.0f * minScale;
            }
            if (scale > 5.0f * minScale) {
                scale = 5.0f * minScale;
            }
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A value of exactly 1.0 is taken as the reset state from PageHandler and replaced by
            // the fit scale before multiplying.
            if (scale == 1.0f) {
                scale = minScale;
            }
            float newScale = scale * detector.getScaleFactor();
            if (newScale < 1.0f * minScale) {
                newScale = 1.0f * minScale;
            }
            if (newScale > 5.0f * minScale) {
                newScale = 5.0f * minScale;
            }
            pages[currentPageIndex].setScale(newScale);
            return super.onScale(detector);
        }
    };
    /**
     * Bound to this view; it reads and changes the view's fields directly.
     */
    public GestureDetector.SimpleOnGestureListener tapListener = new GestureListener(this);
    public GestureDetectorCompat gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Rewritten by every PageItem.computeScale call, so it holds the fit scale of the page fitted
     * most recently.
     */
    public float minScale = 1;

    /**
     * Static read accessors used by GestureListener and the nested handlers; each returns the
     * field of the given view as it is.
     */
    public static int readViewWidth(LPWhiteBoardView view) {
        return view.viewWidth;
    }

    public static int readViewHeight(LPWhiteBoardView view) {
        return view.viewHeight;
    }

    public static LPConstants.ShapeType getShapeType(LPWhiteBoardView view) {
        return view.inputShapeType;
    }

    public static Point getOffset(LPWhiteBoardView view) {
        return view.offset;
    }

    public static PageHandler getPageHandler(LPWhiteBoardView view) {
        return view.pageHandler;
    }

    public static int getCurrentIndex(LPWhiteBoardView view) {
        return view.currentPageIndex;
    }

    public static PageItem[] getPages(LPWhiteBoardView view) {
        return view.pages;
    }

    public static AtomicBoolean getDrawingFlag(LPWhiteBoardView view) {
        return view.drawingFlag;
    }

    public static ShapeListener getShapeListener(LPWhiteBoardView view) {
        return view.shapeListener;
    }

    public static DrawHandler getDrawHandler(LPWhiteBoardView view) {
        return view.drawHandler;
    }

    public static Paint getShapePaint(LPWhiteBoardView view) {
        return view.shapePaint;
    }

    public static ScrollerHolder getScroller(LPWhiteBoardView view) {
        return view.scroller;
    }

    public static ShapeHandler getTouchHandler(LPWhiteBoardView view) {
        return view.touchHandler;
    }

    public static boolean readFlipEnabled(LPWhiteBoardView view) {
        return view.flipEnable;
    }

    public static int readMaxPage(LPWhiteBoardView view) {
        return view.maxPage;
    }

    public static OnSingleTapListener readSingleTapListener(LPWhiteBoardView view) {
        return view.singleTapListener;
    }

    public static OnDoubleTapListener readDoubleTapListener(LPWhiteBoardView view) {
        return view.doubleTapListener;
    }

    public static Disposable setDisposable(LPWhiteBoardView view, Disposable disposable) {
        view.disposable = disposable;
        return disposable;
    }

    public LPWhiteBoardView(Context context) {
        this(context, null);
    }

    public LPWhiteBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only paint and detectors are set up here; the threads start later, in surfaceCreated.
     */
    public LPWhiteBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initPageHandler() {
        // Uses the main looper, so Picasso loads and page-selected callbacks run on the UI thread.
        pageHandler = new PageHandler(this, Looper.getMainLooper());
    }

    public final void initTouchThread() {
        touchThread = new HandlerThread("LP_WB_Touch_draw_thread");
        touchThread.start();
        // Shape building and scroll stepping run on a separate thread and do not block the UI
        // thread.
        touchHandler = new ShapeHandler(this, touchThread.getLooper());
    }

    public final void initDrawThread() {
        drawThread = new HandlerThread("LP_WB_Draw_thread");
        drawThread.start();
        drawHandler = new DrawHandler(this, drawThread.getLooper());
        // Starts the draw loop: DrawHandler's draw case reposts itself every 150 ms, and it
        // returns early until pages exist.
        drawHandler.removeCallbacksAndMessages(null);
        drawHandler.postDraw();
    }

    public final void initView() {
        surfaceHolder = getHolder();
        if (surfaceHolder == null) {
            return;
        }
        surfaceHolder.addCallback(this);
        setFocusable(true);
        shapePaint.setAntiAlias(true);
        shapePaint.setDither(true);
        setShapeColor(Color.RED);
        // The animated-slide mode uses a thinner pen and a translucent surface on top of the
        // window, so only the shape layer covers whatever sits below.
        setShapeSize(animPptMode ? 2 : 6);
        setBackgroundColor(Color.WHITE);
        if (animPptMode) {
            setZOrderOnTop(true);
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        }

        gestureDetector = new GestureDetectorCompat(getContext(), tapListener);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clears the view to transparent; visible content is painted through lockCanvas in
        // drawPage, not here.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only changes the paint that drawPage fills behind the page; the View's own background is
        // left alone.
        bgPaint.setColor(color);
    }

    public void setAnimPPTRouterListener(LPAnimPPTRouterListener animPPTRouterListener) {
        this.animPPTRouterListener = animPPTRouterListener;
    }

    public void setAnimateTouchEnable(boolean animateTouchEnable) {
        this.animateTouchEnable = animateTouchEnable;
    }

    public void setCurrentPageIndex(int index) {
        // Does nothing for the current index or when there are no pages. The index itself changes
        // later, in DrawHandler message 4 on the draw thread, which also discards the page being
        // left. In animated mode the router must be set, because it is asked to navigate. In
        // normal mode the target page is requested from PageHandler first.
        if (index == currentPageIndex ){
            return;
        }
        if (pages == null) {
            return;
        }

        if (animPptMode) {
            animPPTRouterListener.gotoPage(index);
            if (drawHandler != null) {
                drawHandler.postSelectPage(index, false);
            }
        } else {
            if (pageHandler != null) {
                pageHandler.postRequestPage(index);
            }

            if (drawHandler != null) {
                drawHandler.postSelectPage(index, false);
            }
        }
    }

    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setOnBoardTouchListener(BoardTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setOnPageSelectedListener(PageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public void setOnShapeListener(ShapeListener shapeListener) {
        this.shapeListener = shapeListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setPlaceHolderView(AnimationBase placeHolderView) {
        this.placeHolderView = placeHolderView;
        // If the surface has no size yet, surfaceChanged sizes the placeholder later.
        if (viewWidth != 0 && viewHeight != 0) {
            this.placeHolderView.setSize(viewWidth, viewHeight);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        if (pages == null) {
            return;
        }
        // Refits each loaded page from its stored dimensions; each computeScale also overwrites
        // minScale, so the last non-null page's fit scale wins.
        for (PageItem page : pages) {
            if (page == null) {
                continue;
            }
            page.computeScale(scaleType, PageItem.getPageWidthOf(page), PageItem.getPageHeightOf(page));
        }
    }

    public void setShapeColor(int color) {
        shapePaint.setColor(color);
    }

    public void setShapeSize(float size) {
        shapePaint.setStrokeWidth(size);
    }

    public void setShapeType(LPConstants.ShapeType type) {
        this.inputShapeType = type;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Records the new surface size, then refits every page to it through setScaleType.
        viewWidth = width;
        viewHeight = height;
        System.out.println(this + " surfaceChanged(" + width + "," + height + ")");
        if (placeHolderView != null) {
            placeHolderView.setSize(viewWidth, viewHeight);
        }
        this.setScaleType(scaleType);
    }

    @Override
    public void onAnimPageChangeFinish(final int pageNo, final int width, final int height,
                                       final boolean prevPage, final boolean nextPage,
                                       final boolean prevStep, final boolean nextStep, boolean needPostMessage) {
        // Updates navigation state at once. When needPostMessage is false, the page request, the
        // selection notice and the size update are posted to the UI thread, and the size is also
        // saved statically for restoreAnimState.
        animating = false;
        currentPageIndex = pageNo;
        nextStepEnabled = nextStep;
        prevStepEnabled = prevStep;
        nextPageEnabled = nextPage;
        prevPageEnabled = prevPage;

        if (!needPostMessage) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (pageHandler == null) {
                        return;
                    }
                    pageHandler.postRequestPage(currentPageIndex);
                    Log.i("LPWhiteBoardView", "onAnimPageChangeFinish");
                    pageHandler.postPageSelected();
                    pageHandler.postSize(currentPageIndex, width, height);
                    savedWidth = width;
                    savedHeight = height;
                }
            });
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean needPostMessage) {
        if (!needPostMessage) {
            // When needPostMessage is false, the current page's bitmap and shapes are discarded on
            // the draw thread. While animating is true, handleTouch ignores every touch.
            drawHandler.postRemovePage();
        }
        animating = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The draw loop starts first and simply idles until pages exist; the page handler must
        // exist before the request below and the touch thread before any touch is handled.
        initDrawThread();
        initPageHandler();
        initTouchThread();
        pageHandler.postRequestPage(currentPageIndex);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // release() quits both threads and clears the holder field, so the callback is registered
        // again on the holder to let a later surfaceCreated rebuild everything.
        release();
        surfaceHolder = holder;
        surfaceHolder.addCallback(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, the event goes to the default View handling.
        if (!isTouchEnable()) {
            return super.onTouchEvent(event);
        }
        // In animated mode, when not drawing, touches go to the swipe flow in handleTouch.
        if (animPptMode && !isAnimateTouchEnable()) { // 光笔点击流程
            return handleTouch(event);
        }

        // On lift: in drawing mode the stroke is committed. Otherwise a settle animation is chosen
        // from how far the page was panned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isAnimateTouchEnable()) {
                touchHandler.finishShape();
            } else {
                if (pages == null)
                    return false;
                PageItem page = pages[currentPageIndex];
                if (page == null) {
                    return gestureDetector.onTouchEvent(event);
                }
                // Half the horizontal overflow of the scaled page, or 0 when it fits; e.g. width
                // 800 at scale 1.5 is 1200 in a 1000 px view, giving 100.
                float maxOffsetX = Math.max(0, (int) (PageItem.getPageWidthOf(page) * PageItem.getScaleOf(page)) - viewWidth) / 2;
                float maxOffsetY = Math.max(0, (int) (PageItem.getPageHeightOf(page) * PageItem.getScaleOf(page)) - viewHeight) / 2;

                // Inside the horizontal bounds, only vertical overscroll is settled, by animating
                // offset.y toward maxOffsetY.
                if (!(offset.x < -maxOffsetX) && !(offset.x > maxOffsetX)) {
                    if (offset.y < -maxOffsetY || offset.y > maxOffsetY) {
                        // One ScrollerHolder is created on first use and reused; any running
                        // animation is stopped before a new one starts.
                        if (scroller != null)
                            scroller.stopScroll();
                        else scroller = new ScrollerHolder(this);
                        scroller.scrollVertical(offset.y, (int) maxOffsetY);
                    }
                } else {
                    if (scroller != null)
                        scroller.stopScroll();
                    else scroller = new ScrollerHolder(this);
                    // The flip threshold is 20% of the scaled page width, e.g. ±200 for a 1000 px
                    // wide page at scale 1.
                    int maxRightOffset = (int) (PageItem.getPageWidthOf(page) * PageItem.getScaleOf(page) * 0.2);
                    int maxLeftOffset = -maxRightOffset;

                    // 未滑过五分之一页宽时弹回
                    if (offset.x > maxLeftOffset && offset.x < maxRightOffset) {
                        // Below the threshold the page snaps back to x = 0. With y inside its
                        // bounds that is a 500 ms return to the current page; otherwise scrollTo
                        // animates x to 0 and y to maxOffsetY.
                        if (!(offset.y < -maxOffsetY) && !(offset.y > maxOffsetY)) {
                            scroller.scrollToPage(offset.x, currentPageIndex);
                        } else {
                            scroller.scrollTo(offset.x, 0, offset.y, (int) maxOffsetY);
                        }
                    } else {
                        // 向左滑动，下一页
                        if (offset.x < maxLeftOffset && currentPageIndex < pages.length - 1) {
                            // Past the threshold to the left with a next page available, animate
                            // to the next page; past it at either end, no animation starts.
                            scroller.scrollToPage(offset.x, currentPageIndex + 1);
                        } // 向右滑动，上一页
                        else if (offset.x > maxRightOffset && currentPageIndex > 0) {
                            scroller.scrollToPage(offset.x, currentPageIndex - 1);
                        }
                    }
                }
            }
            // Redraw once the lift has been handled, whatever branch ran.
            drawHandler.postDraw();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts its pointer tally from zero.
            pointerCount = 0;
        }
        // After a two-finger phase, single-finger events return false without reaching the gesture
        // detector, so no pan or tap follows a pinch.
        pointerCount = Math.max(event.getPointerCount(), pointerCount);

        // 如果已进行两指操作过则不执行单指操作,直接返回
        if (pointerCount == 2 && event.getPointerCount() == 1) {
            return false;
        }
        // 如果是单指 或 光笔 则不执行 scale
        if (event.getPointerCount() == 1 || animPptMode)
            return gestureDetector.onTouchEvent(event);

        // Multi-finger events outside animated mode go only to the scale detector.
        return scaleDetector.onTouchEvent(event);
    }

    /**
     * Expects pages to be non-null; the shape is appended to the current page's queue and a redraw
     * is requested.
     */
    public void addShape(BaseShape shape) {
        if (pages[currentPageIndex] == null) {
            return;
        }
        PageItem.getShapes(pages[currentPageIndex]).offer(shape);
        drawHandler.postDraw();
    }

    /*
     * 清除图形缓存和图形
     */
    public void resetPages() {
        // With the draw thread running, the raster drop and shape clear are queued there and
        // affect only the current page. Without it, every loaded page is cleared directly on the
        // calling thread.
        if (drawHandler != null) {
            drawHandler.postRecycle();
            drawHandler.postClear();
        } else {
            if (pages == null) {
                return;
            }
            for (PageItem pageItem : pages) {
                if (pageItem == null) {
                    continue;
                }
                pageItem.recycleBitmap();
                PageItem.getShapes(pageItem).clear();
            }
        }
        if (drawHandler != null) {
            drawHandler.postDraw();
        }
    }

    /*
    设置内容
     */
    public void setPageAdapter(final PageAdapter pageAdapter, boolean clear, int startPage) {
        Log.i("LPWhiteBoardView", "setPageAdapter");
        this.pageAdapter = pageAdapter;
        if (this.pageAdapter.getCount() <= 0) {
            return;
        }
        // A startPage past the last page falls back to the first page.
        if (startPage >= this.pageAdapter.getCount()) {
            startPage = 0;
        }
        if (clear) {
            pages = null;
            pages = new PageItem[this.pageAdapter.getCount()];
        } else {
            PageItem[] tmpPages = new PageItem[this.pageAdapter.getCount()];
            // 复制原有数据
            if (pages == null) {
                pages = tmpPages;
            } else {
                System.arraycopy(pages, 0, tmpPages, 0, Math.min(pages.length, tmpPages.length));
                pages = tmpPages;
            }
        }
        currentPageIndex = startPage;

        if (pageHandler != null) {
            pageHandler.postRequestPage(currentPageIndex);
            Log.i("LPWhiteBoardView", "setPageAdapter");

            pageHandler.postPageSelected();
        }
    }

    /**
     * Runs on the main looper. Message codes: 0 load page arg1, 1 page selected, 2 apply size
     * arg1×arg2 to the current page, 3 page reached by a swipe.
     */
    public static class PageHandler extends ViewHandler {
        public PageHandler(LPWhiteBoardView view, Looper looper) {
            super(view, looper);
        }

        public void postRequestPage(int index) {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = index;
            sendMessage(msg);
        }

        public void postScrollSelected() {
            Log.i("LPWhiteBoardView", "postMessagePageHandScrollSelected");
            sendEmptyMessage(3);
        }

        public void postPageSelected() {
            Log.i("LPWhiteBoardView", "postMessagePageSelected");
            sendEmptyMessage(1);
        }

        /**
         * The index is not put in the message; the size goes to whatever page is current when the
         * message is handled.
         */
        public void postSize(int index, int width, int height) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = width;
            msg.arg2 = height;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();

            // Rebuilds an empty pages array from the adapter when it was nulled, for example by
            // release.
            if (view.pages == null && view.pageAdapter != null) {
                view.pages = new PageItem[view.pageAdapter.getCount()];
            }

            switch (msg.what) {
                // 请求加载页面图片
                case 0: {
                    int index = msg.arg1;
                    // Out-of-range indexes are ignored, so requests for neighbours past either end
                    // do nothing.
                    if (view.pages == null || index < 0 || index >= view.pages.length) {
                        return;
                    }
                    // An existing item is kept as it is, so a page loads once until its slot is
                    // nulled by a page switch or a reset.
                    if (view.pages[index] == null) {
                        PageItem pageItem = new PageItem(view);
                        String url = view.pageAdapter.getPageUrl(index);
                        int pageWidth = view.pageAdapter.getPageWidth(index);
                        int pageHeight = view.pageAdapter.getPageHeight(index);
                        // With an empty URL no item is created and the slot stays null.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        if (url.startsWith("file://")) {
                            Picasso.with(view.getContext())
                                    .load(url)
                                    .into(pageItem);
                        } else {
                            url = buildImageUrl(url, pageWidth, pageHeight);
                            Log.i("lpwhiteboardview", url);
                            if (!animPptMode) {
                                Picasso.with(view.getContext())
                                        .load(url)
                                        .into(pageItem);
                            }
                        }
                        PageItem.setUrl(pageItem, url);
                        view.pages[index] = pageItem;
                    }
                    if (getDrawHandler(view) != null) getDrawHandler(view).postDraw();
                    break;
                }

                case 1: {
                    // Resetting the pinch value makes the next pinch start again from the page's
                    // own scale.
                    view.scale = 1;
                    if (view.pageSelectedListener != null)
                        view.pageSelectedListener.onPageSelected(view, view.currentPageIndex);
                    break;
                }
                case 3: {
                    view.scale = 1;
                    if (view.pageSelectedListener != null)
                        view.pageSelectedListener.onPageScrolled(view, view.currentPageIndex);
                    break;
                }
                case 2: {
                    // applySize calls resize, which refits the page, clears its shapes and
                    // rebuilds them from pending models.
                    if (view.pages == null || view.pages[view.currentPageIndex] == null) {
                        return;
                    }
                    PageItem.applySize(view.pages[view.currentPageIndex], msg.arg1, msg.arg2);
                    break;
                }
            }
        }
    }

    /*
     * 用来处理用户touch事件，对travel屏幕上的触点坐标生成图形
     */
    public static class ShapeHandler extends ViewHandler {

        /**
         * drawState follows one stroke: -1 idle, 0 started, 1 moving. It is changed on the
         * caller's thread before a message is queued, so touch callbacks see the new state at
         * once.
         */
        public ShapeHandler(LPWhiteBoardView view, Looper looper) {
            super(view, looper);
        }

        // 一个图形的状态标识，-1为未标识，0为开始,1为绘制中
        public int drawState = -1;

        // 当前笔画
        public BaseShape currentShape;


        /**
         * Only an idle handler starts a stroke; a second down during a stroke is ignored.
         */
        public void startShape(int x, int y) {
            if (drawState == -1) {
                drawState = 0;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = x;
                msg.arg2 = y;
                sendMessage(msg);
            }
        }

        /**
         * The stroke is committed only after at least one move (state 1); the state then returns
         * to idle.
         */
        public void finishShape() {
            if (drawState == 1) {
                drawState = -1;
                sendEmptyMessage(2);
            }
        }

        /**
         * Moves are accepted in states 0 and 1, and each one moves the stroke to state 1.
         */
        public void moveShape(int x, int y) {
            if (drawState < 0 || drawState > 1) {
                return;
            }
            drawState = 1;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = x;
            msg.arg2 = y;
            sendMessage(msg);
        }

        public void postComputeScroll(int page) {
            Log.i("LPWhiteBoardView", "postMessageComputeScrollPage");
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = page;
            sendMessage(msg);
        }

        /**
         * Erasing also returns the handler to idle, so the next down can start a shape.
         */
        public void eraseShapeAt(int x, int y) {
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = x;
            msg.arg2 = y;
            sendMessage(msg);
            drawState = -1;
        }

        /**
         * Every message needs the current page item; without one the handler returns before the
         * switch and asks for no redraw.
         */
        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            if (view.pages == null) {
                return;
            }
            PageItem pageItem = view.pages[view.getCurrentPageIndex()];
            if (pageItem == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // The in-progress shape uses a copy of the pen with its width multiplied by
                    // the page scale (6 at scale 1.5 becomes 9). On commit, the shape's paint is
                    // replaced with shapePaint itself.
                    Paint t = new Paint(view.shapePaint);
                    t.setStrokeWidth(t.getStrokeWidth() * PageItem.getScaleOf(pageItem));
                    this.currentShape = ShapeFactory.createShape(getShapeType(view), t);
                    Point point = toCanvasPoint(msg.arg1, msg.arg2);
                    this.currentShape.setStartPoint(point);
                    break;
                }

                case 1: {
                    Point point = toCanvasPoint(msg.arg1, msg.arg2);
                    if (this.currentShape == null) {
                        return;
                    }
                    this.currentShape.setEndPoint(point);

                    // Once the shape is valid it becomes the page's live shape, which
                    // PageItem.drawPage paints over the page each frame. The contains check keeps
                    // an already committed shape from being made live again.
                    if (this.currentShape.isValid() && !PageItem.getShapes(pageItem).contains(this.currentShape)) {
                        PageItem.setCurrentShape(pageItem, this.currentShape);
                    }
                    break;
                }

                case 2: {
                    if (this.currentShape == null) {
                        return;
                    }
                    // The commit itself runs on the draw thread (message 5), which paints the
                    // shape into the page raster, queues it and reports it.
                    this.currentShape.refresh();
                    if (PageItem.getCurrentShape(pageItem) != null) {
                        PageItem.getCurrentShape(pageItem).setPaint(view.shapePaint);
                        getDrawHandler(view).postCommitShape();
                    }
                    break;
                }

                case 3: {
                    // One animation frame; computeScroll reposts itself while a scroller is still
                    // running.
                    computeScroll(msg.arg1);
                    break;
                }

                case 4: {
                    break;
                }

                case 5: {
                    Point point = toCanvasPoint(msg.arg1, msg.arg2);
                    removeShapeAt(point);
                    break;
                }
            }
            // Every handled message ends with a coalesced redraw.
            if (getDrawHandler(view) != null) getDrawHandler(view).postDraw();
        }


        /**
         * Scans a snapshot of the queue from newest to oldest, so the shape drawn on top wins.
         * Bounds are compared in page coordinates, as produced by toCanvasPoint. The raster is
         * then dropped so the next draw rebuilds it without the removed shape.
         */
        public final void removeShapeAt(Point point) {
            LPWhiteBoardView view = viewRef.get();
            List<BaseShape> list = new ArrayList<BaseShape>(PageItem.getShapes(view.pages[view.getCurrentPageIndex()]));
            BaseShape tmpShape = null;
            for (int i = list.size() - 1; i >= 0; i--) {
                BaseShape shape = list.get(i);
                if (shape.getBounds().contains(point.x, point.y)) {
                    tmpShape = list.get(i);
                    break;
                }
            }
            if (tmpShape != null && PageItem.getShapes(view.pages[view.getCurrentPageIndex()]).contains(tmpShape)) {
                PageItem.getShapes(view.pages[view.getCurrentPageIndex()]).remove(tmpShape);
                if (getShapeListener(view) != null) {
                    getShapeListener(view).eraseShape(tmpShape, view.getCurrentPageIndex());
                }
            }
            getDrawHandler(view).postRecycle();
            getDrawHandler(view).postDraw();
        }

        /**
         * Copies each running scroller's position into offset and queues the next frame. When the
         * horizontal scroller is within 50 px of its end (but not at it), it is stopped and
         * scrollToPage restarts from there. When both scrollers have finished and the target page
         * differs from the current one, the draw thread selects it with the swipe flag and the
         * scroller is stopped.
         */
        public final void computeScroll(int page) {
            LPWhiteBoardView view = viewRef.get();
            if (view == null) {
                return;
            }
            ScrollerHolder holder = getScroller(view);
            if (holder == null) {
                return;
            }
            OverScroller scrollerX = holder.getHorizontalScroller();
            OverScroller scrollerY = holder.getVerticalScroller();

            if (scrollerX.computeScrollOffset()) {
                if (Math.abs(scrollerX.getFinalX() - scrollerX.getCurrX()) < 50 && Math.abs(scrollerX.getFinalX() - scrollerX.getCurrX()) != 0) {
                    scrollerX.forceFinished(true);
                    holder.scrollToPage(scrollerX.getCurrX(), page);
                } else {
                    view.getOffset(view).x = scrollerX.getCurrX();
                    view.getOffset(view).y = scrollerX.getCurrY();
                    this.postComputeScroll(page);
                }
            }
            if (scrollerY.computeScrollOffset()) {
                view.getOffset(view).x = scrollerY.getCurrX();
                view.getOffset(view).y = scrollerY.getCurrY();
                this.postComputeScroll(page);
            }

            if (getDrawHandler(view) == null) {
                return;
            }
            getDrawHandler(view).postDraw();

            if (!scrollerX.computeScrollOffset() && scrollerY.isFinished()) {
                if (getDrawHandler(view) == null) {
                    return;
                }
                if (page != view.getCurrentPageIndex()) {
                    getDrawHandler(view).postSelectPage(page, true);
                    holder.stopScroll();
                }
            }
        }

        /**
         * Maps a view point to page coordinates: subtract the centring offset, clamp to the scaled
         * page box, subtract the pan offset, then divide by the scale. Example: a 1000×800 view
         * with an 800×600 page at scale 2 gives centring offsets -300 and -200, so touch (100,100)
         * becomes (400,300), and with no pan that maps to (200,150).
         */
        public final Point toCanvasPoint(int x, int y) {
            LPWhiteBoardView view = viewRef.get();
            PageItem pageItem = view.pages[view.getCurrentPageIndex()];
            if (pageItem == null) {
                return null;
            }
            int offsetX = (int) ((view.getViewWidth() - PageItem.getPageWidthOf(pageItem) * PageItem.getScaleOf(pageItem)) / 2);
            int offsetY = (int) ((view.getViewHeight() - PageItem.getPageHeightOf(pageItem) * PageItem.getScaleOf(pageItem)) / 2);
            x = Math.max(0, Math.min(x - offsetX, (int) (PageItem.getPageWidthOf(pageItem) * PageItem.getScaleOf(pageItem))));
            y = Math.max(0, Math.min(y - offsetY, (int) (PageItem.getPageHeightOf(pageItem) * PageItem.getScaleOf(pageItem))));
            x = x - view.getOffset(view).x;
            y = y - view.getOffset(view).y;
            if (PageItem.getScaleOf(pageItem) != 0) {
                x /= PageItem.getScaleOf(pageItem);
                y /= PageItem.getScaleOf(pageItem);
            }
            return new Point(x, y);
        }
    }

    /*
     * 用来更新和维护view的显示
     */
    public static class DrawHandler extends ViewHandler {
        /**
         * True while drawPage runs; a draw message that arrives meanwhile is dropped.
         */
        public final AtomicBoolean drawing = new AtomicBoolean();

        public DrawHandler(LPWhiteBoardView view, Looper looper) {
            super(view, looper);
        }

        public void postCommitShape() {
            sendEmptyMessage(5);
        }

        /**
         * Removes any queued draw message first, so many requests collapse into one.
         */
        public void postDraw() {
            removeMessages(1);
            sendEmptyMessage(1);
        }

        public void postDrawDelayed() {
            // The loop tick: each draw schedules the next one 150 ms later.
            sendEmptyMessageDelayed(1, 150);
        }

        public void postRecycle() {
            sendEmptyMessage(2);
        }

        public void postClear() {
            sendEmptyMessage(3);
        }

        public void postSelectPage(int page, boolean smoothScroll) {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = page;
            msg.arg2 = smoothScroll ? 1 : 0;
            sendMessage(msg);
        }

        public void postRemovePage() {
            sendEmptyMessage(6);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            // Message codes: 1 draw, 2 drop the current raster, 3 clear current shapes, 4 select
            // page arg1 (arg2 = 1 means reached by a swipe), 5 commit the live shape, 6 discard
            // the current page.
            if (view.pages == null || view.currentPageIndex >= view.pages.length) {
                return;
            }
            // Every message except page selection needs a loaded current page.
            if (view.pages[view.getCurrentPageIndex()] == null && msg.what != 4) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // While drawing is off, the loop keeps polling every 150 ms without rendering.
                    if (!view.getDrawingFlag(view).get()) {
                        this.removeMessages(1);
                        this.postDrawDelayed();
                        return;
                    }
                    if (this.drawing.get()) {
                        return;
                    }
                    this.drawing.set(true);
                    try {
                        view.drawPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        this.drawing.set(false);
                    }
                    // After each draw the next tick is scheduled 150 ms later, so the surface
                    // refreshes about six to seven times a second even with no requests.
                    this.removeMessages(1);
                    this.postDrawDelayed();
                    break;
                }

                case 2: {
                    PageItem pageItem = view.pages[view.getCurrentPageIndex()];
                    if (pageItem == null) {
                        return;
                    }
                    pageItem.recycleBitmap();
                    break;
                }

                case 3: {
                    PageItem pageItem = view.pages[view.getCurrentPageIndex()];
                    if (pageItem == null) {
                        return;
                    }
                    PageItem.getShapes(pageItem).clear();
                    break;
                }

                // Switches the index and resets the pan before anything else. The page being left
                // is then emptied and its slot nulled, so it reloads when shown again. PageHandler
                // is notified with the scroll variant for swipes and the plain one otherwise. If
                // the old slot was already empty, no notification is sent.
                case 4: {
                    int page = view.currentPageIndex;
                    view.currentPageIndex = msg.arg1;
                    boolean scrollTo = msg.arg2 == 1;
                    view.offset = new Point(0, 0);

                    if (view.pages == null) {
                        return;
                    }
                    if (page == view.currentPageIndex) {
                        return;
                    }
                    PageItem pageItem = view.pages[page];
                    if (pageItem == null) {
                        return;
                    }
                    // recycle page
                    pageItem.recycleBitmap();
                    PageItem.getShapes(pageItem).clear();
                    view.pages[page] = null;
                    Log.i("LPWhiteBoardView", "handleMessage");
                    if (scrollTo) {
                        view.getPageHandler(view).postScrollSelected();
                    } else {
                        view.getPageHandler(view).postPageSelected();
                    }
                    break;
                }

                // Removes the current page entirely; used when a slide animation starts.
                case 6: {
                    int page = view.currentPageIndex;
                    PageItem pageItem = view.pages[page];
                    if (pageItem == null) {
                        return;
                    }
                    // recycle page
                    pageItem.recycleBitmap();
                    PageItem.getShapes(pageItem).clear();
                    view.pages[page] = null;
                    break;
                }

                // Paints the live shape into the page raster at scale 1 in page coordinates, then
                // queues it through addShape and reports it with the page size. The live shape is
                // cleared only when a usable raster exists.
                case 5: {
                    PageItem pageItem = view.pages[view.getCurrentPageIndex()];
                    if (pageItem == null) {
                        return;
                    }
                    BaseShape shape = PageItem.getCurrentShape(pageItem);
                    if (shape == null) {
                        return;
                    }
                    if (PageItem.getShapeBitmap(pageItem) != null && !PageItem.getShapeBitmap(pageItem).isRecycled()) {
                        Canvas cache = new Canvas(PageItem.getShapeBitmap(pageItem));
                        shape.draw(cache, 1, 0, 0);
                        PageItem.setCurrentShape(pageItem, null);
                    }
                    view.addShape(shape);
                    if (getShapeListener(view) != null) {
                        getShapeListener(view).sendShape(shape,
                                PageItem.getPageWidthOf(pageItem),
                                PageItem.getPageHeightOf(pageItem),
                                view.currentPageIndex, view.currentPageIndex);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; each subclass returns early
     * once the reference is cleared.
     */
    public static class ViewHandler extends Handler {
        public WeakReference<LPWhiteBoardView> viewRef;

        public ViewHandler(LPWhiteBoardView whiteboardView, Looper looper) {
            super(looper);
            this.viewRef = new WeakReference<LPWhiteBoardView>(whiteboardView);
        }
    }

    /**
     * Gives the page count and each page's URL and natural size; the size only sets the URL size
     * suffix, because the loaded bitmap's own size is what fits the page.
     */
    public static abstract class PageAdapter {

        public abstract int getCount();

        public abstract String getPageUrl(int pageNo);


        public abstract int getPageWidth(int pageNo);

        public abstract int getPageHeight(int pageNo);
    }

    /**
     * The only current-page lookup here that also checks the index is within range.
     */
    private PageItem getCurrentPageItem() {
        if (pages == null) {
            return null;
        }
        if (currentPageIndex < 0 || currentPageIndex >= pages.length) {
            return null;
        }
        if (pages[currentPageIndex] == null) {
            return null;
        }
        return pages[currentPageIndex];
    }


    /**
     * Returns 0 without a loaded current page; otherwise the fitted height, which is the bitmap
     * height, times 4 in animated mode.
     */
    public int getCurrentPageHeight() {
        if (pages == null || pages[getCurrentPageIndex()] == null) {
            return 0;
        }
        return PageItem.getPageHeightOf(pages[getCurrentPageIndex()]);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public Bitmap getCurrentPageItemBackBitmap() {
        PageItem pageItem = getCurrentPageItem();
        if (pageItem == null) {
            return null;
        }
        return PageItem.getBackBitmap(pageItem);
    }

    public Bitmap getCurrentPageItemShapeBitmap() {
        PageItem pageItem = getCurrentPageItem();
        if (pageItem == null) {
            return null;
        }
        return PageItem.getShapeBitmap(pageItem);
    }

    public int getCurrentPageShapeCount() {
        // The number of shapes painted into the raster at the last draw, not the queue size; it
        // goes back to 0 when a new raster is created.
        return getCurrentPageItem() == null ? 0 : PageItem.getShapeCount(getCurrentPageItem());
    }

    public int getCurrentPageWidth() {
        if (pages == null || pages[getCurrentPageIndex()] == null) {
            return 0;
        }
        return PageItem.getPageWidthOf(pages[getCurrentPageIndex()]);
    }

    public LPConstants.ShapeType getInputShapeType() {
        return inputShapeType;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return doubleTapListener;
    }

    public OnSingleTapListener getOnSingleTapListener() {
        return singleTapListener;
    }

    public AnimationBase getPlaceHolderView() {
        return placeHolderView;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }


    public int getViewHeight() {
        return viewHeight;
    }


    public int getViewWidth() {
        return viewWidth;
    }


    public boolean isAnimateTouchEnable() {
        return animateTouchEnable;
    }

    public boolean isEraserMode() {
        return this.inputShapeType == LPConstants.ShapeType.Eraser;
    }

    public boolean isFlipEnabled() {
        return this.flipEnable;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    /**
     * Restores the step and page flags from the static copies and asks for the current page again
     * at the saved slide size.
     */
    public void restoreAnimState() {
        stateSaved = false;
        nextStepEnabled = savedNextStep;
        prevStepEnabled = savedPrevStep;
        nextPageEnabled = savedNextPage;
        prevPageEnabled = savedPrevPage;
        if (pageHandler != null) {
            pageHandler.postRequestPage(currentPageIndex);
            pageHandler.postSize(currentPageIndex, savedWidth, savedHeight);
        }

    }

    /*
     * 在view销毁的时候应该调用这个方法
     */
    public final void release() {
        LPRxUtils.unSubscribe(disposable);
        this.surfaceHolder.removeCallback(this);
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
            drawThread.quit();
        }

        if (touchHandler != null) {
            touchHandler.removeCallbacksAndMessages(null);
            touchThread.quit();
        }
        if (pages != null) {
            for (PageItem pageItem : pages) {
                if (pageItem == null) {
                    continue;
                }
                pageItem.recycleBitmap();
                PageItem.getShapes(pageItem).clear();
            }
        }
        if (scroller != null)
            scroller.stopScroll();
        scroller = null;
        pages = null;
        drawThread = null;
        drawHandler = null;

        touchThread = null;
        touchHandler = null;

        surfaceHolder = null;
    }

    public void cancelDrawing() {
        // Drawing starts disabled; the draw loop only polls until startDrawing is called.
        this.drawingFlag.set(false);
    }

    public void startDrawing() {
        this.drawingFlag.set(true);
    }

    /**
     * Copies the current flags into the static fields so another instance or a later
     * restoreAnimState can read them.
     */
    public void saveAnimState() {
        stateSaved = true;
        savedNextStep = nextStepEnabled;
        savedPrevStep = prevStepEnabled;
        savedNextPage = nextPageEnabled;
        savedPrevPage = prevPageEnabled;
    }

    // 预加载
    public final void preloadAdjacentPages() {
        String nextUrl = appendImageSize(pageAdapter.getPageUrl(currentPageIndex + 1), pageAdapter.getPageWidth(currentPageIndex + 1), pageAdapter.getPageHeight(currentPageIndex + 1));
        String prevUrl = appendImageSize(pageAdapter.getPageUrl(currentPageIndex - 1), pageAdapter.getPageWidth(currentPageIndex + 1), pageAdapter.getPageHeight(currentPageIndex + 1));
        String preNextUrl1 = appendImageSize(pageAdapter.getPageUrl(currentPageIndex + 2), pageAdapter.getPageWidth(currentPageIndex + 1), pageAdapter.getPageHeight(currentPageIndex + 1));
        String preNextUrl2 = appendImageSize(pageAdapter.getPageUrl(currentPageIndex - 2), pageAdapter.getPageWidth(currentPageIndex + 1), pageAdapter.getPageHeight(currentPageIndex + 1));
        if (!TextUtils.isEmpty(nextUrl)) {
            Picasso.with(getContext()).load(nextUrl).tag(getContext()).fetch();
        }
        if (!TextUtils.isEmpty(prevUrl)) {
            Picasso.with(getContext()).load(prevUrl).tag(getContext()).fetch();
        }
        if (!TextUtils.isEmpty(preNextUrl2)) {
            Picasso.with(getContext()).load(preNextUrl2).tag(getContext()).fetch();
        }
        if (!TextUtils.isEmpty(preNextUrl1)) {
            Picasso.with(getContext()).load(preNextUrl1).tag(getContext()).fetch();
        }
    }

    public static String buildImageUrl(String url, int w, int h) {
        return appendImageSize(url, w, h);
    }

    public static String appendImageSize(String url, int w, int h) {
        Log.i("mineimage", w + "+:" + h);
        if (Math.max(w, h) > 720) {
            h = w = 720;
        }
        // 替换掉之前的参数设置
        if (url.contains("@")) {
            url = url.split("@")[0];
        }

        if (url.endsWith(".jpg") ||
                url.endsWith(".jpeg") ||
                url.endsWith(".png") ||
                url.endsWith(".webp") ||
                url.endsWith(".bmp") ||
                url.endsWith(".gif")) {
            if (isAllowedImageHost(url)) {
                // 追加尺寸参数及输出格式
                return url + "@" + h + "h_" + w + "w_" + "0e_1l_2o" + getImageSuffix();
            }
        }
        return url;
    }

    /**
     * Matches incoming shapes by id. Every existing match takes the incoming name; a dot that
     * matched is also updated in place by name. An unmatched shape is appended and refreshed. No
     * redraw is requested here.
     */
    public void mergeShape(int page, final BaseShape shape) {
        if (pages == null) {
            return;
        }
        if (page < 0 || page >= pages.length) {
            return;
        }
        if (pages[page] == null) {
            return;
        }
        boolean isAdd = true;
        for (BaseShape mshape : PageItem.getShapes(pages[page])) {
            if (shape.id.equals(mshape.id)) {
                mshape.name = shape.name;
                isAdd = false;
            }
        }
        if (isAdd) {
            PageItem.getShapes(pages[page]).offer(shape);
            shape.refresh();
        } else if (shape instanceof DotShape) {
            updateShape(page, shape);
        }
    }

    public static String getImageSuffix() {
        // API 14 and above ask for webp output, older ones for png.
        return Build.VERSION.SDK_INT >= 14 ? ".webp" : ".png";
    }

    /**
     * Suffix match on the parsed host name against a fixed list of host domains.
     */
    public static boolean isAllowedImageHost(String url) {
        String host = LPBJUrl.parse(url).getHost();
        return host.endsWith(".img-host-a.example") ||
                host.endsWith(".img-host-b.example") ||
                host.endsWith(".img-host-c.example") ||
                host.endsWith(".img-host-d.example") ||
                host.endsWith(".img-host-e.example");
    }

    /**
     * Ids are comma-separated and empty parts are skipped; a string without a comma is passed
     * through as one id.
     */
    public void removeShapes(int page, String eraseStr) {
        if (eraseStr.contains(",")) {
            for (String st : eraseStr.split(",")) {
                if (!TextUtils.isEmpty(st)) {
                    removeShape(page, st);
                }
            }
        } else {
            removeShape(page, eraseStr);
        }
    }

    /**
     * Removes the first shape whose name equals the id, then drops the raster so the next draw
     * repaints the rest.
     */
    public final void removeShape(int page, String id) {
        if (pages == null || page >= pages.length || pages[page] == null) {
            return;
        }

        for (Iterator<BaseShape> iterator = PageItem.getShapes(pages[page]).iterator(); iterator.hasNext(); ) {
            BaseShape shape = iterator.next();
            if (shape.name.equals(id)) {
                iterator.remove();
                break;
            }

        }
        pages[page].recycleBitmap();
        drawHandler.postDraw();
    }

    /**
     * Replaces the queue only; the raster is repainted on a later draw only if the new count
     * differs from shapeCount.
     */
    public void setPageShapes(int page, ArrayList<BaseShape> shapes) {
        if (pages == null || page >= pages.length || pages[page] == null) {
            return;
        }
        PageItem.getShapes(pages[page]).clear();
        PageItem.getShapes(pages[page]).addAll(shapes);
    }

    /**
     * Copies into the first shape with the same name, then drops the raster and redraws so the
     * change shows.
     */
    public void updateShape(int page, BaseShape shape) {
        if (pages == null || page >= pages.length || pages[page] == null) {
            return;
        }

        for (BaseShape mshape : PageItem.getShapes(pages[page])) {
            if (shape.name.equals(mshape.name)) {
                mshape.copyFrom(shape);
                break;
            }
        }
        pages[page].recycleBitmap();
        drawHandler.postDraw();
    }

    /**
     * Models wait here until the page gets its size, when resize turns them into shapes in page
     * coordinates.
     */
    public void addShapeModels(int page, List<LPShapeModel> shapeModels) {
        if (pages==null || page >= pages.length || pages[page] == null) {
            return;
        }
        PageItem.getPendingModels(pages[page]).addAll(shapeModels);
    }

    public void addShapeModel(int page, LPShapeModel shapeModel) {
        if (pages==null || page >= pages.length || pages[page] == null) {
            return;
        }
        PageItem.getPendingModels(pages[page]).add(shapeModel);
    }

    /**
     * Picasso target for one page: holds the background bitmap, a raster cache of committed
     * shapes, the shape queue, the live shape, the page size and the scale, and draws them onto
     * the surface.
     */
    public static class PageItem implements Target{
        // 负责背板显示 Bitmap
        public Bitmap backBitmap;
        // 负责涂鸦显示 Bitmap
        public Bitmap shapeBitmap;

        public String url;
        /**
         * A concurrent queue, because the touch, draw and main threads all read or change it.
         */
        public ConcurrentLinkedQueue<BaseShape> shapes = new ConcurrentLinkedQueue<>(); // 画对象
        public int pageWidth;
        public int pageHeight;
        /**
         * View pixels per page unit; shapes live in page units and are scaled on screen.
         */
        public float scale = 1.0f;

        // WeakReference to the parent view
        public WeakReference<LPWhiteBoardView> viewRef;

        // Shape, being drawn currently
        public BaseShape currentShape;
        // Is PageItem retried loading the image?
        public boolean retried = false;

        public PageItem(LPWhiteBoardView view) {
            viewRef = new WeakReference<>(view);
        }

        public static ConcurrentLinkedQueue<BaseShape> getShapes(PageItem pageItem) {
            return pageItem.shapes;
        }

        public static BaseShape getCurrentShape(PageItem pageItem) {
            return pageItem.currentShape;
        }

        public static int getShapeCount(PageItem pageItem) {
            return pageItem.shapeCount;
        }


        public static int getPageHeightOf(PageItem pageItem) {
            return pageItem.pageHeight;
        }

        public static float getScaleOf(PageItem pageItem) {
            return pageItem.scale;
        }

        public static Bitmap getBackBitmap(PageItem pageItem) {
            return pageItem.backBitmap;
        }

        public static Bitmap getShapeBitmap(PageItem pageItem) {
            return pageItem.shapeBitmap;
        }

        /**
         * Shape models received before the page had its size; resize converts and empties them.
         */
        public ConcurrentLinkedQueue<LPShapeModel> pendingModels = new ConcurrentLinkedQueue<>();


        /**
         * Compared with the queue size in drawPage to decide whether the raster must be repainted.
         */
        public int shapeCount = 0;


        public static int getPageWidthOf(PageItem pageItem) {
            return pageItem.pageWidth;
        }


        public static ConcurrentLinkedQueue<LPShapeModel> getPendingModels(PageItem pageItem) {
            return pageItem.pendingModels;
        }

        /**
         * One retry only, and only for http(s) URLs, using a 720×720 suffix; buildImageUrl removes
         * the old suffix at '@' first.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (viewRef.get() == null) {
                return;
            }
            // Failure handler, just retry once
            if (!retried && url.startsWith("http")) {
                Picasso.with(viewRef.get().getContext())
                        .load(buildImageUrl(url, 720, 720))
                        .into(PageItem.this);
                retried = true;
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap background, Picasso.LoadedFrom from) {
            // The page takes the bitmap's own size, not the adapter's, before neighbour pages are
            // preloaded.
            this.backBitmap = background;
            resize(background.getWidth(), background.getHeight());
            if (viewRef.get() != null) {
                viewRef.get().preloadAdjacentPages();
            }
        }


        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        public static BaseShape setCurrentShape(PageItem pageItem, BaseShape shape) {
            pageItem.currentShape = shape;
            return pageItem.currentShape;
        }

        public static String setUrl(PageItem pageItem, String url) {
            pageItem.url = url;
            return url;
        }

        public static void applySize(PageItem item, int w, int h) {
            item.resize(w, h);
        }


        /**
         * In animated mode the size is multiplied by 4 (320×180 becomes 1280×720) before fitting.
         * Existing shapes and the raster are then discarded, so only shapes queued as pending
         * models come back, converted using the size the fit just stored.
         */
        public final void resize(int width, int height) {
            int w = width;
            int h = height;
            if (animPptMode) {
                w *= 4;
                h *= 4;
            }
            if (viewRef.get() == null) {
                return;
            }
            computeScale(viewRef.get().getScaleType(), w, h);

            shapes.clear();
            recycleBitmap();
            if (pendingModels != null && pendingModels.size() > 0) {
                List<BaseShape> temp = new ArrayList<>();
                for (Object model : pendingModels) {
                    BaseShape baseShape = ShapeModelConverter.createShape((LPShapeModel) model, pageWidth, pageHeight);
                    if (baseShape != null) {
                        temp.add(baseShape);
                    }
                }
                shapes.addAll(temp);
                pendingModels.clear();
            }
        }

        /**
         * FIT_CENTER fits the height, then falls back to the width so the whole page is visible;
         * FIT_XY fits the width, then falls back to the height so the page covers the view.
         * Example: view 1000×800, page 1600×900 gives 800/900 ≈ 0.889, too wide, so 0.625; FIT_XY
         * gives 0.625, too short, so ≈ 0.889. Before surfaceChanged the view size is 0, so the
         * scale is 0 and applyScale keeps the old values.
         */
        public void computeScale(ScaleType scaleType, int width, int height) {
            if (viewRef.get() == null) {
                return;
            }
            float scale;
            LPWhiteBoardView view = viewRef.get();

            if (scaleType == ScaleType.FIT_CENTER) {
                scale = 1.0f * LPWhiteBoardView.readViewHeight(view) / height;
                if (scale * width > LPWhiteBoardView.readViewWidth(view)) {
                    scale = 1.0f * LPWhiteBoardView.readViewWidth(view) / width;
                }
            } else {
                scale = 1.0f * LPWhiteBoardView.readViewWidth(view) / width;
                if (scale * height < LPWhiteBoardView.readViewHeight(view)) {
                    scale = 1.0f * LPWhiteBoardView.readViewHeight(view) / height;
                }
            }
            view.minScale = scale;
            applyScale(scale, width, height);
        }

        /**
         * A zero scale is ignored, leaving the size and scale unchanged.
         */
        public void applyScale(float scale, int width, int height) {
            if (scale == 0) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            this.scale = scale;
            this.pageHeight = height;
            this.pageWidth = width;

            if (getDrawHandler(view) != null) getDrawHandler(view).postDraw();
        }

        /**
         * Pinch zoom changes only the scale and keeps the page size.
         */
        public void setScale(float scale) {
            applyScale(scale, pageWidth, pageHeight);
        }

        /**
         * Drops the reference to the shape raster; the next drawPage allocates a new one and,
         * since shapeCount goes back to 0, repaints every shape into it.
         */
        public void recycleBitmap() {
            if (shapeBitmap != null) {
                shapeBitmap.isRecycled();
            }
            this.shapeBitmap = null;
        }

        /**
         * offsetX shifts a neighbour page by one page width. Without a size or scale the
         * placeholder is drawn instead. The shape raster has the page's own resolution and is
         * stretched into the same rectangle as the background. In animated mode only the raster is
         * drawn. The live shape is painted straight onto the canvas at the page scale.
         */
        public void drawPage(Canvas canvas, int offsetX) {
            LPWhiteBoardView view = viewRef.get();
            if (view == null) {
                return;
            }
            float x = offsetX + getOffset(view).x;
            float y = getOffset(view).y;
            if (pageHeight == 0 || pageWidth == 0 || scale == 0) {
                if (view.getPlaceHolderView() != null) {
                    view.getPlaceHolderView().drawFrame(canvas, x, y);
                }
                return;
            }
            // 图片左上角的偏移量, 用来对齐居中
            int translateX = (int) ((readViewWidth(view) - pageWidth * scale) / 2);
            // These offsets centre the scaled page: a 1000 px wide view and an 800 px page at
            // scale 1 give translateX = 100; a negative value means the page overflows the view.
            int translateY = (int) ((readViewHeight(view) - pageHeight * scale) / 2);

            if (shapeBitmap == null) {
                shapeCount = 0;
                shapeBitmap = Bitmap.createBitmap(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_4444);
            }
            ArrayList<BaseShape> tmpShapes = new ArrayList<>(this.shapes);

            Canvas cache = new Canvas(shapeBitmap);

            // 重新缓存shapeBitmap
            if (tmpShapes.size() != shapeCount) {
                // Shapes are painted over the existing raster without clearing it first; the paths
                // that remove or change shapes drop the raster instead, so repainting starts from
                // a blank bitmap.
                for (BaseShape shape : tmpShapes) {
                    shape.draw(cache, 1, 0, 0);
                }
            }
            shapeCount = tmpShapes.size();

            Rect dstRect = new Rect();
            dstRect.left = (int) (x + translateX);
            dstRect.top = (int) (y + translateY);
            dstRect.right = (int) (x + translateX + pageWidth * scale);
            dstRect.bottom = (int) (y + translateY + pageHeight * scale);
            if (animPptMode) {
                if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                    canvas.drawBitmap(shapeBitmap, null, dstRect, getShapePaint(view));
                }
            } else {
                if (backBitmap != null && !backBitmap.isRecycled()) {
                    canvas.drawBitmap(backBitmap, null, dstRect, getShapePaint(view));
                    if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                        canvas.drawBitmap(shapeBitmap, null, dstRect, getShapePaint(view));
                    }
                } else {
                    if (view.getPlaceHolderView() != null) {
                        view.getPlaceHolderView().drawFrame(canvas, x, y);
                    }
                }
            }

            if (currentShape != null) {
                currentShape.draw(canvas, scale, x + translateX, y + translateY);
            }
        }
    }


    /**
     * Runs on the draw thread and needs a valid surface, a known view size and a loaded current
     * page. When the pan goes past the current page's overflow, the previous page (positive x) or
     * next page (negative x) is drawn beside it, placed one scaled page width or one view width
     * away, whichever is larger. A neighbour that is not loaded yet is requested and shows up on a
     * later frame.
     */
    public void drawPage() {

        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (pages == null) {
            return;
        }
        PageItem page = pages[currentPageIndex];
        if (page == null) {
            return;
        }
        PageItem prevPage = null;
        PageItem nextPage = null;

        int offsetX = offset.x;

        // The overflow is halved with integer division, so 201 px of overflow gives 100.
        float maxOffsetX = Math.max(0, (int) (PageItem.getPageWidthOf(page) * PageItem.getScaleOf(page)) - viewWidth) / 2;
        // 滑出当前页范围时，同时绘制相邻页
        if (offsetX > maxOffsetX) {
            if (currentPageIndex > 0) {
                prevPage = pages[currentPageIndex - 1];
                if (prevPage == null) {
                    pageHandler.postRequestPage(currentPageIndex - 1);
                }
            }
        } else if (offsetX < -maxOffsetX) {
            if (currentPageIndex < pages.length - 1) {
                nextPage = pages[currentPageIndex + 1];
                if (nextPage == null) {
                    pageHandler.postRequestPage(currentPageIndex + 1);
                }
            }
        }

        Canvas canvas = null;

        try {
            // Any exception while drawing is swallowed, and the canvas is unlocked in finally so
            // the surface is not left locked.
            canvas = this.surfaceHolder.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);

            page.drawPage(canvas, 0);
            if (prevPage != null) {
                prevPage.drawPage(canvas, Math.min((int) -(PageItem.getPageWidthOf(page) * PageItem.getScaleOf(page)), -viewWidth));
            }
            if (nextPage != null) {
                nextPage.drawPage(canvas, Math.max((int) (PageItem.getPageWidthOf(page) * PageItem.getScaleOf(page)), viewWidth));
            }
        } catch (Exception ignored) {

        } finally {
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    // 滑动逻辑
    public final boolean handleTouch(MotionEvent e) {
        if (animating) {
            return true;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = e.getRawX();

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float downX = e.getRawX() - touchDownX;
            float distanceX = Math.abs(e.getRawX() - touchDownX);

            // 滑动长度超过300，震动
            if (distanceX > 300) {
                if (!swipeActive) {
                    swipeActive = true;
                    // The vibration helper needs the view's context to be an Activity.
                    VibrateHelper.vibrate((Activity) getContext(), 50);
                }
            } else {
                swipeActive = false;
            }

            if (touchListener != null) {
                if (distanceX > 300) {
                    touchListener.onBoardTouch(downX > 0, 100, ((downX < 0) ? nextStepEnabled : prevStepEnabled) ? false : true);
                } else if (distanceX > 100) {
                    touchListener.onBoardTouch(downX > 0, ((int) (distanceX - 100) / 4), ((downX < 0) ? nextStepEnabled : prevStepEnabled) ? false : true);
                } else {
                    touchListener.onBoardTouch(downX > 0, 0, ((downX < 0) ? nextStepEnabled : prevStepEnabled) ? false : true);
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            swipeActive = false;
            if (touchListener != null) {
                touchListener.onTouchEnd();
            }
            float downX = e.getRawX() - touchDownX;
            if (downX > 300) {
                if (prevStepEnabled) {
                    animPPTRouterListener.prevStep();
                } else if (prevPageEnabled) {
                    animPPTRouterListener.prevPage();
                }
            } else if (downX < -300) {
                if (nextStepEnabled) {
                    animPPTRouterListener.nextStep();
                } else if (nextPageEnabled) {
                    animPPTRouterListener.nextPage();
                }
            }
        }
        return gestureDetector.onTouchEvent(e);
    }

    /**
     * Each animation started in this class runs on verticalScroller, with both x and y;
     * horizontalScroller is only stopped here and read by computeScroll.
     */
    public static class ScrollerHolder {
        public WeakReference<LPWhiteBoardView> viewRef;
        public OverScroller horizontalScroller;
        public OverScroller verticalScroller;

        public ScrollerHolder(LPWhiteBoardView view) {
            this.viewRef = new WeakReference<>(view);
            this.horizontalScroller = new OverScroller(viewRef.get().getContext());
            this.verticalScroller = new OverScroller(viewRef.get().getContext());
        }

        public void stopScroll() {
            if (horizontalScroller != null)
                horizontalScroller.forceFinished(true);
            if (verticalScroller != null)
                verticalScroller.forceFinished(true);
        }

        /**
         * Animates y from startY to minOffsetY with x unchanged, then starts frame stepping on the
         * touch thread.
         */
        public void scrollVertical(int startY, int minOffsetY) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            verticalScroller.startScroll(getOffset(view).x, startY, 0, minOffsetY - startY);
            view.getTouchHandler(view).postComputeScroll(view.currentPageIndex);
        }

        /**
         * The second and fourth arguments are target positions, not deltas: x goes from startX to
         * distanceX and y from startY to distanceY.
         */
        public void scrollTo(int startX, int distanceX, int startY, int distanceY) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            verticalScroller.startScroll(startX, startY, distanceX - startX, distanceY - startY);
            view.getTouchHandler(view).postComputeScroll(view.currentPageIndex);
        }

        /**
         * The travel distance is the larger of the scaled page width and the view width. Example
         * with width 1000: going to the next page from x = -300 moves by -700 to -1000 in 1000 ms
         * while y returns to 0; going back to the same page returns x to 0 in 500 ms. When
         * computeScroll ends, the draw thread selects the page and resets the offset.
         */
        public void scrollToPage(int startX, int page) {
            if (viewRef.get() == null) {
                return;
            }
            LPWhiteBoardView view = viewRef.get();
            int pageWidth = Math.max((int) (PageItem.getPageWidthOf(view.pages[view.getCurrentPageIndex()]) * PageItem.getScaleOf(view.pages[view.getCurrentPageIndex()])), view.viewWidth);
            if (page > view.currentPageIndex) {
                verticalScroller.startScroll(startX, view.getOffset(view).y,
                        -(pageWidth - Math.abs(startX)), -view.getOffset(view).y, 1000);
            } else if (page < view.currentPageIndex) {
                verticalScroller.startScroll(startX, view.getOffset(view).y,
                        pageWidth - Math.abs(startX), -view.getOffset(view).y, 1000);
            } else if (page == view.currentPageIndex) {
                verticalScroller.startScroll(startX, view.getOffset(view).y,
                        -startX, 0, 500);
            }
            view.getTouchHandler(view).postComputeScroll(page);
        }

        public OverScroller getHorizontalScroller() {
            return this.horizontalScroller;
        }

        public OverScroller getVerticalScroller() {
            return this.verticalScroller;
        }
    }

    /**
     * onPageSelected follows direct selection and onPageScrolled follows a swipe; both run on the
     * main thread.
     */
    public interface PageSelectedListener {
        void onPageSelected(LPWhiteBoardView view, int position);

        void onPageScrolled(LPWhiteBoardView view, int position);
    }

    /**
     * Created on the first settle after a lift and reused; null again after release.
     */
    public ScrollerHolder scroller;

}
