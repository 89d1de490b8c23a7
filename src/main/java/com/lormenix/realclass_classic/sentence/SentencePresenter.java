/*
 * Tracks how many collected scripts each of three steps holds and passes those counts to the
 * sentence view. getCollectedScriptsCount fills mNumSentences, with zeros for guests and server
 * values otherwise, and sets mRepeatListenable from the same response. setTitle and
 * onListenInfinitelyClicked then read that shared state, so before a fetch succeeds they see zeros
 * and false. Child item presenters are registered per position through setItemPresenter and
 * receive refresh, scroll and load calls for their position. Guest users are sent to registration
 * instead of the repeat screens.
 */
package com.lormenix.realclass_classic.sentence;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponseResult;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SentencePresenter implements SentenceContract.Presenter {
    private final SentenceContract.View mView;

    private MediaRepository mMediaRepository;

    private final CompositeDisposable mCompositeDisposable;

    /**
     * One count per step, index 0 to 2 for steps 1 to 3; the whole list is replaced on each fetch.
     */
    private List<Integer> mNumSentences;

    /**
     * Stays false until a successful fetch reports media for the first step.
     */
    private boolean mRepeatListenable;

    /**
     * Slot i holds the item presenter for position i, or null until setItemPresenter fills it.
     */
    private List<SentenceItemContract.Presenter> mSentenceItemPresenterList;

    public SentencePresenter(SentenceContract.View mView, MediaRepository mMediaRepository) {
        this.mView = mView;
        this.mView.setPresenter(this);
        this.mMediaRepository = mMediaRepository;

        mCompositeDisposable = new CompositeDisposable();
        // Pre-filled with three zeros so setTitle can read any of positions 0 to 2 before the
        // first fetch.
        mNumSentences = new ArrayList<>(); mNumSentences.add(0);mNumSentences.add(0); mNumSentences.add(0);
        mRepeatListenable = false;

        mSentenceItemPresenterList = new ArrayList<SentenceItemContract.Presenter>();
        // Three null slots are needed because List.set on an empty list throws
        // IndexOutOfBoundsException; with them, setItemPresenter can fill positions 0 to 2 in any
        // order.
        mSentenceItemPresenterList.add(null);mSentenceItemPresenterList.add(null); mSentenceItemPresenterList.add(null);
    }

    @Override
    public void setItemPresenter(int pos, SentenceItemContract.Presenter presenter) {
        mSentenceItemPresenterList.set(pos, presenter);
    }

    @Override
    public void setReturnedFromLecture(boolean b) {
        this.mView.setReturnedFromLecture(b);
    }

    @Override
    public void refreshDataAtPosition(int position) {
        // Positions with no registered item presenter are skipped. The item side gets a one-based
        // number, so position 0 loads group 1 and position 2 loads group 3.
        if(mSentenceItemPresenterList != null && mSentenceItemPresenterList.get(position) != null) {
            mSentenceItemPresenterList.get(position).getCollectedScriptsGrouped(position + 1);
        }
    }

    @Override
    public void scrollToTopAtPosition(int position) {
        if(mSentenceItemPresenterList != null && mSentenceItemPresenterList.get(position) != null) {
            mSentenceItemPresenterList.get(position).scrollToTop();
        }
    }

    @Override
    public void onListenInfinitelyClicked() {
        if(User.getInstance().isGuestUser()) {
            this.mView.startRegisterRequestActivity();
        }else {
            // Because the flag starts false, a tap before the fetch finishes shows the no-file
            // dialog.
            if(mRepeatListenable) {
                this.mView.startInfinteListenActivity();
            }else {
                //파일이 없습니다 notice 띄우기
                this.mView.listenInfinitelyAlertDialog();
            }
        }
    }

    @Override
    public void onTrainingInfinitelyClicked(int num) {
        if(User.getInstance().isGuestUser()) {
            this.mView.startRegisterRequestActivity();
        }else {
            // The count comes from the caller, not from mNumSentences; zero or less shows the
            // alert.
            if(num > 0) {
                this.mView.startRepeatTrainingActivity();
            }else {
                //표현문이 없습니다 notice 띄우기
                this.mView.trainingInfinitelyAlertDialog();
            }

        }
    }

    @Override
    public void start() {

    }

    @Override
    public void rxUnsubscribe() {
        // clear disposes the pending requests but leaves the container usable, so a later fetch
        // can add to it again.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void setTitle(int position) {
        // Positions outside 0 to 2 change nothing.
        if(0 == position) {
            this.mView.setStep1Title(mNumSentences.get(position));
        }else if(1 == position) {
            this.mView.setStep2Title(mNumSentences.get(position));
        }else if(2 == position) {
            this.mView.setStep3Title(mNumSentences.get(position));
        }
    }

    @Override
    public void getCollectedScriptsCount() {
        // Guests get three zero counts without a network call, and mRepeatListenable is left as it
        // was.
        if(User.getInstance().isGuestUser()) {
            //비회원 exception handling
            List<Integer> list = new ArrayList<>();
            list.add(0);
            list.add(0);
            list.add(0);
            mNumSentences = list;
            mView.setCollectedSentenceNumber(mNumSentences);
        }else {
            // The request runs on the io scheduler and the result arrives on the main thread, so
            // the view calls below run on the UI thread. The disposable goes into the shared
            // container so rxUnsubscribe can cancel it.
            Disposable disposable = mMediaRepository.getCollectedScriptsCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<GetCollectedScriptsCountResponse>() {
                        @Override
                        public void onSuccess(GetCollectedScriptsCountResponse response) {
                            if (response.getCode().equals("200")) {
                                // A result that is null or does not have exactly three entries is
                                // ignored, and the counts, view and flag stay as they were.
                                if(null != response.getResult() && 3 == response.getResult().size()) {
                                    mNumSentences = getCollectedScriptsList(response.getResult());
                                    mView.setCollectedSentenceNumber(mNumSentences);
                                    // Only the first entry's media flag enables repeat listening,
                                    // and null counts as false.
                                    mRepeatListenable = null != response.getResult().get(0).getMediaExists() && response.getResult().get(0).getMediaExists();
                                }
                            } else {
                                // Any code other than "200" is handed to HttpUtils with the view's
                                // context and fragment manager.
                                HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    // Retry reruns the whole fetch, which adds a new disposable to
                                    // the container.
                                    getCollectedScriptsCount();
                                }
                            };
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void getCollectedScriptsAtPosition(int position) {
        // Unlike refreshDataAtPosition, there is no null check here, so the item presenter for
        // this position must already be registered.
        mSentenceItemPresenterList.get(position).getCollectedScriptsGrouped(position+1);
    }

    private List<Integer> getCollectedScriptsList(List<GetCollectedScriptsCountResponseResult> result) {
        List<Integer> list = new ArrayList<>();
        // Keeps the server order, so entries with counts 5, 0 and 12 become [5, 0, 12] for steps 1
        // to 3.
        for(int i=0; i<result.size(); i++) {
            list.add(result.get(i).getCount().intValue());
        }
        return list;
    }

}
