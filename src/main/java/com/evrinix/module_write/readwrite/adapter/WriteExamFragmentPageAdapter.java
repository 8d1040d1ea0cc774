/*
 * Builds pager pages for a practice set, choosing one fragment per ExamBean through a switch on
 * its type. Choice types, which here also include word_choose_pic, become a ChooseQTInfo whose
 * options are flagged by file id. Reading, video, word-choice, understanding and write_transition
 * types pass the bean to their own fragments, and unknown types get WriteMyFragment. Unlike
 * ChantFragmentPageAdapter, a null bean or null type does not throw here, and freedom_follow_read
 * opens the follow-reading fragment instead of a picture fragment.
 */
package com.evrinix.module_write.readwrite.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.bean.ChooseQTInfo;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.fragment.WriteChooseQuestionTypeFragment;
import com.evrinix.module_write.readwrite.fragment.WriteMyFragment;
import com.evrinix.module_write.readwrite.fragment.WriteReadingFollowFragment;
import com.evrinix.module_write.readwrite.fragment.WriteSmartTalkFragment;
import com.evrinix.module_write.readwrite.fragment.WriteTrueOrFalseFragment;
import com.evrinix.module_write.readwrite.fragment.WriteVideoFragment;
import com.evrinix.module_write.readwrite.fragment.WriteWaconFragment;
import com.evrinix.module_write.readwrite.fragment.WriteWordChoiceQuestionFragment;
import com.evrinix.module_write.readwrite.fragment.WriteWordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :随机吟诵课程列表页页面适配器
 */
public class WriteExamFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Shared with the caller, not copied; getCount and getItem read it directly, so it must be
     * non-null.
     */
    List<ExamBean> data;

    public WriteExamFragmentPageAdapter(@NonNull FragmentManager fm, List<ExamBean> dataList) {
        super(fm);
        data = dataList;
    }

    //选择题目是否正确
    public static boolean isRightAnswer(ExamBean.ContentBean contentBean, List<ExamBean.AnswerContentBean> answerContentBeanList) {
        // Matches by file id and skips answers that have none. Example: answer ids [4, null] mark
        // an option with id 4 right and an option with id 9 wrong.
        for (ExamBean.AnswerContentBean answerContentBean : answerContentBeanList) {
            if (answerContentBean.getFileId() != null && answerContentBean.getFileId().intValue() == contentBean.getFileId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ExamBean examBean = data.get(position);
        // Defaulting to an empty string keeps the switch from throwing on a null string, and sends
        // a null bean or a null type to the default page.
        String type = "";
        if (examBean  != null  && examBean .getType()  != null) {
            type = examBean .getType();
        }
        Log.d("WriteExamFragmentPageAdapter", "闯关练习题目Adapter, 当前Type=" + type + ", position=" + position);
        switch (type){
            case "word_choose_pic":
            case "choose_more":
            case "choose_single":
            case "find_difference": {
                // 题干为空时 title url 默认为空字符串
                ChooseQTInfo chooseQTInfo = new ChooseQTInfo();
                List<AbsChooseItem> items = new ArrayList<>();
                String titleUrl = (examBean  != null  && examBean .getTitleContent()  != null)
                        ? examBean .getTitleContent().getUrl() : "";
                chooseQTInfo.setQusUrl(titleUrl);
                // Options are built only when both the subject list and the answer list exist;
                // otherwise the fragment gets an empty option list instead of failing.
                if (examBean  != null && examBean .getSubjectContent()  != null  && examBean .getAnswerList()  != null) {
                    for (ExamBean.ContentBean contentBean : examBean .getSubjectContent()) {
                        AbsChooseItem item = new AbsChooseItem();
                        item.setRight(isRightAnswer(contentBean, examBean .getAnswerList()));
                        item.setUrl(contentBean.getUrl());
                        items.add(item);
                    }
                }
                chooseQTInfo.setItems(items);
                // examBean is non-null here, because a null bean leaves the type empty and reaches
                // the default case instead.
                return WriteChooseQuestionTypeFragment.newInstance(chooseQTInfo, position, examBean .getDescription());
            }
            case "question_answer":
                return WriteSmartTalkFragment.newInstance(examBean , position);
            case "true_false":
                return WriteTrueOrFalseFragment.newInstance(examBean , position);
            case "follow_reading":
            case "freedom_follow_read":
                return WriteReadingFollowFragment.newInstance(examBean , position);
            case "cartoon_understand":
            case "video":
                return WriteVideoFragment.newInstance(examBean, position);
            case "word_choose_word":
            case "listen_choose_word":
                // The argument order here is position first, unlike the other factories in this
                // switch.
                return WriteWordChoiceQuestionFragment.newInstance(position, examBean);
            case "understand_answer":
                return WriteWordFragment.newInstance(examBean , position);
            case "write_transition":
                return WriteWaconFragment.newInstance(examBean, position);
            default: {
                // Unknown or empty types still yield a page, so the number of pages built stays
                // equal to the list size.
                return WriteMyFragment.newInstance(position);
            }
        }

    }
}
