/*
 * Declares the media, script, favorite, progress and upload operations of the data layer, each
 * returning an RxJava Single that delivers either one typed response or an error. MediaRepository
 * implements it by forwarding each call unchanged to another MediaDataSource given to it. Any
 * implementation passed to the repository must therefore meet this same contract.
 */
package com.lormenix.realclass_classic.data;

import io.reactivex.Single;

import java.io.File;

public interface MediaDataSource {

    Single<GetStep1MediaResponse> getStep1Media(int startTime, int endTime, int step1Level, int level);

    Single<GetStep2MediaResponse> getStep2Media(int mediaId, int lectureId);

    Single<GetStep3MediaResponse> getStep3Media(int lcsId, int limit);

    Single<GetCollectedScriptsResponse> getCollectedScripts(int limit, int lastId);

    /**
     * Overloaded with a variant that also takes a limit; both return the same grouped response
     * type.
     */
    Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int mediaId);

    Single<GetCollectedScriptsGroupedResponse> getCollectedScriptsGrouped(int mediaId, int limit);

    Single<GetCollectedSeasonsResponse> getCollectedSeason(int limit);

    Single<ChangeSentenceLevelResponse> changeSentenceLevel(int id, int age);

    Single<ChangeTeacherSentenceLevelResponse> changeTeacherSentenceLevel(int id, int age);

    Single<GetCollectedScriptsCountResponse> getCollectedScriptsCount();


    /**
     * The six-argument overload below adds a trailing lcs value; implementations must handle both
     * forms.
     */
    Single<AddFavoriteSentenceResponse> addFavoriteSentence(int lcsId, boolean favorite, String sentence, int startTime, int endTime);

    Single<AddFavoriteSentenceResponse> addFavoriteSentence(int lcsId, boolean favorite, String sentence, int start, int end, int lcs);


    /**
     * Takes a boxed Boolean, so null can reach implementations, unlike the primitive boolean of
     * addFavoriteSentence.
     */
    Single<RemoveFavoriteSentenceResponse> removeFavoriteSentence(int startTime, Boolean favorite, int endTime);

    Single<GetSyllabusResponse> getSyllabus(int limit);

    Single<GetRepeatSentenceResponse> getRepeatSentence();

    Single<SaveLectureProgressResponse> saveLectureProgress(int id, int currentTime, int progress);

    Single<SaveMediaProgressResponse> saveMediaProgress(int lcs, int currentTime, int maxPlayMillis, boolean complete, float espeed);

    Single<PostStep1CompletedResponse> postStep1Completed(int milliseconds, int maxMilliseconds, int step1Level);

    Single<PostStep3CompletedResponse> postStep2Completed(int milliseconds, int maxMilliseconds);

    Single<PostStep3CompletedResponse> postStep3Completed(int milliseconds, int maxMilliseconds);

    Single<PostStep3ScriptCompletedResponse> postStep3ScriptCompleted(int milliseconds, int maxMilliseconds);

    Single<PostStep3LcsScriptCompletedResponse> postStep3LcsScriptCompleted(int lcsId, int max1, int max2);

    Single<SelectLcsSentenceResponse> addLcsSentence(int position, int startTime, int endTime, int id);

    Single<SelectLcsSentenceResponse> removeLcsSentence(int position, int startTime, int endTime);

    /**
     * Boxed Integer parameter, so null is accepted by the signature.
     */
    Single<DeleteTeacherScriptsResponse> deleteTeacherScripts(Integer mediaId);

    Single<RepeatResponse> getRepeat();

    Single<GetStep2MediaResponse> getStep2MediaRepeat(int lcsId);

    Single<GetStep3MediaResponse> getStep3MediaRepeat(int lcsId);

    Single<CheckDuplicatePlayerResponse> checkDuplicatePlayer();

    /**
     * Receives a File reference; the interface places no condition on whether the file exists or
     * can be read.
     */
    Single<PayBackRecordResponse> uploadRecordPayback(File recordFile, int recordTime, String comment, int lcsId);

}
