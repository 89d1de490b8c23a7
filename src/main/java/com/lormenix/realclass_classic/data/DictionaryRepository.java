/*
 * Wraps one DictionaryDataSource behind a single static instance and forwards each call to it
 * unchanged, returning the wrapped source's Single as it is. getInstance builds the instance on
 * its first call and keeps it until destroyInstance clears the static field.
 */
package com.lormenix.realclass_classic.data;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

public class DictionaryRepository implements DictionaryDataSource {

    private static DictionaryRepository INSTANCE = null;

    private final DictionaryDataSource mDictionaryRemoteDataSource;

    private DictionaryRepository(DictionaryDataSource dictionaryRemoteDataSource) {
        // Guava's checkNotNull throws NullPointerException for a null source, so the stored
        // delegate is never null.
        mDictionaryRemoteDataSource = Preconditions.checkNotNull(dictionaryRemoteDataSource);
    }

    /**
     * Only the first call's argument is used; later calls return the stored instance and ignore
     * their argument until destroyInstance runs, after which the next call builds a new one.
     */
    public static DictionaryRepository getInstance(DictionaryDataSource dictionaryRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new DictionaryRepository(dictionaryRemoteDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * No caching or mapping happens here, so when the work runs and on which thread is whatever
     * the wrapped source's Single sets.
     */
    @Override
    public Single<GetMyWordsResponse> getMyWords(Integer page) {
        return mDictionaryRemoteDataSource.getMyWords(page);
    }

    @Override
    public Single<GetMyWordsResponse> getMyWords(Integer page, Integer dayCount) {
        return mDictionaryRemoteDataSource.getMyWords(page, dayCount);
    }

    @Override
    public Single<SaveWordResponse> saveWord(String word, Integer mediaId, Integer scriptId) {
        return mDictionaryRemoteDataSource.saveWord(word, mediaId, scriptId);
    }

    @Override
    public Single<SaveWordResponse> saveWord(int lectureId, int lectureScriptId, String sentence, int sentenceIndex, int wordLoc) {
        return mDictionaryRemoteDataSource.saveWord(lectureId, lectureScriptId, sentence, sentenceIndex, wordLoc);
    }

    @Override
    public Single<DeleteWordResponse> deleteWord(String word) {
        return mDictionaryRemoteDataSource.deleteWord(word);
    }

    @Override
    public Single<GetCollectedWordsResponse> getCollectedWords() {
        return mDictionaryRemoteDataSource.getCollectedWords();
    }

    @Override
    public Single<GetMyWordsResponse> getMyLecutreScriptWords(int lectureCurriculumScriptId) {
        return mDictionaryRemoteDataSource.getMyLecutreScriptWords(lectureCurriculumScriptId);
    }
}
