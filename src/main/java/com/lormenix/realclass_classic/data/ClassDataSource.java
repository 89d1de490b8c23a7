/*
 * Class-related operations, each returning an RxJava Single that emits one response or one error.
 * ClassRepository implements this and forwards each call to another implementation it is given.
 */
package com.lormenix.realclass_classic.data;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public interface ClassDataSource {

    Single<GetMyClassResponse> getMyClass();

    Single<GetDetailedClassResponse> getDetailedClass(int trainingId);

    Single<GetClassCurriculumResponse> getClassCurriculum(int teacherLectureId);

    Single<GetMyClassResponse> getMyClassView();

    Single<HideClassResponse> hideClass(int teacherLectureId);

    Single<ShowClassResponse> showClass(int teacherLectureId);

    /**
     * The whole new ordering is sent as one list of string-to-integer maps.
     */
    Single<ChangeClassOrderResponse> changeClassOrder(List<HashMap<String, Integer>> list);

    Single<GetDetailedTrainingResponse> getDetailedTraining(int trainingId);

    Single<AddCourseResponse> addCourseToView(int courseId, boolean isRemote);
}
