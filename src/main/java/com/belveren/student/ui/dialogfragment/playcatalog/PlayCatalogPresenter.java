/*
 * Holds the catalog view that the dialog attaches through setView, and drops it again in
 * removeView.
 */
package com.belveren.student.ui.dialogfragment.playcatalog;

public class PlayCatalogPresenter implements PlayCatalogContract.Presenter {
    private PlayCatalogContract.View view;

    @Override
    public void setView(PlayCatalogContract.View view) {
        this.view = view;
    }

    @Override
    public void removeView() {
        this.view = null;
    }

    @Override
    public void request() {
    }
}
