/*
 * Loads the signed-in user's collected words from the dictionary repository, deletes them one word
 * at a time, and switches its view between an empty state and a list state. Each request runs on
 * the io scheduler and reports back on the Android main thread. Each subscription is added to one
 * CompositeDisposable, which rxUnsubscribe clears. Guest users get the empty state and no request
 * is made. Deletions that finish out of order are reconciled through a shared log of removed
 * positions, so a success moves its row index down by the earlier rows removed since its request
 * was sent.
 */
package com.lormenix.realclass_classic.collectedwords;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.DeleteWordResponse;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.GetCollectedWordsResponse;
import com.lormenix.realclass_classic.data.GetCollectedWordsResponseResult;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectedWordsPresenter implements CollectedWordsContract.Presenter {
    private DictionaryRepository mDictionaryRepository;

    private final CollectedWordsContract.View mView;
    private final CompositeDisposable mCompositeDisposable;
    // Positions removed from the adapter, in the order the removals happened.
    private final List<Integer> mRemovedPositions = new ArrayList<>();


    public CollectedWordsPresenter(CollectedWordsContract.View collectedWordsView, DictionaryRepository dictionaryRepository) {
        mView = collectedWordsView;
        // The presenter registers itself with the view during construction, so the view can call
        // back into it as soon as the constructor returns.
        mView.setPresenter(this);
        mDictionaryRepository = dictionaryRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void setNoneState() {
        mView.showNoneText();
        mView.hideCollectedWords();
        mView.disableSearch();
    }

    @Override
    public void setCollectedState() {
        mView.hideNoneText();
        mView.showCollectedWords();
        mView.enableSearch();
    }

    @Override
    public void start() {

    }

    /**
     * Maps each response result to one row, in the same order; an empty result list gives an empty
     * row list.
     */
    private List<CollectedWordsFragment.CollectedWordInfo> getCollectedWordInfosFromResponse(List<GetCollectedWordsResponseResult> collectedWordsResponseResults) {
        List<CollectedWordsFragment.CollectedWordInfo> collectedWordInfos = new ArrayList<>();

        for (int i = 0; i < collectedWordsResponseResults.size(); i++) {
            GetCollectedWordsResponseResult resultSingle = collectedWordsResponseResults.get(i);
            String word = resultSingle.getWord();

            String speakUs = resultSingle.getSpeakUs();
            String speakUk = resultSingle.getSpeakUk();

            // List<String> 형태의 뜻(Meaning) 에 대해 번호를 붙여 한줄 String 으로 만든다.
            // ex) 1. 뜻1 \n 2. 뜻2
            String meaning = "";
            // Two meanings such as "run" and "go" become "1. run\n2. go"; an empty meaning list
            // leaves the string empty.
            for (int j = 0; j < resultSingle.getMeaningList().size(); j++) {
                if (j != 0) {
                    meaning += "\n";
                }
                meaning += String.valueOf(j+1) + ". " + resultSingle.getMeaningList().get(j);
            }

            String exampleWord = resultSingle.getExampleWord();
            String exampleSpeak = resultSingle.getExampleSpeak();
            String mediaThumbnail = resultSingle.getMediaThumbnail();
            String mediaTitle = resultSingle.getMediaTitle();
            String englishSubsctipt = resultSingle.getEnglishSubscription();
            // A null purchased flag is read as true; otherwise the boxed value is unboxed.
            boolean isPurchased = resultSingle.getPurchased() == null ? true : resultSingle.getPurchased();
            int mediaId = resultSingle.getMediaId();
            int scriptId = resultSingle.getScriptId();
            int teacherId = resultSingle.getTeacherId();
            int teacherLectureId = resultSingle.getTeacherLectureId();
            collectedWordInfos.add(new CollectedWordsFragment.CollectedWordInfo(word, meaning, exampleWord, mediaThumbnail, mediaTitle, englishSubsctipt, speakUk, speakUs, exampleSpeak, isPurchased, mediaId, scriptId, teacherId, teacherLectureId));
        }

        return collectedWordInfos;
    }

    @Override
    public void getCollectedWords() {
        // Guests never reach the network: the empty state is shown and no subscription is made.
        if (User.getInstance().isGuestUser()) {
            setNoneState();
            return;
        }

        final Disposable getCollectedWordsSubscription = mDictionaryRepository.getCollectedWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedWordsResponse>() {
                    @Override
                    public void onSuccess(GetCollectedWordsResponse getCollectedWordsResponse) {
                        // Only a "200" code with a non-empty result fills the list. A "200" with
                        // no words also falls to the else branch, so HttpUtils receives that code
                        // and the empty state is shown.
                        if (getCollectedWordsResponse.getCode().equals("200")  && !getCollectedWordsResponse.getResult().isEmpty()) {
                            List<CollectedWordsFragment.CollectedWordInfo> collectedWordInfos = getCollectedWordInfosFromResponse(getCollectedWordsResponse.getResult());

                            setCollectedState();
                            mView.setCollectedWordsAdapter(collectedWordInfos);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getCollectedWordsResponse.getCode(), getCollectedWordsResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());

                            setNoneState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry restarts the whole load through getCollectedWords, which checks
                        // the guest flag again and adds a new subscription.
                        HttpUtils.CheckNetworkDialogListener newListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getCollectedWords();
                            }
                        };

                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), newListener);
                        e.printStackTrace();
                    }
                });

        // Tracking the subscription lets rxUnsubscribe dispose it together with the others.
        mCompositeDisposable.add(getCollectedWordsSubscription);
    }

    @Override
    public void deleteWord(final String word, final int adapterPosition) {
        // Guests return here without any request or view change.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        // Snapshot of how many removals were logged when this request starts; only removals logged
        // after this point shift this word's position.
        final int removalsBefore = mRemovedPositions.size();
        final Disposable deleteWordSubscription = mDictionaryRepository.deleteWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DeleteWordResponse>() {
                    @Override
                    public void onSuccess(DeleteWordResponse deleteWordResponse) {
                        if (deleteWordResponse.getCode().equals("200")) {
                            // The shifted position is logged before the view removes the row, so
                            // deletions that finish later count this removal too.
                            int currentPosition = getCurrentPosition(adapterPosition, removalsBefore);
                            mRemovedPositions.add(currentPosition);
                            mView.removeAdapterItem(currentPosition);
                        } else{
                            HttpUtils.getInstance().handleResponseCode(deleteWordResponse.getCode(), deleteWordResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener newListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry sends the same word and its adapter position as shifted
                                // by removals since the first attempt.
                                deleteWord(word, getCurrentPosition(adapterPosition, removalsBefore));
                            }
                        };

                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), newListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(deleteWordSubscription);
    }

    /**
     * Walks only the removals logged since the snapshot and lowers the position once for each
     * removal strictly below it. Example: requests for rows 2 and 5 start with an empty log. Row 2
     * succeeds first and is logged. When row 5 succeeds, 2 < 5 turns 5 into 4, the row it moved
     * to. A removal at or above the position leaves it unchanged.
     */
    private int getCurrentPosition(int position, int removalsBefore) {
        for (int i = removalsBefore; i < mRemovedPositions.size(); i++) {
            if (mRemovedPositions.get(i) < position) {
                position--;
            }
        }
        return position;
    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription but keeps the container usable, so later
            // requests can still be added to it.
            mCompositeDisposable.clear();
        }
    }
}
