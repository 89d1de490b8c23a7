/*
 * Implements MediaDataSource by turning each call into a Retrofit request on one of two lazily
 * built service proxies and returning the reply as an RxJava Single. Step 1 to 3 media, step 1
 * completion and the syllabus first test whether the authenticated proxy can be built, and fall
 * back to the /api/anon endpoints when it can't. Every other data method returns null in that
 * case, so callers must check the returned Single for null before subscribing. Both proxies come
 * from Retrofit instances held by the shared HttpUtils, which is handed this singleton when it is
 * created. destroyMediaServiceWithAuthKey drops the cached authenticated proxy so that the next
 * call rebuilds it from whatever Retrofit HttpUtils then holds.
 */
package com.lormenix.realclass_classic.data.remote;

import android.util.Log;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.AddFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.ChangeSentenceLevelResponse;
import com.lormenix.realclass_classic.data.ChangeTeacherSentenceLevelResponse;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.DeleteTeacherScriptsResponse;
import com.lormenix.realclass_classic.data.GetAppUpdateResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsGroupedResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsResponse;
import com.lormenix.realclass_classic.data.GetCollectedSeasonsResponse;
import com.lormenix.realclass_classic.data.GetRepeatSentenceResponse;
import com.lormenix.realclass_classic.data.GetStep1MediaResponse;
import com.lormenix.realclass_classic.data.GetStep2MediaResponse;
import com.lormenix.realclass_classic.data.GetStep3MediaResponse;
import com.lormenix.realclass_classic.data.GetSyllabusResponse;
import com.lormenix.realclass_classic.data.MediaDataSource;
import com.lormenix.realclass_classic.data.PayBackRecordResponse;
import com.lormenix.realclass_classic.data.PostStep1CompletedResponse;
import com.lormenix.realclass_classic.data.PostStep3CompletedResponse;
import com.lormenix.realclass_classic.data.PostStep3LcsScriptCompletedResponse;
import com.lormenix.realclass_classic.data.PostStep3ScriptCompletedResponse;
import com.lormenix.realclass_classic.data.RemoveFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.RepeatResponse;
import com.lormenix.realclass_classic.data.SaveLectureProgressResponse;
import com.lormenix.realclass_classic.data.SaveMediaProgressResponse;
import com.lormenix.realclass_classic.data.SelectLcsSentenceResponse;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Singleton data source; callers obtain it through getInstance, since the constructor is private.
 */
public class MediaRemoteDataSource implements MediaDataSource {

    /**
     * Holds the first instance created; later getInstance calls return it unchanged.
     */
    private static MediaRemoteDataSource INSTANCE = null;
    /**
     * Supplies both Retrofit instances; the proxies below are created from it on demand and never
     * passed in directly.
     */
    private HttpUtils mHttpUtils;
    private interface MediaServiceWithAuthKey {

        /**
         * Takes the anon path even though it is declared on the authenticated proxy, so it is sent
         * through the authenticated Retrofit.
         */
        @GET("/api/anon/user/version/{osType}")
        Single<GetAppUpdateResponse> getUpdate(
                @Path("osType") String os,
                @Query("version") String version);

