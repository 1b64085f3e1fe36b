/*
 * Contract for the audio/video layer: init it with a user id and media server info, then fetch the
 * native player, recorder and player wrappers, and destroy when done.
 */
package com.zenberix.livecore.wrapper;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.zenberix.livecore.wrapper.listener.LPAVListener;
import com.zenberix.livecore.wrapper.model.LPMediaServerInfoModel;

public interface LPAVManager {

    void init(int uid, LPMediaServerInfoModel serverInfo);

    LivePlayer getLivePlayer();

    LPRecorder getRecorder();

    LPPlayer getPlayer();

    void destroy();

    void setLPPlayerListener(LPAVListener innerInfoListener);

}
