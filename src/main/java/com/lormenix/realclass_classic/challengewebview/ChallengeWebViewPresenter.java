/*
 * Presenter for the challenge web screen. It holds the view and the media repository and registers
 * itself with the view when constructed. start does nothing, and rxUnsubscribe clears its
 * subscription container.
 */
package com.lormenix.realclass_classic.challengewebview;

import com.lormenix.realclass_classic.data.MediaRepository;

import io.reactivex.disposables.CompositeDisposable;

public class ChallengeWebViewPresenter implements ChallengeWebViewContract.Presenter {

    /* Fields */
    private final ChallengeWebViewContract.View mView;

    /* RxJava */
    private final CompositeDisposable mCompositeDisposable;

    /* Data Sources */
    private MediaRepository mMediaRepository;

    ChallengeWebViewPresenter(ChallengeWebViewContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // This calls back into the view, so once construction returns, the view's presenter field
        // already points at this object.
        mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
        mMediaRepository = mediaRepository;
    }

    @Override
    public void start() {

    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes current subscriptions but keeps the container reusable for later
            // ones.
            mCompositeDisposable.clear();
        }
    }
}
