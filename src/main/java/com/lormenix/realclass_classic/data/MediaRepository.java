/*
 * Forwards every MediaDataSource call to a single wrapped source and returns that source's Single
 * unchanged, with no caching, retrying or transformation. One instance is shared through a static
 * field: getInstance creates it on the first call and afterwards returns the same object, and
 * destroyInstance clears the field. A new source therefore takes effect only when destroyInstance
 * runs before the next getInstance.
 */
package com.lormenix.realclass_classic.data;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import java.io.File;

public class MediaRepository implements MediaDataSource{

    /**
     * Shared instance, read and written by getInstance and destroyInstance with no locking.
     */
    private static MediaRepository INSTANCE = null;

    /**
     * The only collaborator; every operation below delegates to it and nothing else is stored.
     */
    private final MediaDataSource mMediaRemoteDataSource;

    /**
     * Private, so instances come only from getInstance; Preconditions.checkNotNull throws a
     * NullPointerException when the source is null, which stops a repository from ever holding a
     * null source.
     */
    private MediaRepository(MediaDataSource mediaRemoteDataSource) {
        mMediaRemoteDataSource =
                Preconditions.checkNotNull(mediaRemoteDataSource);
    }

    /**
     * Only the first call after start-up or after destroyInstance uses its argument. For example,
     * getInstance(a) followed by getInstance(b) returns the repository wrapping a both times. A
     * null argument fails only when it reaches the constructor.
     */
    public static MediaRepository getInstance(MediaDataSource mediaRemoteDataSource) {

        if (INSTANCE == null) {
            INSTANCE = new MediaRepository(mediaRemoteDataSource);
        }

        return INSTANCE;
    }

    /**
     * Clears the shared field only; callers that still hold the old repository keep using it and
     * its old source.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Returns the source's Single without subscribing to it; when and on which thread the work
     * runs is decided by that Single and by the caller's subscription.
     */
    @Override
    public Single<GetStep1MediaResponse> getStep1Media(int startTime, int endTime, int step1Level, int level) {
        return mMediaRemoteDataSource.getStep1Media(startTime, endTime, step1Level, level);
    }

    @Override
    public Single<GetStep2MediaResponse> getStep2Media(int mediaId, int lectureId) {
        return mMediaRemoteDataSource.getStep2Media(mediaId, lectureId);
    }

    @Override
    public Single<GetStep3MediaResponse> getStep3Media(int lcsId, int limit) {
        return mMediaRemoteDataSource.getStep3Media(lcsId, limit);
    }

    @Override
    public Single<GetCollectedScriptsResponse> getCollectedScripts(int limit, int lastId) {
        return mMediaRemoteDataSource.getCollectedScripts(limit, lastId);
    }

