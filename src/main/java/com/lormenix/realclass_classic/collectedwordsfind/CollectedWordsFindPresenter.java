/*
 * Backs a search screen over the user's collected words. getCollectedWords loads the words through
 * the repository on an IO thread. Back on the main thread, it turns each result into a
 * CollectedWordInfo, hands that list to the view and builds a parallel list of plain words for
 * suggestions. As the user types, updateCollectedWords filters the suggestions by case-insensitive
 * prefix and records whether any matched. updateFoundWordsAdapter reads that flag to pick which
 * frame and results to show, so the two must be called in that order. Every request is held in one
 * CompositeDisposable, which rxUnsubscribe clears.
 */
package com.lormenix.realclass_classic.collectedwordsfind;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.collectedwords.CollectedWordsFragment;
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

public class CollectedWordsFindPresenter implements CollectedWordsFindContract.Presenter{

    private final CollectedWordsFindContract.View mView;
    private DictionaryRepository mDictionaryRepository;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Full word records from the last successful load. They are replaced as a whole on load and on
     * delete rather than edited in place.
     */
    private List<CollectedWordsFragment.CollectedWordInfo> mCollectedWordInfos;
    /**
     * Words copied from mCollectedWordInfos in the same order; updateFoundWords matches the two
     * lists by index.
     */
    private List<String> mCandidateWords;
    /**
     * Whether the last prefix filter found no match. It starts true, so a search before any typing
     * shows the found-none frame.
     */
    private Boolean isFilteredEmpty;
    private int mState;

    private static final int SEARCH_STATE = 0;
    private static final int FOUND_NONE_STATE = 1;
    private static final int FOUND_STATE = 2;

    public CollectedWordsFindPresenter(
            CollectedWordsFindContract.View collectedWordsView,
            DictionaryRepository dictionaryRepository) {
        mView = collectedWordsView;
        // The view receives this presenter while the constructor is still running, before the
        // remaining fields below are set.
        mView.setPresenter(this);
        mDictionaryRepository = dictionaryRepository;
        mCompositeDisposable = new CompositeDisposable();
        mCollectedWordInfos = new ArrayList<>();
        mCandidateWords = new ArrayList<>();
        isFilteredEmpty = true;
        mState = SEARCH_STATE;
    }

    @Override
    public void start() {
    }

