package com.baijiahulian.live.ui.pptmanage;

/**
 * A document as the document list shows it: its name, extension and upload state.
 */
public interface IDocumentModel {

    String getFileName();

    String getFileExt();

    int getStatus();

    int getUploadPercent();
}
