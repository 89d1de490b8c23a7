/*
 * Loads syllabus content for a SyllabusContract.View with RxJava, doing repository work on the io
 * scheduler and delivering results on the main thread. The constructor registers itself with the
 * view. getSyllabusWrapped runs a duplicate-player check for non-guest users before getSyllabus,
 * while guests go straight to getSyllabus. Failures and non-"200" codes are passed to HttpUtils
 * with retry listeners that rerun the same step. Every subscription joins one CompositeDisposable,
 * which rxUnsubscribe clears when the view pauses.
 */
package com.lormenix.realclass_classic.syllabus;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.GetSyllabusResponse;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SyllabusPresenter implements SyllabusContract.Presenter {
    private final SyllabusContract.View mView;
    /**
     * Holds every pending request and timer so that rxUnsubscribe can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable = null;
    private MediaRepository mMediaRepository;

    public SyllabusPresenter(SyllabusContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // Calling setPresenter here is what gives the view its presenter, so this object must be
        // built before the fragment's onCreateView runs.
        mView.setPresenter(this);

        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {
    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes the current subscriptions but, unlike dispose(), leaves the
            // container usable, so requests made after a pause are still tracked.
            mCompositeDisposable.clear();
        }
    }

    private void getSyllabus(final int mediaId) {
        Disposable disposable = mMediaRepository.getSyllabus(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetSyllabusResponse>() {
                    @Override
                    public void onSuccess(GetSyllabusResponse getSyllabusResponse) {
                        // Codes are compared as strings. A "200" response with a null result
                        // leaves the view unchanged.
                        if (getSyllabusResponse.getCode().equals("200")) {
                            if (getSyllabusResponse.getResult() == null) {
                                return;
                            }
                            getSyllabusResponse.getResult().getUrl();
                            String description = getSyllabusResponse.getResult().getDescription();

                            // The WebView is asked to load by the media id passed in, and the
                            // description is taken from the response.
                            mView.loadWebViewHtml(mediaId);
                            mView.setDescription(description);
                        } else { //non 200 response
                            // This overload receives no retry listener, unlike the
                            // duplicate-player path.
                            HttpUtils.getInstance().handleResponseCode(getSyllabusResponse.getCode(),
                                    getSyllabusResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //네트워크 에러 팝업
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry starts a fresh subscription for the same media id, which
                                // is added to the same container.
                                getSyllabus(mediaId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                checkNetworkDialogListener);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getSyllabusWrapped(int mediaId) {
        // Guest users skip the duplicate-player check entirely.
        if(User.getInstance().isGuestUser()) {
            getSyllabus(mediaId);
        } else {
            Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                        @Override
                        public void onSuccess(CheckDuplicatePlayerResponse duplicatePlayerResponse) {
                            if (duplicatePlayerResponse.getCode().equals("200")) {
                                getSyllabus(mediaId);
                            } else { //non 200 response
                                HttpUtils.DuplicatedRetryListener retryListener = new HttpUtils.DuplicatedRetryListener() {
                                    @Override
                                    public void retry() {
                                        // Retry reruns the whole wrapped path, so the duplicate
                                        // check happens again before the syllabus loads.
                                        getSyllabusWrapped(mediaId);
                                    }
                                };

                                HttpUtils.getInstance().handleResponseCode(duplicatePlayerResponse.getCode(),
                                        duplicatePlayerResponse.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        retryListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //네트워크 에러 팝업
                            HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    getSyllabusWrapped(mediaId);
                                }
                            };
                            HttpUtils.getInstance().handleError(e,
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    checkNetworkDialogListener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void showFinishDialogIn1s(String lecturer) {
        // Waits 100 ms on the computation scheduler, then shows the dialog on the main thread.
        // Because the timer is stored in the container, a pause before it fires cancels the
        // dialog.
        Disposable disposable = Single.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mView.finishDialog(lecturer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