    @Override
    public void rxUnsubscribe() {
        // clear() disposes every held request but, unlike dispose(), leaves the container usable,
        // so later getCollectedWords or deleteWord calls can still add to it.
        if(mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Rebuilds the suggestion words from the loaded records, e.g. records for "apple" and "map"
     * give ["apple", "map"].
     */
    @Override
    public void setCollectedWordsCandidatesAdapter() {
        List<String> candidates = new ArrayList<>();
        for ( int i = 0; i < mCollectedWordInfos.size(); i++ ) {
            candidates.add(mCollectedWordInfos.get(i).word);
        }
        mCandidateWords = candidates;
        isFilteredEmpty = true;

        // The view gets an empty list, so no suggestions appear until the user types;
        // isFilteredEmpty is reset above to match.
        mView.setCollectedWordsCandidatesAdapter(new ArrayList<String>());
    }

    @Override
    public void updateCollectedWords(String keyword) {
        List<String> filteredWordList = new ArrayList<>();

        // An empty keyword skips the loop, leaving the list empty and isFilteredEmpty true.
        // Example: keyword "Ap" keeps "apple" and "APPLY" but not "map", since both sides are
        // lowercased before startsWith.
        if ( !keyword.isEmpty() ) {
            for ( int i = 0; i < mCandidateWords.size(); i ++ ) {
                if (mCandidateWords.get(i).toLowerCase().startsWith(keyword.toLowerCase()))
                    filteredWordList.add(mCandidateWords.get(i));
            }
        }

        // Stored for updateFoundWordsAdapter, which decides from it whether any result exists.
        isFilteredEmpty = filteredWordList.isEmpty();
        mView.updateCollectedWordsCandidatesAdapter(filteredWordList);
    }

    @Override
    public void updateFoundWordsAdapter(String keyword) {
        // An empty keyword and a keyword with no matching suggestion both end in the found-none
        // frame; only a keyword that matched in the last updateCollectedWords call shows results.
        if ( keyword.isEmpty() )
            setFoundNoneState();
        else if ( !isFilteredEmpty ) {
            setFoundState();
            updateFoundWords(keyword);
        }
        else
            setFoundNoneState();
    }

    /**
     * A whitespace-only keyword shows every record. Otherwise it keeps each record whose word at
     * the same index in mCandidateWords starts with the keyword, ignoring case; both lists must
     * share order and length.
     */
    private void updateFoundWords(String keyword) {
        if ( keyword.trim().isEmpty() ) mView.updateFoundWordData(mCollectedWordInfos);
        else {
            List<CollectedWordsFragment.CollectedWordInfo> filterInfos = new ArrayList<>();
            for ( int i = 0; i < mCollectedWordInfos.size(); i ++ ) {
                if ( mCandidateWords.get(i).toLowerCase().startsWith(keyword.toLowerCase()))
                    filterInfos.add(mCollectedWordInfos.get(i));
            }
            // Refreshes the flag from this filter so a later call sees whether this search found
            // anything.
            isFilteredEmpty = filterInfos.isEmpty();
            mView.updateFoundWordData(filterInfos);
        }
    }

    /**
     * Each of the three state methods shows one frame and hides the other two, so exactly one is
     * visible after any of them.
     */
    @Override
    public void setSearchState() {
        mView.showSearchFrame();
        mView.hideFoundNoneFrame();
        mView.hideFoundFrame();
    }

    @Override
    public void setFoundNoneState() {
        mView.hideSearchFrame();
        mView.showFoundNoneFrame();
        mView.hideFoundFrame();
    }

    @Override
    public void setFoundState() {
        mView.hideSearchFrame();
        mView.hideFoundNoneFrame();
        mView.showFoundFrame();
    }

    /**
     * Maps server results one to one, in order, to CollectedWordInfo records for the view.
     */
    private List<CollectedWordsFragment.CollectedWordInfo> getCollectedWordInfosFromResponse(List<GetCollectedWordsResponseResult> results) {
        List<CollectedWordsFragment.CollectedWordInfo> responseResults = new ArrayList<>();

        for( int i = 0; i < results.size(); i ++ ) {
            GetCollectedWordsResponseResult oneResult = results.get(i);
            String responseWord = oneResult.getWord();
            String  responseSpeakUs = oneResult.getSpeakUs();
            String responseSpeakUk = oneResult.getSpeakUk();
            // Meanings are numbered and joined by newlines, e.g. ["run", "flee"] becomes "1.
            // run\n2. flee"; an empty meaning list leaves an empty string.
            String responseMeaning = "";
            for ( int j = 0; j < oneResult.getMeaningList().size(); j++ ) {
                if ( j != 0 ) {
                    responseMeaning += "\n";
                }
                responseMeaning += String.valueOf(j+1) + ". " + oneResult.getMeaningList().get(j);
            }
            String responseExampleWord = oneResult.getExampleWord();
            String responseExampleSpeak = oneResult.getExampleSpeak();
            String responseMediaThumb = oneResult.getMediaThumbnail();
            String responseMediaTitle = oneResult.getMediaTitle();
            String responseAudioUrl = oneResult.getEnglishSubscription();

            boolean responsePurchase;
            // A missing purchased flag counts as purchased.
            if ( oneResult.getPurchased() == null ) {
                responsePurchase = true;
            }
            else {
                responsePurchase = oneResult.getPurchased();
            }

            int mediaId = oneResult.getMediaId();
            int scriptId = oneResult.getScriptId();
            int teacherId = oneResult.getTeacherId();
            int teacherLectureId = oneResult.getTeacherLectureId();

            CollectedWordsFragment.CollectedWordInfo info = new CollectedWordsFragment.CollectedWordInfo(
                    responseWord, responseMeaning, responseExampleWord, responseMediaThumb,
                    responseMediaTitle, responseAudioUrl, responseSpeakUk, responseSpeakUs,
                    responseExampleSpeak, responsePurchase,
                    mediaId, scriptId, teacherId, teacherLectureId);
            responseResults.add(info);
        }
        return responseResults;
    }

    @Override
    public void getCollectedWords() {
        // With no auth key set, no request is made and the screen keeps its current data.
        if ( HttpUtils.getInstance().getAuthKey().isEmpty() ) return;

        Disposable disposable = mDictionaryRepository
                .getCollectedWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedWordsResponse>() {
                    @Override
                    public void onSuccess(GetCollectedWordsResponse response) {
                        if ( response.getCode().equals("200") ) {
                            // mCollectedWordInfos must be replaced before
                            // setCollectedWordsCandidatesAdapter, which builds the suggestions
                            // from it.
                            mCollectedWordInfos = getCollectedWordInfosFromResponse(response.getResult());
                            mView.setFoundWordAdapter(mCollectedWordInfos);
                            setCollectedWordsCandidatesAdapter();
                        } else {
                            // Any code other than "200" goes to the shared HTTP handler along with
                            // the view's context and fragment manager.
                            HttpUtils.getInstance().handleResponseCode(

                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager()
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry callback reissues the whole load, which adds a new
                        // subscription to the same container.
                        HttpUtils.CheckNetworkDialogListener listener =new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getCollectedWords();
                            }
                        };

                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                listener
                        );
                        e.printStackTrace();
                    }
                });
        // Held so rxUnsubscribe can cancel a request still in flight, so no callback reaches a
        // view that has gone.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void deleteWord(String word, int adapterPosition) {
        // Guest users cannot delete; the call returns without making a request.
        if(User.getInstance().isGuestUser()) return;
        Disposable disposable = mDictionaryRepository
                .deleteWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DeleteWordResponse>() {
                    @Override
                    public void onSuccess(DeleteWordResponse response) {
                        if ( response.getCode().equals("200") ) {
                            // The row position given when the delete was requested is passed back
                            // unchanged after the response.
                            mView.removeAdapterItem(adapterPosition);
                            // Candidates and searches drop the word too. A new list, as the found
                            // list may be the old one.
                            List<CollectedWordsFragment.CollectedWordInfo> kept = new ArrayList<>();
                            for (CollectedWordsFragment.CollectedWordInfo info : mCollectedWordInfos) {
                                if (!info.word.equals(word)) kept.add(info);
                            }
                            mCollectedWordInfos = kept;
                            // Removes the word from the suggestion source, so later typing no
                            // longer offers it.
                            mCandidateWords.remove(word);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager()
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry repeats the delete with the same word and row position.
                                deleteWord(word, adapterPosition);
                            }
                        };

                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                listener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

}
