/*
 * Copies three string extras from the launching Intent into the matching fields of a
 * CourseCenterActivity when ARouter injects it; an extra that was not supplied leaves its field
 * null.
 */
package com.belveren.student.ui.activity.coursecenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseCenterActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast requires the injected target to be a CourseCenterActivity; any other object
        // throws ClassCastException.
        CourseCenterActivity myTarget = (CourseCenterActivity) target;
        myTarget.cellClazzNumber = myTarget.getIntent().getStringExtra("cellClazzNumber");
        myTarget.lastLearnChapterNumber = myTarget.getIntent().getStringExtra("lastLearnChapterNumber");
        myTarget.lastLearnLessonNumber = myTarget.getIntent().getStringExtra("lastLearnLessonNumber");
    }
}
