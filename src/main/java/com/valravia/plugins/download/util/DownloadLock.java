package com.valravia.plugins.download.util;

import java.io.Serializable;

/**
 * The monitor a TaskItemLoader waits on; serializable because the loader is stored with its task.
 */
public class DownloadLock implements Serializable {
}
