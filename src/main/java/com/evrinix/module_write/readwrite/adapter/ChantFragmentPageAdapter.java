/*
 * Turns a list of exam items into pager pages, creating one fragment per item from the item's type
 * string. Choice-style items (choose_more, choose_single, find_difference) are first converted
 * into a ChooseQTInfo whose options are flagged right or wrong by matching file ids against the
 * answer list. Other known types hand the whole ExamBean to a type-specific fragment, and anything
 * unmatched falls back to WriteMyFragment. As a FragmentStatePagerAdapter, it has getItem called
 * only when a page must be built, so a fragment may be rebuilt later from the same list entry.
 */
package com.evrinix.module_write.readwrite.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.bean.ChooseQTInfo;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.fragment.WriteChantPicFragment;
import com.evrinix.module_write.readwrite.fragment.WriteChantVideoFragment;
import com.evrinix.module_write.readwrite.fragment.WriteChooseQuestionTypeFragment;
import com.evrinix.module_write.readwrite.fragment.WriteMyFragment;
import com.evrinix.module_write.readwrite.fragment.WriteReadingFollowFragment;
import com.evrinix.module_write.readwrite.fragment.WriteSmartTalkFragment;
import com.evrinix.module_write.readwrite.fragment.WriteTrueOrFalseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :吟诵课程列表页页面适配器
 */
public class ChantFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list by reference, not a copy, so page count and content follow that
     * list; it must be non-null for getCount to work.
     */
    List<ExamBean> data;

    public ChantFragmentPageAdapter(@NonNull FragmentManager fm, List<ExamBean> dataList) {
        super(fm);
        data = dataList;
    }

    //选择题目是否正确
    public static boolean isRightAnswer(ExamBean.ContentBean contentBean, List<ExamBean.AnswerContentBean> answerContentBeanList) {
        // An option is right if any answer shares its file id, and answers with a null id are
        // skipped. Example: answers with ids [null, 7] make an option with id 7 return true and
        // one with id 3 return false. An empty answer list always returns false.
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
        // The type must be non-null here, because equals is called on it directly; options keep
        // the order of getSubjectContent.
        if (examBean.getType().equals("choose_more") || examBean.getType().equals("choose_single") || examBean.getType().equals("find_difference")) {
            ChooseQTInfo chooseQTInfo = new ChooseQTInfo();
            List<AbsChooseItem> items = new ArrayList<>();
            chooseQTInfo.setQusUrl(examBean.getTitleContent().getUrl());
            for (ExamBean.ContentBean contentBean : examBean.getSubjectContent()) {
                AbsChooseItem item = new AbsChooseItem();
                item.setRight(isRightAnswer(contentBean, examBean.getAnswerList()));
                item.setUrl(contentBean.getUrl());
                items.add(item);
            }
            chooseQTInfo.setItems(items);
            return WriteChooseQuestionTypeFragment.newInstance(chooseQTInfo, position, examBean.getDescription());
        } else if (examBean.getType().equals("question_answer")) {
            return WriteSmartTalkFragment.newInstance(examBean, position);
        } else if (examBean.getType().equals("true_false")) {
            return WriteTrueOrFalseFragment.newInstance(examBean, position);
        } else if (examBean.getType().equals("follow_reading")) {//跟读类型
            return WriteReadingFollowFragment.newInstance(examBean, position);
        } else if (position == data.size()) {
            if (examBean.getType().equals("video")) {
                return WriteChantVideoFragment.newInstance(examBean, position);
            }
        }
        if (examBean.getType().equals("video")) {
            return WriteChantVideoFragment.newInstance(examBean, position);
        } else if (examBean.getType().equals("freedom_follow_read")) {
            return WriteChantPicFragment.newInstance(examBean, position);
        }
        return WriteMyFragment.newInstance(position);
    }
}
