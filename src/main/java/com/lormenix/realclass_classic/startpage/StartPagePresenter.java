/*
 * Start-screen presenter. It registers itself with its view on construction and owns a disposable
 * container, which is cleared whenever the view pauses; start does nothing.
 */
package com.lormenix.realclass_classic.startpage;

import io.reactivex.disposables.CompositeDisposable;

public class StartPagePresenter implements StartPageContract.Presenter {

    private final StartPageContract.View mView;

    private CompositeDisposable
            mCompositeDisposable = null;

    public StartPagePresenter(StartPageContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
    }


    @Override
    public void start() {
    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes the held subscriptions but leaves the container usable for new ones.
            mCompositeDisposable.clear();

        }
    }
}
