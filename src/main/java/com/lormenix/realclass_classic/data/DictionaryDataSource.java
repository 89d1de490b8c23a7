/*
 * Declares the dictionary word calls, each returning an RxJava Single that emits one response
 * object or an error; DictionaryRepository implements it and wraps another implementation.
 */
package com.lormenix.realclass_classic.data;

import io.reactivex.Single;

@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface DictionaryDataSource {

    public Single<GetMyWordsResponse> getMyWords(Integer page);

    public Single<GetMyWordsResponse> getMyWords(Integer page, Integer dayCount);

    public Single<SaveWordResponse> saveWord(String word, Integer mediaId, Integer scriptId);

    /**
     * This overload takes lecture and position ints instead of media and script ids.
     */
    public Single<SaveWordResponse> saveWord(int lectureId, int lectureScriptId, String word, int sentenceIndex, int wordLoc);

    public Single<DeleteWordResponse> deleteWord(String word);

    public Single<GetCollectedWordsResponse> getCollectedWords();

    public Single<GetMyWordsResponse> getMyLecutreScriptWords(int lectureCurriculumScriptId);
}
