/*
 * Serves class data as RxJava Singles by making Retrofit calls against two route sets, an
 * authenticated one under /api/class/my and an anonymous one under /api/anon/class. Each public
 * operation first asks getClassServiceWithAuthKey for the authenticated proxy. When that returns
 * null, the four read operations fall back to the anonymous proxy, while the operations that
 * change the user's class view return null instead of a Single. Both proxies are built lazily from
 * the Retrofit instances HttpUtils holds and are cached in fields. destroyClassServiceWithAuthKey
 * clears the authenticated one so it is rebuilt on the next call.
 */
package com.lormenix.realclass_classic.data.remote;

import com.lormenix.realclass_classic.data.AddCourseResponse;
import com.lormenix.realclass_classic.data.ChangeClassOrderResponse;
import com.lormenix.realclass_classic.data.ClassDataSource;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponse;
import com.lormenix.realclass_classic.data.GetDetailedClassResponse;
import com.lormenix.realclass_classic.data.GetDetailedTrainingResponse;
import com.lormenix.realclass_classic.data.GetMyClassResponse;
import com.lormenix.realclass_classic.data.HideClassResponse;
import com.lormenix.realclass_classic.data.ShowClassResponse;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ClassRemoteDataSource implements ClassDataSource {
    private static ClassRemoteDataSource INSTANCE;
    private HttpUtils mHttpUtils;

    private ClassServiceWithAuthKey classServiceWithAuthKey = null;
    private ClassServiceWithoutAuthKey classServiceWithoutAuthKey = null;

    private ClassRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        // Hands HttpUtils a reference to this instance during construction.
        mHttpUtils.setClassRemoteDataSource(this);
    }

    /**
     * Only the HttpUtils passed on the first call is used; later calls return the existing
     * instance and ignore their argument.
     */
    public static ClassRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new ClassRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * Until this is called the cached proxy keeps being used, even if HttpUtils has since switched
     * Retrofit instances. Afterwards the next getter call creates a fresh proxy from whatever
     * HttpUtils returns at that time.
     */
    public void destroyClassServiceWithAuthKey() {
        classServiceWithAuthKey = null;
    }

    /**
     * A null return here means HttpUtils currently has no authenticated Retrofit, and every public
     * method checks that null to choose its route set or to bail out.
     */
    public ClassServiceWithAuthKey getClassServiceWithAuthKey() {
        if (classServiceWithAuthKey == null) {
            if (mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            }
            classServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(ClassServiceWithAuthKey.class);
        }
        return classServiceWithAuthKey;
    }

    /**
     * Unlike the authenticated getter, this does not check for null, so HttpUtils must return an
     * anonymous Retrofit here or create will throw a NullPointerException.
     */
    public ClassServiceWithoutAuthKey getClassServiceWithoutAuthKey() {
        if (classServiceWithoutAuthKey == null) {
            classServiceWithoutAuthKey = mHttpUtils.getRetrofitWithoutAuthKey().create(ClassServiceWithoutAuthKey.class);
        }
        return classServiceWithoutAuthKey;
    }

    /**
     * Returns null rather than a Single when not authenticated, so callers must check before
     * subscribing.
     */
    public Single<GetMyClassResponse> getMyClassWithAuthKey() {
        if(getClassServiceWithAuthKey()==null)
            return null;

        return getClassServiceWithAuthKey().getMyClass();
    }

    public Single<GetMyClassResponse> getMyClassWithoutAuthKey() {
        return getClassServiceWithoutAuthKey().getMyClass();
    }

    @Override
    public Single<GetMyClassResponse> getMyClass() {
        // With an authenticated proxy this calls GET /api/class/my, and otherwise it calls GET
        // /api/anon/class/my; both decode into GetMyClassResponse.
        if(getClassServiceWithAuthKey()==null) return getMyClassWithoutAuthKey();
        else return getMyClassWithAuthKey();
    }

    @Override
    public Single<GetDetailedClassResponse> getDetailedClass(int teacherLectureId) {
         if(getClassServiceWithAuthKey()==null)
            return getDetailedClassWithoutAuthKey(teacherLectureId);
         else
             return getDetailedClassWithAuthKey(teacherLectureId);
    }

    public Single<GetDetailedClassResponse> getDetailedClassWithAuthKey(int teacherLectureId) {
        if(getClassServiceWithAuthKey()==null) return null;

        return getClassServiceWithAuthKey().getDetailedClass(teacherLectureId);
    }

    public Single<GetDetailedClassResponse> getDetailedClassWithoutAuthKey(int teacherLectureId) {
        return getClassServiceWithoutAuthKey().getDetailedClass(teacherLectureId);
    }

    @Override
    public Single<GetDetailedTrainingResponse> getDetailedTraining(int seasonId) {
        if(getClassServiceWithAuthKey()==null)
            return getDetailedTrainingWithoutAuthKey(seasonId);
        else
            return getDetailedTrainingWithAuthKey(seasonId);
    }

    /**
     * Reached only after getDetailedTraining has found the authenticated proxy, but the check is
     * repeated here anyway.
     */
    private Single<GetDetailedTrainingResponse> getDetailedTrainingWithAuthKey(int seasonId) {
        if(getClassServiceWithAuthKey()==null) return null;

        return getClassServiceWithAuthKey().getDetailedTraining(seasonId);
    }

    private Single<GetDetailedTrainingResponse> getDetailedTrainingWithoutAuthKey(int seasonId) {
        return getClassServiceWithoutAuthKey().getDetailedTraining(seasonId);
    }

    @Override
    public Single<GetClassCurriculumResponse> getClassCurriculum(int classId){
        if(getClassServiceWithAuthKey()==null)
            return getClassCurriculumWithoutAuthKey(classId);
        else
            return getClassCurriculumWithAuthKey(classId);
    }

    private Single<GetClassCurriculumResponse> getClassCurriculumWithAuthKey(int classId) {
        if(getClassServiceWithAuthKey()==null) return null;

        return getClassServiceWithAuthKey().getClassCurriculum(classId);
    }

    private Single<GetClassCurriculumResponse> getClassCurriculumWithoutAuthKey(int classId) {
        return getClassServiceWithoutAuthKey().getClassCurriculum(classId);
    }

    @Override
    public Single<GetMyClassResponse> getMyClassView() {
        if(getClassServiceWithAuthKey()==null)
            return null;

        return getClassServiceWithAuthKey().getMyClassView();
    }

    @Override
    public Single<HideClassResponse> hideClass(int classId) {
        if(getClassServiceWithAuthKey()==null)
            return null;

        return getClassServiceWithAuthKey().hideClass(classId);
    }

    @Override
    public Single<ShowClassResponse> showClass(int classId) {
        if(getClassServiceWithAuthKey()==null)
            return null;

        return getClassServiceWithAuthKey().showClass(classId);
    }

    @Override
    public Single<ChangeClassOrderResponse> changeClassOrder(List<HashMap<String, Integer>> classOrder) {
        if(getClassServiceWithAuthKey()==null)
            return null;

        return getClassServiceWithAuthKey().changeClassOrder(classOrder);
    }

    @Override
    public Single<AddCourseResponse> addCourseToView(int courseId, boolean isSeason) {
        if(getClassServiceWithAuthKey()==null)
            return null;

        if(isSeason) return getClassServiceWithAuthKey().addSeasonCourseToView(courseId);
        else return getClassServiceWithAuthKey().addLectureCourseToView(courseId);
    }

    /**
     * Retrofit implements this interface at runtime via create. Because each path starts with "/",
     * it resolves against the host root of the base URL, and any path in the base URL is dropped.
     */
    private interface ClassServiceWithAuthKey {
        @GET("/api/class/my")
        Single<GetMyClassResponse> getMyClass();

        @GET("/api/class/my/class/{id}")
        Single<GetDetailedClassResponse> getDetailedClass(@Path("id") Integer classId);

        @GET("/api/class/my/season/{id}")
        Single<GetDetailedTrainingResponse> getDetailedTraining(@Path("id") Integer seasonId);

        @GET("/api/class/my/classView/{classId}")
        Single<GetClassCurriculumResponse> getClassCurriculum(@Path("classId") Integer classId);

        @GET("/api/class/my/classView")
        Single<GetMyClassResponse> getMyClassView();

        @POST("/api/class/my/hide/{id}")
        Single<HideClassResponse> hideClass(@Path("id") Integer classId);

        @POST("/api/class/my/show/{id}")
        Single<ShowClassResponse> showClass(@Path("id") Integer classId);

        @POST("/api/class/my/order")
        Single<ChangeClassOrderResponse> changeClassOrder(@Body List<HashMap<String, Integer>> classOrderResponseList);

        @POST("/api/class/my/addCourseToView")
        Single<AddCourseResponse> addLectureCourseToView(@Query("tlId") Integer teacherLectureId);

        @POST("/api/class/my/addCourseToView")
        Single<AddCourseResponse> addSeasonCourseToView(@Query("sId") Integer seasonId);
    }

    /**
     * Offers only the four read operations; anything that changes the class view exists on the
     * authenticated interface alone.
     */
    private interface ClassServiceWithoutAuthKey {
        @GET("/api/anon/class/my")
        Single<GetMyClassResponse> getMyClass();

        @GET("/api/anon/class/anonClass/{teacherLectureId}")
        Single<GetDetailedClassResponse> getDetailedClass(@Path("teacherLectureId") Integer teacherLectureId);

        @GET("/api/anon/class/anonSeason/{seasonId}")
        Single<GetDetailedTrainingResponse> getDetailedTraining(@Path("seasonId") Integer seasonId);

        @GET("/api/anon/class/classView/{classId}")
        Single<GetClassCurriculumResponse> getClassCurriculum(@Path("classId") Integer classId);
    }
}
