/*
 * Supplies the list of items to download, plus a definition value and suffix.
 */
package com.valravia.plugins.download;

import java.util.List;

interface OnTaskItemLoader {

    List<TaskItem> getTaskItem();

    int getDefinition();

    String getSuffix();
}