        /**
         * These three GETs share one URL and differ only in the response type they parse; the
         * priority segment chosen by the caller picks which step's data comes back.
         */
        @GET("/api/media/question/{mediaId}/{priority}")
        Single<GetStep1MediaResponse> getStep1Media(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tId") Integer tId,
                @Query("tlId") Integer tlId);

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<GetStep2MediaResponse> getStep2Media(
                @Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<GetStep3MediaResponse> getStep3Media(
                @Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        /**
         * Same URL as the step GETs but sent as POST; the wrappers fix priority at 1, 2 or 3 to
         * mark which step was finished.
         */
        @POST("/api/media/question/{mediaId}/{priority}")
        Single<PostStep1CompletedResponse> postStep1Completed(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tlId") Integer tlId,
                @Query("lcsId") Integer lcsId);

        /**
         * The Java parameter is called lcsId, but its value is sent as the tlId query parameter;
         * postStep2Completed passes the teacher id into it.
         */
        @POST("/api/media/question/{mediaId}/{priority}")
        Single<PostStep3CompletedResponse> postStep2Completed(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tlId") Integer lcsId);

        @POST("/api/media/question/{mediaId}/{priority}")
        Single<PostStep3CompletedResponse> postStep3Completed(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tlId") Integer lcsId);


        /**
         * Records one finished script line for step 3; the LCS variant below also sends lcsId as a
         * query parameter.
         */
        @POST("/api/media/question/{mediaId}/{scriptId}/insertThird")
        Single<PostStep3ScriptCompletedResponse> postStep3ScripCompleted(
                @Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        @POST("/api/media/question/{mediaId}/{scriptId}/insertLcsThird")
        Single<PostStep3LcsScriptCompletedResponse> postStep3LcsScriptCompleted(
                @Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId,
                @Query("lcsId") Integer lcsId);

        /**
         * The level path segment filters the collected sentences and page selects which page of
         * results comes back.
         */
        @GET("/api/media/sentences/page/{level}")
        Single<GetCollectedScriptsResponse> getCollectedScripts(
                @Path("level") Integer level, @Query("page") Integer page);

        /**
         * Two overloads hit the same grouped URL; the second narrows the result with a seasonId
         * query parameter.
         */
        @GET("/api/media/sentences/groupByMedia/{level}")
        Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(
                @Path("level") Integer level);

        @GET("/api/media/sentences/groupByMedia/{level}")
        Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(
                @Path("level") Integer level, @Query("seasonId") Integer seasonId);

        /**
         * Lists the seasons for which collected sentences exist at the given level.
         */
        @GET("/api/media/sentences/groupByMedia/{level}/seasons")
        Single<GetCollectedSeasonsResponse> getCollectedSeason(
                @Path("level") Integer level);

        /**
         * Both level changes send the new value as myLevel; they differ only in the path,
         * changeMyLevel versus changeTeacherLevel.
         */
        @POST("/api/media/sentences/changeMyLevel/{mediaScriptId}")
        Single<ChangeSentenceLevelResponse> changeSentenceLevel(
                @Path("mediaScriptId") Integer mediaScriptId, @Query("myLevel") Integer myLevel);

        @POST("/api/media/sentences/changeTeacherLevel/{mediaScriptId}")
        Single<ChangeTeacherSentenceLevelResponse> changeTeacherSentenceLevel(
                @Path("mediaScriptId") Integer mediaScriptId, @Query("myLevel") Integer myLevel);

        @GET("/api/media/sentences/count")
        Single<GetCollectedScriptsCountResponse> getCollectedScriptsCount();

        /**
         * Add and remove send a map as the request body; the wrapper methods decide which keys it
         * holds.
         */
        @POST("/api/media/question/{mediaId}/insertUserScript")
        Single<AddFavoriteSentenceResponse> addFavoriteSentence(
                @Path("mediaId") Integer mediaId, @Body HashMap map);

        @POST("/api/media/question/{mediaId}/deleteUserScript")
        Single<RemoveFavoriteSentenceResponse> removeFavoriteSentence(
                @Path("mediaId") Integer mediaId, @Body HashMap map);

        @GET("/api/media/ot/{mediaId}")
        Single<GetSyllabusResponse> getSyllabus(@Path("mediaId") Integer mediaId);

        @GET("/api/media/sentences/repeat")
        Single<GetRepeatSentenceResponse> getRepeatSentence();

        /**
         * Progress travels as the request body string, while lcsId and isFinish go in the query.
         */
        @POST("/api/media/question/{mediaId}/updateLCS")
        Single<SaveLectureProgressResponse> saveLectureProgress(
                @Path("mediaId") Integer mediaId,
                @Query("lcsId") Integer lcsId,
                @Query("isFinish") Boolean isFinish,
                @Body String progress);

        /**
         * The pause value is sent as a float query parameter next to lcsId and isFinish.
         */
        @POST("/api/media/question/{mediaId}/{priority}/quitMedia")
        Single<SaveMediaProgressResponse> saveMediaProgress(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("lcsId") Integer lcsId,
                @Query("isFinish") Boolean isFinish,
                @Query("pause") Float pause);

        /**
         * One endpoint serves both adding and removing an LCS sentence; isUse chooses between
         * them.
         */
        @POST("/api/media/question/{mediaId}/{mediaScriptId}/selectLcs")
        Single<SelectLcsSentenceResponse> selectLcsSentence(
                @Path("mediaId") Integer mediaId,
                @Path("mediaScriptId") Integer mediaScriptId,
                @Query("lcsId") Integer lcsId,
                @Query("isUse") Boolean isUse,
                @Query("myLevel") Integer myLevel);

        @GET("/api/media/sentences/repeatV2")
        Single<RepeatResponse> getRepeat();

        /**
         * Sends the device id in a header named udid rather than as a query parameter.
         */
        @GET("/api/playerV2/checkDuplicate")
        Single<CheckDuplicatePlayerResponse> checkDuplicatePlayer(@Header("udid") String gaid);

        /**
         * Repeat and training fetches reuse the step 2 and step 3 response types, reached by media
         * id alone with no priority.
         */
        @GET("/api/media/sentences/{mediaId}/repeat")
        Single<GetStep2MediaResponse> getStep2MediaRepeat(
                @Path("mediaId") Integer mediaId);

        @GET("/api/media/sentences/{mediaId}/training")
        Single<GetStep3MediaResponse> getStep3MediaRepeat(
                @Path("mediaId") Integer mediaId);

        @POST("/api/media/sentences/deleteLcs/{mediaScriptId}")
        Single<DeleteTeacherScriptsResponse> deleteTeacherScripts(
                @Path("mediaScriptId") Integer mediaScriptId);


        /**
         * Multipart upload: the file travels as a form part, while index, missionType and
         * monthOfYear go in the query string.
         */
        @Multipart
        @POST("/api/scholarship/voice/record")
        Single<PayBackRecordResponse> uploadRecordPayback(@Part MultipartBody.Part file, @Query("index") int index, @Query("missionType") int missionType, @Query("monthOfYear") String monthOfYear);

    }

    /**
     * Anonymous counterparts under /api/anon, covering only what the fallback branches need and
     * built from the Retrofit without auth.
     */
    private interface MediaServiceWithoutAuthKey {

        /**
         * Same parameters as the authenticated versions, so a fallback branch can pass its
         * arguments straight through.
         */
        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<GetStep1MediaResponse> getStep1Media(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tId") Integer tId,
                @Query("tlId") Integer tlId);

        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<GetStep2MediaResponse> getStep2Media(
                @Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<GetStep3MediaResponse> getStep3Media(
                @Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @POST("/api/anon/media/question/{mediaId}/{priority}")
        Single<PostStep1CompletedResponse> postStep1Completed(
                @Path("mediaId") Integer mediaId,
                @Path("priority") Integer priority,
                @Query("tlId") Integer tlId,
                @Query("lcsId") Integer lcsId);


        /**
         * Anonymous syllabus fetch used by getSyllabus when no authenticated Retrofit exists.
         */
        @GET("/api/anon/media/ot/{mediaId}")
        Single<GetSyllabusResponse> getSyllabus(@Path("mediaId") Integer mediaId);

    }

    /**
     * Cached proxy; stays null until an authenticated Retrofit is available and is reset by
     * destroyMediaServiceWithAuthKey.
     */
    private MediaServiceWithAuthKey mediaServiceWithAuthKey;
    /**
     * Cached anonymous proxy, created on first use and never cleared by this class.
     */
    private MediaServiceWithoutAuthKey mediaServiceWithoutAuthKey;


    private MediaRemoteDataSource(HttpUtils httpUtils) {
        this.mHttpUtils = httpUtils;
        // Gives HttpUtils a reference back to this object, so the two hold each other.
        this.mHttpUtils.setMediaRemoteDataSource(this);
    }

    /**
     * The httpUtils argument is used only on the first call; later calls return the existing
     * instance and ignore whatever is passed.
     */
    public static MediaRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new MediaRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * After this, the next getMediaServiceWithAuthKey call builds a new proxy from the current
     * authenticated Retrofit, or returns null if there is none.
     */
    public void destroyMediaServiceWithAuthKey() {
        mediaServiceWithAuthKey = null;
    }

    /**
     * Dispatches on whether an authenticated proxy can be obtained; for example, getStep1Media(42,
     * 1, 7, 5) with no auth Retrofit becomes GET /api/anon/media/question/42/1?tId=7&tlId=5.
     */
    @Override
    public Single<GetStep1MediaResponse> getStep1Media(int mediaId, int priority, int tId, int tlId) {
        if (getMediaServiceWithAuthKey() == null) {
            return getStep1MediaWithoutAuthKey(mediaId, priority, tId, tlId);
        } else {
            return getStep1MediaWithAuthKey(mediaId, priority, tId, tlId);
        }
    }

    /**
     * Checks for the proxy again instead of trusting the caller, so it returns null rather than
     * throwing if the proxy is missing.
     */
    private Single<GetStep1MediaResponse> getStep1MediaWithAuthKey(
            Integer mediaId, Integer priority, Integer tId, Integer tlId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getStep1Media(mediaId, priority, tId, tlId);
        }
    }

    /**
     * Relies on getMediaServiceWithoutAuthKey, which expects HttpUtils to provide a Retrofit
     * without auth.
     */
    private Single<GetStep1MediaResponse> getStep1MediaWithoutAuthKey(
            Integer mediaId, Integer priority, Integer tId, Integer tlId) {
        return getMediaServiceWithoutAuthKey().getStep1Media(mediaId, priority, tId, tlId);
    }

    /**
     * Step 2 and step 3 follow the same dispatch as step 1: authenticated when possible, anonymous
     * otherwise.
     */
    @Override
    public Single<GetStep2MediaResponse> getStep2Media(int mediaId, int priority) {
        if (getMediaServiceWithAuthKey() == null) {
            return getStep2MediaWithoutAuthKey(mediaId, priority);
        } else {
            return getStep2MediaWithAuthKey(mediaId, priority);
        }
    }

    private Single<GetStep2MediaResponse> getStep2MediaWithAuthKey(
            Integer mediaId, Integer priority) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getStep2Media(mediaId, priority);
        }
    }

    private Single<GetStep2MediaResponse> getStep2MediaWithoutAuthKey(
            Integer mediaId, Integer priority) {
        return getMediaServiceWithoutAuthKey().getStep2Media(mediaId, priority);
    }

    @Override
    public Single<GetStep3MediaResponse> getStep3Media(int mediaId, int priority) {
        if (getMediaServiceWithAuthKey() == null) {
            return getStep3MediaWithoutAuthKey(mediaId, priority);
        } else {
            return getStep3MediaWithAuthKey(mediaId, priority);
        }
    }

    private Single<GetStep3MediaResponse> getStep3MediaWithAuthKey(
            Integer mediaId, Integer priority) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getStep3Media(mediaId, priority);
        }
    }

    private Single<GetStep3MediaResponse> getStep3MediaWithoutAuthKey(
            Integer mediaId, Integer priority) {
        return getMediaServiceWithoutAuthKey().getStep3Media(mediaId, priority);
    }

    /**
     * From here on, methods without an anonymous endpoint return null when no authenticated proxy
     * exists.
     */
    @Override
    public Single<GetCollectedScriptsResponse> getCollectedScripts(
            int level, int page) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getCollectedScripts(level, page);
        }
    }

