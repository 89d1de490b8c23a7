/*
 * Exposes the user's saved-word operations as RxJava Singles backed by Retrofit calls to
 * /api/dictionary routes. There is only an authenticated service, so every method first calls
 * getDictionaryServiceWithAuthKey and returns null instead of a Single when HttpUtils has no
 * authenticated Retrofit. Callers must null-check before subscribing. The proxy is created lazily
 * and cached, and destroyDictionaryServiceWithAuthKey clears it so the next call rebuilds it. The
 * single instance registers itself with HttpUtils when it is constructed.
 */
package com.lormenix.realclass_classic.data.remote;

import com.lormenix.realclass_classic.data.DeleteWordResponse;
import com.lormenix.realclass_classic.data.DictionaryDataSource;
import com.lormenix.realclass_classic.data.GetCollectedWordsResponse;
import com.lormenix.realclass_classic.data.GetMyWordsResponse;
import com.lormenix.realclass_classic.data.SaveWordResponse;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class DictionaryRemoteDataSource implements DictionaryDataSource {
    private static DictionaryRemoteDataSource INSTANCE;
    private HttpUtils mHttpUtils;

    private DictionaryServiceWithAuthKey dictionaryServiceWithAuthKey = null;

    private DictionaryRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        mHttpUtils.setDictionaryRemoteDataSource(this);
    }

    /**
     * Only the first HttpUtils argument is used; later calls return the existing instance
     * unchanged.
     */
    public static DictionaryRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new DictionaryRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * Forces the next dictionary call to build a new proxy from the Retrofit that HttpUtils
     * returns at that moment.
     */
    public void destroyDictionaryServiceWithAuthKey() {
        dictionaryServiceWithAuthKey = null;
    }

    @Override
    public Single<GetMyWordsResponse> getMyWords(Integer mediaId) {
        if(getDictionaryServiceWithAuthKey()==null)
            return null;

        return getDictionaryServiceWithAuthKey().getMyWords(mediaId);
    }

    @Override
    public Single<GetMyWordsResponse> getMyWords(Integer mediaId, Integer scriptId) {
        if(getDictionaryServiceWithAuthKey()==null) return null;

        return getDictionaryServiceWithAuthKey().getMyWords(mediaId, scriptId);
    }

    @Override
    public Single<SaveWordResponse> saveWord(String word, Integer mediaId, Integer scriptId) {
        if(getDictionaryServiceWithAuthKey()==null) return null;

        return getDictionaryServiceWithAuthKey().saveWord(word, mediaId, scriptId);
    }

    @Override
    public Single<SaveWordResponse> saveWord(int teacherId, int teacherLectureId, String word, int mediaId, int scriptId) {
        if(getDictionaryServiceWithAuthKey() == null) return null;

        return getDictionaryServiceWithAuthKey().saveWord(teacherId, teacherLectureId, word, mediaId, scriptId);
    }

    @Override
    public Single<DeleteWordResponse> deleteWord(String word) {
        if(getDictionaryServiceWithAuthKey()==null) return null;

        return getDictionaryServiceWithAuthKey().deleteWord(word);
    }

    @Override
    public Single<GetCollectedWordsResponse> getCollectedWords() {
        if(getDictionaryServiceWithAuthKey()==null) return null;

        return getDictionaryServiceWithAuthKey().getCollectedWords();
    }

    @Override
    public Single<GetMyWordsResponse> getMyLecutreScriptWords(int lectureId) {
        if(getDictionaryServiceWithAuthKey()==null) return null;

        return getDictionaryServiceWithAuthKey().getMyLecutreScriptWords(lectureId);
    }

    /**
     * Returns null while HttpUtils has no authenticated Retrofit; once created, the proxy is
     * reused until destroyDictionaryServiceWithAuthKey clears it.
     */
    public DictionaryServiceWithAuthKey getDictionaryServiceWithAuthKey() {
        if(dictionaryServiceWithAuthKey==null ) {
            if(mHttpUtils.getRetrofitWithAuthKey()==null)
                return null;
            dictionaryServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(DictionaryServiceWithAuthKey.class);
        }
        return dictionaryServiceWithAuthKey;
    }

    /**
     * Every route here needs the authenticated Retrofit, and leading slashes make each path
     * resolve from the host root of the base URL.
     */
    private interface DictionaryServiceWithAuthKey {
        @GET("/api/dictionary/myWords/{mediaId}")
        Single<GetMyWordsResponse> getMyWords(@Path("mediaId") Integer mediaId);

        @GET("/api/dictionary/myWords/{mediaId}/{scriptId}")
        Single<GetMyWordsResponse> getMyWords(@Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        @PUT("/api/dictionary/save/{word}/{mediaId}/{scriptId}")
        Single<SaveWordResponse> saveWord(@Path("word") String word, @Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        @PUT("/api/dictionary/save/{teacherId}/{teacherLectureId}/{word}/{mediaId}/{scriptId}")
        Single<SaveWordResponse> saveWord(@Path("teacherId") Integer teacherId, @Path("teacherLectureId") Integer teacherLectureId, @Path("word") String word, @Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        @DELETE("/api/dictionary/delete/{word}")
        Single<DeleteWordResponse> deleteWord(@Path("word") String word);

        @GET("/api/dictionary/listV2")
        Single<GetCollectedWordsResponse> getCollectedWords();

        @GET("/api/dictionary/myLectureWords/{lectureId}")
        Single<GetMyWordsResponse> getMyLecutreScriptWords(@Path("lectureId") Integer lectureId);
    }
}
