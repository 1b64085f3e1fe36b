/*
 * Contract for the replay-data presenter, which exposes the item list, switches to a single item,
 * sets up playback, syncs mark points and fetches dot lists.
 */
package com.dralania.liveback.ui.presenter;

import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.model.LiveBackItem;

import java.util.List;

public interface PBDataPresenter extends PBBasePresenter{
  public List<LiveBackItem> getPlayBackItems();
  public void resetPlayItem(LiveBackItem item);
  public void initPlayENV(boolean nextOrNot);
  public PBConstants.EntityType currentEntityType();
  public void changePointState();
  public void startAsyncPoint();
  public void getEduCloudDotList();

}
