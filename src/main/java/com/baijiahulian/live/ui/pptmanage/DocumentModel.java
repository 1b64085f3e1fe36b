/*
 * Wraps a live-core document as an IDocumentModel by copying its id, extension, number, name and
 * page info; getFileName and getFileExt return the copied name and extension.
 */
package com.baijiahulian.live.ui.pptmanage;

import com.zenberix.livecore.models.LPDocumentModel;

class DocumentModel extends LPDocumentModel implements IDocumentModel{

    DocumentModel(LPDocumentModel documentModel) {
        this.id = documentModel.id;
        this.ext = documentModel.ext;
        this.number = documentModel.number;
        this.name = documentModel.name;
        this.pageInfoModel = documentModel.pageInfoModel;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public String getFileExt() {
        return ext;
    }

    @Override
    public int getStatus() {
        // Status and upload percent are fixed at 0 for every wrapped document.
        return 0;
    }

    @Override
    public int getUploadPercent() {
        return 0;
    }

}