    @Override
    public Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int level) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getCollectedScriptsGrouped(level);
        }
    }

    @Override
    public Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int level, int seasonId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getCollectedScriptsGrouped(level, seasonId);
        }
    }

    @Override
    public Single<GetCollectedSeasonsResponse> getCollectedSeason(int level) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getCollectedSeason(level);
        }
    }

    @Override
    public Single<ChangeSentenceLevelResponse> changeSentenceLevel(
            int mediaScriptId, int myLevel) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .changeSentenceLevel(mediaScriptId, myLevel);
        }
    }


    @Override
    public Single<ChangeTeacherSentenceLevelResponse> changeTeacherSentenceLevel(
            int mediaScriptId, int myLevel) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .changeTeacherSentenceLevel(mediaScriptId, myLevel);
        }
    }

    @Override
    public Single<GetCollectedScriptsCountResponse> getCollectedScriptsCount() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getCollectedScriptsCount();
        }
    }

    /**
     * Builds the body map from the flags. For example, (10, false, "hi", 3, 55) sends {real=false,
     * selected="hi", userScriptStart="3", mediaScriptId=55} to
     * /api/media/question/10/insertUserScript.
     */
    @Override
    public Single<AddFavoriteSentenceResponse> addFavoriteSentence(int mediaId, boolean freeTalking,
                                                                   String selectedScript,
                                                                   int userScriptStart, int mediaScriptId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Keys are added conditionally, so the server receives different fields depending on
            // freeTalking.
            HashMap<String,Object> map = new HashMap<>();
            map.put("real",freeTalking);
            // When freeTalking is true, selectedScript and userScriptStart are dropped and only
            // real and mediaScriptId are sent.
            if(!freeTalking){
                map.put("selected",selectedScript);
                map.put("userScriptStart",String.valueOf(userScriptStart));
            }
            map.put("mediaScriptId",mediaScriptId);
            return getMediaServiceWithAuthKey().addFavoriteSentence(mediaId,map);
        }
    }

    /**
     * Same body as the five-argument overload, plus a myLevel entry holding level.
     */
    @Override
    public Single<AddFavoriteSentenceResponse> addFavoriteSentence(int mediaId, boolean freeTalking,
                                                                   String selectedScript,
                                                                   int userScriptStart, int mediaScriptId, int level) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            HashMap<String,Object> map = new HashMap<>();
            map.put("real",freeTalking);
            if(!freeTalking){
                map.put("selected",selectedScript);
                map.put("userScriptStart",String.valueOf(userScriptStart));
            }
            map.put("mediaScriptId",mediaScriptId);
            map.put("myLevel",level);
            return getMediaServiceWithAuthKey().addFavoriteSentence(mediaId,map);
        }
    }

    /**
     * The Boolean is boxed, so a null freeTalking goes into the map as a null value under real.
     */
    @Override
    public Single<RemoveFavoriteSentenceResponse> removeFavoriteSentence(int mediaId, Boolean freeTalking, int mediaScriptId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            HashMap<String,Object> map = new HashMap<>();
            map.put("real",freeTalking);
            map.put("mediaScriptId",mediaScriptId);
            return getMediaServiceWithAuthKey().removeFavoriteSentence(mediaId, map);
        }
    }

    /**
     * Uses the same authenticated-or-anonymous dispatch as the step media fetches.
     */
    @Override
    public Single<GetSyllabusResponse> getSyllabus(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return getSyllabusWithoutAuthKey(mediaId);
        } else {
            return getSyllabusWithAuthKey(mediaId);
        }
    }

    private Single<GetSyllabusResponse> getSyllabusWithAuthKey(Integer mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getSyllabus(mediaId);
        }
    }

    private Single<GetSyllabusResponse> getSyllabusWithoutAuthKey(Integer mediaId) {
        return getMediaServiceWithoutAuthKey().getSyllabus(mediaId);
    }

    @Override
    public Single<GetRepeatSentenceResponse> getRepeatSentence() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getRepeatSentence();
        }
    }

    /**
     * Always reports isFinish as false, and converts the int progress to a string body; for
     * example, progress 75 is sent as "75".
     */
    @Override
    public Single<SaveLectureProgressResponse> saveLectureProgress(int mediaId, int lcsId, int progress) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .saveLectureProgress(mediaId, lcsId, false, String.valueOf(progress));
        }
    }


    /**
     * Passes finish and pause through unchanged, together with the caller's priority.
     */
    @Override
    public Single<SaveMediaProgressResponse> saveMediaProgress(int mediaId, int priority, int lcsId,
                                                               boolean finish, float pause) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .saveMediaProgress(mediaId, priority, lcsId, finish, pause);
        }
    }

    /**
     * The teacherId argument fills the tlId query parameter and priority is fixed at 1, in both
     * the authenticated and the anonymous branch.
     */
    @Override
    public Single<PostStep1CompletedResponse> postStep1Completed(
            int mediaId, int teacherId, int lcsId) {
        if (getMediaServiceWithAuthKey() == null) {
            return postStep1CompletedWithoutAuthKey(mediaId, teacherId, lcsId);
        } else {
            return postStep1CompletedWithAuthKey(mediaId, teacherId, lcsId);
        }
    }

    /**
     * For example, (42, 7, 5) sends POST /api/media/question/42/1?tlId=7&lcsId=5.
     */
    private Single<PostStep1CompletedResponse> postStep1CompletedWithAuthKey(
            Integer mediaId, Integer teacherId, Integer lcsId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .postStep1Completed(mediaId, 1, teacherId, lcsId);
        }
    }

    private Single<PostStep1CompletedResponse> postStep1CompletedWithoutAuthKey(
            Integer mediaId, Integer teacherId, Integer lcsId) {
        return getMediaServiceWithoutAuthKey()
                .postStep1Completed(mediaId, 1, teacherId, lcsId);
    }

    /**
     * Priority is fixed at 2 and teacherId goes into tlId; there is no anonymous fallback, so null
     * comes back without auth.
     */
    @Override
    public Single<PostStep3CompletedResponse> postStep2Completed(
            int mediaId, int teacherId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .postStep2Completed(mediaId, 2, teacherId);
        }
    }


    /**
     * Same as step 2 but with priority 3 in the path.
     */
    @Override
    public Single<PostStep3CompletedResponse> postStep3Completed(
            int mediaId, int teacherId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .postStep3Completed(mediaId, 3, teacherId);
        }
    }

    @Override
    public Single<PostStep3ScriptCompletedResponse> postStep3ScriptCompleted(
            int mediaId, int scriptId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .postStep3ScripCompleted(mediaId, scriptId);
        }
    }

    @Override
    public Single<PostStep3LcsScriptCompletedResponse> postStep3LcsScriptCompleted(
            int mediaId, int scriptId, int lcsId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .postStep3LcsScriptCompleted(mediaId, scriptId,lcsId);
        }
    }

    /**
     * Sends isUse=true together with the caller's level as myLevel.
     */
    @Override
    public Single<SelectLcsSentenceResponse> addLcsSentence(int mediaId,
                                                            int mediaScriptId, int lcsId, int level) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .selectLcsSentence(mediaId, mediaScriptId, lcsId, true, level);
        }
    }

    /**
     * Sends isUse=false with myLevel fixed at 1, so the level the sentence had is not passed.
     */
    @Override
    public Single<SelectLcsSentenceResponse> removeLcsSentence(int mediaId, int
            mediaScriptId, int lcsId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .selectLcsSentence(mediaId, mediaScriptId, lcsId, false, 1);
        }
    }

    @Override
    public Single<RepeatResponse> getRepeat() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getRepeat();
        }
    }

    /**
     * Reads the device id from the User singleton at call time, so the header always carries its
     * current value.
     */
    @Override
    public Single<CheckDuplicatePlayerResponse> checkDuplicatePlayer() {

            if (getMediaServiceWithAuthKey() == null) {
                return null;
            } else {
                return getMediaServiceWithAuthKey().checkDuplicatePlayer(User.getInstance().getGAID());
            }
        }

    @Override
    public Single<GetStep2MediaResponse> getStep2MediaRepeat(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .getStep2MediaRepeat(mediaId);
        }
    }

    @Override
    public Single<GetStep3MediaResponse> getStep3MediaRepeat(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .getStep3MediaRepeat(mediaId);
        }
    }

    @Override
    public Single<DeleteTeacherScriptsResponse> deleteTeacherScripts(Integer mediaScriptId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey()
                    .deleteTeacherScripts(mediaScriptId);
        }
    }

    /**
     * The month and missionType parameters are declared in the opposite order from the interface
     * method, and are passed by name to the right query fields.
     */
    @Override
    public Single<PayBackRecordResponse> uploadRecordPayback(File file, int index, String month, int missionType) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // The file is declared with media type multipart/form-data and its contents are read
            // when the request body is written.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is named voice and keeps the file's own name, for example a file rec1.m4a
            // is sent as filename rec1.m4a.
            MultipartBody.Part body = MultipartBody.Part.createFormData("voice", file.getName(), requestFile);

            return getMediaServiceWithAuthKey()
                    .uploadRecordPayback(body, index, missionType, month);
        }
    }

    /**
     * Creates the authenticated proxy lazily and caches it. While HttpUtils has no authenticated
     * Retrofit it returns null without caching anything, so a later call can still succeed once
     * one exists.
     */
    public MediaServiceWithAuthKey getMediaServiceWithAuthKey() {
        // Logs under the TEST tag on every call, and each data method calls this once or twice.
        Log.d("TEST","getMediaServiceWithAuthKey...."+mHttpUtils.getRetrofitWithAuthKey());
        if (mediaServiceWithAuthKey == null){
            // This null result is what every caller tests to choose between the anonymous endpoint
            // and returning null.
            if (mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            }
            Log.d("TEST","mediaService -->"+ mediaServiceWithAuthKey);
            Log.d("TEST","mediaService2 -->"+ mHttpUtils.getRetrofitWithAuthKey());
            // Once set, the proxy is reused even if HttpUtils later swaps its Retrofit, until
            // destroyMediaServiceWithAuthKey clears it.
            mediaServiceWithAuthKey =
                    mHttpUtils.getRetrofitWithAuthKey().create(MediaServiceWithAuthKey.class);
        }
        return mediaServiceWithAuthKey;
    }

    /**
     * Builds the anonymous proxy once, with no null check on the Retrofit, so HttpUtils must
     * return a non-null instance without auth here.
     */
    public MediaServiceWithoutAuthKey getMediaServiceWithoutAuthKey() {
        if (mediaServiceWithoutAuthKey == null)
            mediaServiceWithoutAuthKey =
                    mHttpUtils.getRetrofitWithoutAuthKey().create(MediaServiceWithoutAuthKey.class);
        return mediaServiceWithoutAuthKey;
    }
}
