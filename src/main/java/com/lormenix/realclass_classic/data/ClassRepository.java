/*
 * Lazily created singleton that forwards every call unchanged to the ClassDataSource it was first
 * built with. It holds no cache or other state besides that source.
 */
package com.lormenix.realclass_classic.data;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class ClassRepository implements ClassDataSource {

    private static ClassRepository INSTANCE = null;

    private final ClassDataSource mClassRemoteDataSource;

    private ClassRepository(ClassDataSource classDataSource) {
        // Preconditions.checkNotNull throws NullPointerException right away on a null source,
        // rather than failing on the first forwarded call.
        mClassRemoteDataSource = Preconditions.checkNotNull(classDataSource);
    }

    /**
     * The argument is used only when no instance exists. After that it is ignored, and the first
     * source keeps being used until destroyInstance is called.
     */
    public static ClassRepository getInstance(ClassDataSource classRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ClassRepository(classRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Clearing the instance lets the next getInstance call build a repository around a different
     * source.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Single<GetMyClassResponse> getMyClass() {
        return mClassRemoteDataSource.getMyClass();
    }

    @Override
    public Single<GetDetailedClassResponse> getDetailedClass(int trainingId) {
        return mClassRemoteDataSource.getDetailedClass(trainingId);
    }

    @Override
    public Single<GetClassCurriculumResponse> getClassCurriculum(int teacherLectureId) {
        return mClassRemoteDataSource.getClassCurriculum(teacherLectureId);
    }

    @Override
    public Single<GetMyClassResponse> getMyClassView() {
        return mClassRemoteDataSource.getMyClassView();
    }

    @Override
    public Single<HideClassResponse> hideClass(int teacherLectureId) {
        return mClassRemoteDataSource.hideClass(teacherLectureId);
    }

    @Override
    public Single<ShowClassResponse> showClass(int teacherLectureId) {
        return mClassRemoteDataSource.showClass(teacherLectureId);
    }

    @Override
    public Single<ChangeClassOrderResponse> changeClassOrder(List<HashMap<String, Integer>> list) {
        return mClassRemoteDataSource.changeClassOrder(list);
    }

    @Override
    public Single<GetDetailedTrainingResponse> getDetailedTraining(int trainingId) {
        return mClassRemoteDataSource.getDetailedTraining(trainingId);
    }

    /**
     * The first parameter is passed through in the courseId position of the data source.
     */
    @Override
    public Single<AddCourseResponse> addCourseToView(int classId, boolean isRemote) {
        return mClassRemoteDataSource.addCourseToView(classId, isRemote);
    }

}
