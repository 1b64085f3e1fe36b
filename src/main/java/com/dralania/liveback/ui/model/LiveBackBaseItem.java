/*
 * Base for playback data that carries a playback source type shared by subclasses.
 */
package com.dralania.liveback.ui.model;

import com.dralania.liveback.ui.constant.PBConstants;

/**
 * 回放数据基类
 */

public abstract class LiveBackBaseItem {

    public PBConstants.EntityType entityType;

    abstract PBConstants.EntityType getEntityType();

}
