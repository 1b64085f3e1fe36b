/*
 * Holds the replay list copied from LiveBackUiSDK and a cursor, playItemPosition, into it, and
 * tells the router which player to set up. initPlayENV releases the old player, optionally moves
 * on, and finds the next playable item, wrapping to the start when circular play is on. It then
 * routes by entity type to initVideoPlayer or initPBRoom. A 3-second timer uploads the router's
 * local mark points whenever changePointState has flagged a change, and server dot data is fetched
 * on request. setRouter must come before router-driven work, and destroy stops the timer and drops
 * the router.
 */
package com.dralania.liveback.ui.presenter;

import com.dralania.liveback.ui.LiveBackAction;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.listener.HttpListener;
import com.dralania.liveback.ui.model.AsyncPointModel;
import com.dralania.liveback.ui.model.EduCloudDotModel;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.util.PlayBackInfoLoader;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.player.BJFileLog;
import com.zenberix.player.rx.PlayerErrorSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveBackDataPresenter implements PBDataPresenter {
    /**
     * Code passed to routerListener.showMessage when no item in the list can be played.
     */
    public static final int NO_PLAY_ITEMS = 100;
    public static final int NOT_FOUND_ITEMS=200;
    public static final int BJPLAYER_VIEW_ERROR = 1001;
    /**
     * Counts failed mark-point saves over the presenter's lifetime and is never reset. Once it
     * reaches 3, a further failure stops the retry.
     */
    private int syncMarkPointTime = 0;
    private List<LiveBackItem> playbackItems = new ArrayList<>();
    private PBRoomRouterListener routerListener;
    private int playItemPosition = 0;
    /**
     * Set by changePointState and cleared by the timer tick that starts the upload.
     */
    private boolean pointHasChange = false;
    private Disposable observableOfAsyncPoint;
    private PBConstants.EntityType currentEntityType;
    private String defaultPlayId;
    public LiveBackDataPresenter() {
        if (LiveBackUiSDK.getVideoList().size() > 0) {
            // Copies the SDK's items into this presenter's own list, which later calls reorder or
            // replace.
            this.playbackItems.addAll(LiveBackUiSDK.getVideoList());
        } else {
            if (routerListener != null) {
                routerListener.showMessage(NO_PLAY_ITEMS);
            }
        }
        defaultPlayId = LiveBackUiSDK.getDefaultPlayId();
        // Runs while playItemPosition is still 0, so the search for the default room covers the
        // whole list.
        playItemPosition = getDefaultPlayItemPosition();
    }

    @Override
    public void setRouter(PBRoomRouterListener router) {
        this.routerListener = router;
    }

    @Override
    public List<LiveBackItem> getPlayBackItems() {
        return playbackItems;
    }

    @Override
    public void initPlayENV(boolean clearPlayPosition) {
        BJFileLog.start();
        if (routerListener != null) {
            // The previous player is released before any new one is set up.
            routerListener.releaseResource();
        }
        if (clearPlayPosition) {
            // true means advance to the next item. For items [A playable, B not, C playable] at
            // position 0, the cursor goes to 1, obtainEffItem skips B and returns C at position 2.
            playItemPosition++;
        }
        // This check runs first so that the wraparound in obtainEffItem always has a playable item
        // to stop on instead of recursing without end.
        if (hasCanPlay()) {
            LiveBackItem liveBackItem = obtainEffItem();
            if (liveBackItem != null && routerListener != null) {
                // Listeners hear about the item before any player is created for it.
                LiveBackAction.onWillPlay(liveBackItem);//主动调用一次
                // Saved so that currentEntityType() reports the type actually set up, even if the
                // list changes later.
                currentEntityType = liveBackItem.playParams.entityType;
                // VIDEO goes to the video player and PLAY_BACK to the replay room. Any other type,
                // null included, opens the room as PURE_PLAY_BACK.
                if (liveBackItem.playParams.entityType == PBConstants.EntityType.VIDEO) {
                    routerListener.initVideoPlayer(
                            liveBackItem.playParams.roomNo,
                            liveBackItem.playParams.sign,
                            liveBackItem.playParams.userNumber,
                            liveBackItem.playParams.timestamp,
                            liveBackItem.playParams.expiresIn,
                            liveBackItem.playParams.isEncrypted,
                            PBConstants.EntityType.VIDEO);
                } else if (liveBackItem.playParams.entityType == PBConstants.EntityType.PLAY_BACK) {
                    routerListener.initPBRoom(
                            liveBackItem.playParams.roomNo,
                            liveBackItem.playParams.sign,
                            liveBackItem.playParams.userNumber,
                            liveBackItem.playParams.timestamp,
                            liveBackItem.playParams.expiresIn,
                            liveBackItem.playParams.isEncrypted,
                            PBConstants.EntityType.PLAY_BACK);
                } else {
                    routerListener.initPBRoom(
                            liveBackItem.playParams.roomNo,
                            liveBackItem.playParams.sign,
                            liveBackItem.playParams.userNumber,
                            liveBackItem.playParams.timestamp,
                            liveBackItem.playParams.expiresIn,
                            liveBackItem.playParams.isEncrypted,
                            PBConstants.EntityType.PURE_PLAY_BACK);
                }

            } else {
                // A null item means the scan ran off the end with circular play off, so the whole
                // list has been played.
                if (routerListener != null) routerListener.videoListComplete();
            }

        } else {
            if (routerListener != null) routerListener.showMessage(NO_PLAY_ITEMS);
        }
    }
    /**
     * Returns the type of the last item initPlayENV set up, or PLAY_BACK before the first one.
     */
    public PBConstants.EntityType currentEntityType(){
        if (null!=currentEntityType) return currentEntityType ;
        return PBConstants.EntityType.PLAY_BACK;
    }
    @Override
    public void changePointState() {
        pointHasChange = true;
    }

    public void setPlayItemPosition(int position) {
        this.playItemPosition = position;
    }

    /**
     * Scans forward from the cursor and skips null items and those whose canPlayback.flag is
     * false, leaving the cursor on the item it returns. At the end of the list it restarts from 0
     * only when circular play is on.
     */
    private LiveBackItem obtainEffItem() {
        while (playItemPosition <= playbackItems.size() - 1) {
            if (playbackItems.get(playItemPosition) != null) {
                if (playbackItems.get(playItemPosition).canPlayback.flag) {
                    return playbackItems.get(playItemPosition);
                }
            }
            playItemPosition++;
        }
        if (LiveBackUiSDK.isCirclePlay()) {
            playItemPosition = 0;
            return obtainEffItem();
        }
        return null;
    }

    /**
     * True if at least one non-null item has canPlayback.flag set. An empty or null list gives
     * false.
     */
    private boolean hasCanPlay() {
        if (playbackItems != null && playbackItems.size() >= 1) {
            for (LiveBackItem liveBackItem : playbackItems) {
                if (liveBackItem != null) {
                    if (liveBackItem.canPlayback.flag) return true;
                }
            }
        }
        return false;
    }

    public LiveBackItem getCurrentLiveBackItem() {
        // The cursor must be a valid index, or List.get throws IndexOutOfBoundsException, for
        // example when the list is empty.
        return playbackItems.get(playItemPosition);
    }

    public PBConstants.EntityType getCurrentEntityType() {
        // Reads the item at the cursor rather than the cached type, and falls back to PLAY_BACK
        // when the cursor is out of range.
        if (playItemPosition>=0&&playItemPosition<playbackItems.size()){
            return playbackItems.get(playItemPosition).playParams.entityType;
        }
        return PBConstants.EntityType.PLAY_BACK;
    }
    public String getCurrentRoomNumber() {
        if (playItemPosition>=0&&playItemPosition<playbackItems.size()) {
            return playbackItems.get(playItemPosition).playParams.roomNo;
        }else {
            // An empty string stands for an out-of-range cursor.
            return "";
        }
    }

    public int getPlayItemPosition() {
        return playItemPosition;
    }

    /**
     * Starts from the current cursor, not from 0, and moves the cursor as it searches. With room
     * numbers [a, b, c] and default b it returns 1 and leaves the cursor at 1. With no match the
     * cursor is reset to 0, and a null default id returns 0 without moving it.
     */
    public int getDefaultPlayItemPosition() {
        if (defaultPlayId==null) return 0;
        while (playItemPosition <= playbackItems.size() - 1) {
            if (defaultPlayId.equals(playbackItems.get(playItemPosition).playParams.roomNo)) {
                return playItemPosition;
            }
            playItemPosition++;
        }
        return playItemPosition=0;
    }
    public int getSelectPlayItemPosition(String roomNumber) {
        // Resetting first makes the search cover the whole list whatever the cursor was. A miss
        // also returns 0, which cannot be told apart from a match at index 0. roomNumber must be
        // non-null.
        playItemPosition = 0;
        while (playItemPosition <= playbackItems.size() - 1) {
            if (roomNumber.equals(playbackItems.get(playItemPosition).playParams.roomNo)) {
                return playItemPosition;
            }
            playItemPosition++;
        }
        return playItemPosition=0;
    }


    @Override
    public void startAsyncPoint() {
        // The first tick comes after 3 seconds and ticks are delivered on the main thread, so the
        // flag and the router are read there.
        observableOfAsyncPoint = Observable.interval(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PlayerErrorSubscriber<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (pointHasChange) {
                            if (routerListener != null) {//同步打点数据
                                // The flag is cleared before the request is sent, so a mark change
                                // made during the upload triggers another upload on a later tick.
                                pointHasChange = false;
                                String dotLog = createDotLog(routerListener.getLocalMarkPoints());
                                LiveBackItem currentLiveBackItem = routerListener.getCurrentLiveBackItem();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("entityNumber", currentLiveBackItem.playParams.roomNo);
                                params.put("userNumber", LiveBackUiSDK.getUserId());
                                // "2" is sent only for entity types whose getType() is 2, and
                                // every other type sends "1".
                                params.put("entityType", currentLiveBackItem.playParams.entityType.getType() != 2 ? "1" : "2");
                                params.put("dotLog", dotLog);
                                PlayBackInfoLoader.getInstance().saveMarkPoint(params,
                                        new HttpListener<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean, String msg, String currentPlayId) {
                                                if (routerListener != null) routerListener.savePointSuccess();
                                            }

                                            @Override
                                            public void onFailed(int code, String msg, String currentPlayId) {
                                                // The check reads the counter before incrementing
                                                // it. Failures 1 to 3 see 0, 1 and 2 and re-arm the
                                                // flag, and the fourth sees 3 and stops the retries.
                                                if (syncMarkPointTime++ < 3) {//失败最多3次
                                                    pointHasChange = true;
                                                } else {
                                                    pointHasChange = false;
                                                }
                                                if (routerListener != null) routerListener.savePointFail();
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    @Override
    public void getEduCloudDotList() {
        // Without a router there is no current item to query and nowhere to report the result.
        if (routerListener == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("entityNumber", routerListener.getCurrentLiveBackItem().playParams.roomNo);
        params.put("userNumber", LiveBackUiSDK.getUserId());
        PlayBackInfoLoader.getInstance().getDotInfo(params, new HttpListener<EduCloudDotModel>() {
            @Override
            public void onSuccess(EduCloudDotModel o, String msg, String currentPlayId) {
                if (routerListener != null) {
                    routerListener.requestEduCloudDotSuccess(o);
                }
            }

            @Override
            public void onFailed(int code, String msg, String currentPlayId) {
                if (routerListener != null) {
                    routerListener.requestEduCloudDotFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void resetPlayItem(final LiveBackItem liveBackItem) {
        // Rooms starting with "58" get their type at once and this method does not call
        // changeEpisodeSuccess for them. Other rooms are resolved by a server call, where "0"
        // means PLAY_BACK and anything else PURE_PLAY_BACK.
        if (liveBackItem.playParams.roomNo.startsWith("58")) {
            liveBackItem.playParams.entityType = PBConstants.EntityType.PURE_PLAY_BACK;
        } else {
            PlayBackInfoLoader.getInstance().resolveRoomID(liveBackItem.playParams.roomNo,
                    new HttpListener<String>() {
                        @Override
                        public void onSuccess(String liveId, String msg, String currentPlayId) {
                            if (liveId.equals("0")) {
                                liveBackItem.playParams.entityType = PBConstants.EntityType.PLAY_BACK;
                            } else {
                                liveBackItem.playParams.entityType = PBConstants.EntityType.PURE_PLAY_BACK;
                            }
                            if (routerListener != null) {
                                routerListener.changeEpisodeSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg, String currentPlayId) {
                            if (routerListener != null) {
                                routerListener.changeEpisodeFailed(msg);
                            }
                        }
                    });
        }
        // The list is replaced with this single item straight away, before any server call
        // returns. The callback later changes the type on this same item object.
        playItemPosition = 0;
        if (playbackItems != null) {
            playbackItems.clear();
            playbackItems.add(liveBackItem);
        }
    }

    /**
     * Turns each mark point into an AsyncPointModel, with position as the text of "second", and
     * serialises the list to JSON. A null list yields the JSON of an empty list.
     */
    private String createDotLog(List<PBMarkPoint> markPointList) {
        List<AsyncPointModel> asyncPointModels = new ArrayList<>();
        for (int i = 0; markPointList != null && i < markPointList.size(); i++) {
            AsyncPointModel asyncPointModel = new AsyncPointModel();
            asyncPointModel.second = markPointList.get(i).position + "";
            asyncPointModel.type = markPointList.get(i).type;
            asyncPointModel.title = markPointList.get(i).title;
            asyncPointModel.titleType = markPointList.get(i).titleType;
            asyncPointModels.add(asyncPointModel);
        }
        return LPJsonUtils.toString(asyncPointModels);
    }

    @Override
    public void destroy() {
        // The timer is stopped before the router is dropped. Pending HTTP callbacks check the
        // router for null, so they do nothing afterwards.
        unSubscribe();
        routerListener = null;
    }

    private void unSubscribe() {
        if (observableOfAsyncPoint != null) {
            if (!observableOfAsyncPoint.isDisposed()) {
                observableOfAsyncPoint.dispose();
                observableOfAsyncPoint = null;
            }
        }
    }
}
