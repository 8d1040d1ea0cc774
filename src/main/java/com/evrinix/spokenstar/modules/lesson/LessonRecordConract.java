package com.evrinix.spokenstar.modules.lesson;

/**
 * 课程记录
 */
public interface LessonRecordConract {

    /**
     * Only success is reported; failures and cancellations stay inside the control.
     */
    interface View {
        /**
         * 根据分页查询课程记录成功
         * @param LessonRecordPage
         */
        void requestLessonRecordByPageSuccess(LessonRecordPage LessonRecordPage);
    }

    interface Control {
        /**
         * 根据分页查询课程记录
         * @param page    第几页
         * @param pageSize 分页大小
         */
        void requestLessonRecordByPage(int page,int pageSize);
    }

}