    /**
     * The two getCollectedScriptsGrouped overloads map one-to-one onto the source's overloads, so
     * the choice of overload is kept and no default limit is added here.
     */
    @Override
    public Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int mediaId) {
        return mMediaRemoteDataSource.getCollectedScriptsGrouped(mediaId);
    }

    @Override
    public Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int mediaId, int limit) {
        return mMediaRemoteDataSource.getCollectedScriptsGrouped(mediaId, limit);
    }

    @Override
    public Single<GetCollectedSeasonsResponse> getCollectedSeason(int limit) {
        return mMediaRemoteDataSource.getCollectedSeason(limit);
    }

    @Override
    public Single<ChangeSentenceLevelResponse> changeSentenceLevel(int id, int age) {
        return mMediaRemoteDataSource.changeSentenceLevel(id, age);
    }

    @Override
    public Single<ChangeTeacherSentenceLevelResponse> changeTeacherSentenceLevel(int id, int age) {
        return mMediaRemoteDataSource.changeTeacherSentenceLevel(id, age);
    }

    @Override
    public Single<GetCollectedScriptsCountResponse> getCollectedScriptsCount() {
        return mMediaRemoteDataSource.getCollectedScriptsCount();
    }

    /**
     * The two addFavoriteSentence overloads forward to the matching source overload; the
     * six-argument form passes its extra lcs value straight through.
     */
    @Override
    public Single<AddFavoriteSentenceResponse> addFavoriteSentence(int lcsId, boolean favorite, String sentence, int startTime, int endTime) {
        return mMediaRemoteDataSource.addFavoriteSentence(lcsId, favorite, sentence, startTime, endTime);
    }

    @Override
    public Single<AddFavoriteSentenceResponse> addFavoriteSentence(int lcsId, boolean favorite, String sentence, int start, int end, int lcs) {
        return mMediaRemoteDataSource.addFavoriteSentence(lcsId, favorite, sentence, start, end, lcs);
    }

    /**
     * The boxed favorite flag is passed on as is, including null.
     */
    @Override
    public Single<RemoveFavoriteSentenceResponse> removeFavoriteSentence(int startTime, Boolean favorite, int endTime) {
        return mMediaRemoteDataSource.removeFavoriteSentence(startTime, favorite, endTime);
    }

    @Override
    public Single<GetSyllabusResponse> getSyllabus(int limit) {
        return mMediaRemoteDataSource.getSyllabus(limit);
    }

    public Single<GetRepeatSentenceResponse> getRepeatSentence() {
        return mMediaRemoteDataSource.getRepeatSentence();
    }

    @Override
    public Single<SaveLectureProgressResponse> saveLectureProgress(int id, int currentTime, int progress) {
        return mMediaRemoteDataSource.saveLectureProgress(id, currentTime, progress);
    }

    /**
     * Arguments keep their order and the float speed value is passed unchanged; any rounding or
     * checking is left to the source.
     */
    @Override
    public Single<SaveMediaProgressResponse> saveMediaProgress(int lcs, int currentTime, int maxPlayMillis, boolean complete, float espeed) {
        return mMediaRemoteDataSource.saveMediaProgress(lcs, currentTime, maxPlayMillis, complete, espeed);
    }

    @Override
    public Single<PostStep1CompletedResponse> postStep1Completed(int milliseconds, int maxMilliseconds, int step1Level) {
        return mMediaRemoteDataSource.postStep1Completed(milliseconds, maxMilliseconds, step1Level);
    }

    @Override
    public Single<PostStep3CompletedResponse> postStep2Completed(int milliseconds, int maxMilliseconds) {
        return mMediaRemoteDataSource.postStep2Completed(milliseconds, maxMilliseconds);
    }

    @Override
    public Single<PostStep3CompletedResponse> postStep3Completed(int milliseconds, int maxMilliseconds) {
        return mMediaRemoteDataSource.postStep3Completed(milliseconds, maxMilliseconds);
    }

    @Override
    public Single<PostStep3ScriptCompletedResponse> postStep3ScriptCompleted(int milliseconds, int maxMilliseconds) {
        return mMediaRemoteDataSource.postStep3ScriptCompleted(milliseconds, maxMilliseconds);
    }

    @Override
    public Single<PostStep3LcsScriptCompletedResponse> postStep3LcsScriptCompleted(int lcsId, int max1, int max2) {
        return mMediaRemoteDataSource.postStep3LcsScriptCompleted(lcsId, max1, max2);
    }

    @Override
    public Single<SelectLcsSentenceResponse> addLcsSentence(int position, int startTime, int endTime, int id) {
        return mMediaRemoteDataSource.addLcsSentence(position, startTime, endTime, id);
    }

    @Override
    public Single<SelectLcsSentenceResponse> removeLcsSentence(int position, int startTime, int endTime) {
        return mMediaRemoteDataSource.removeLcsSentence(position, startTime, endTime);
    }

    /**
     * The boxed mediaId is passed as is, so null reaches the source.
     */
    @Override
    public Single<DeleteTeacherScriptsResponse> deleteTeacherScripts(Integer mediaId) {
        return mMediaRemoteDataSource.deleteTeacherScripts(mediaId);
    }

    @Override
    public Single<RepeatResponse> getRepeat() {
        return mMediaRemoteDataSource.getRepeat();
    }

    @Override
    public Single<GetStep2MediaResponse> getStep2MediaRepeat(int lcsId) {
        return mMediaRemoteDataSource.getStep2MediaRepeat(lcsId);
    }

    @Override
    public Single<GetStep3MediaResponse> getStep3MediaRepeat(int lcsId) {
        return mMediaRemoteDataSource.getStep3MediaRepeat(lcsId);
    }

    @Override
    public Single<CheckDuplicatePlayerResponse> checkDuplicatePlayer() {
        return mMediaRemoteDataSource.checkDuplicatePlayer();
    }

    /**
     * The file is handed on without any existence or size check; reading it is left to the source.
     */
    @Override
    public Single<PayBackRecordResponse> uploadRecordPayback(File recordFile, int recordTime, String comment, int lcsId) {
        return mMediaRemoteDataSource.uploadRecordPayback(recordFile, recordTime, comment, lcsId);
    }
}
