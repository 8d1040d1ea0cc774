/*
 * Supplies a state-saving ViewPager with one fragment per exam question, choosing the fragment by
 * the question's type string. Choice-style types are first turned into a ListenChooseQTInfo that
 * holds the title content's url and one ListenAbsChooseItem per subject entry. Each of those items
 * is marked right when its file id appears in the answer list. The other known types hand the raw
 * ListenExamInfo to their fragment, and any unrecognised type falls back to ListenMyFragment. The
 * list is kept by reference, so its current contents decide every getCount and getItem result.
 */
package com.evrinix.module_listen.exam.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evrinix.module_listen.exam.bean.ListenAbsChooseItem;
import com.evrinix.module_listen.exam.bean.ListenChooseQTInfo;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.fragment.ListenChooseQuestionTypeFragment;
import com.evrinix.module_listen.exam.fragment.ListenFreedomFollowReadFragment;
import com.evrinix.module_listen.exam.fragment.ListenMyFragment;
import com.evrinix.module_listen.exam.fragment.ListenReadingFollowFragment;
import com.evrinix.module_listen.exam.fragment.ListenSmartTalkFragment;
import com.evrinix.module_listen.exam.fragment.ListenTrueOrFalseFragment;
import com.evrinix.module_listen.exam.fragment.ListenVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class ListenExamFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored exactly as passed in; its size is the page count, so a null list makes getCount
     * throw.
     */
    List<ListenExamInfo> data;

    public ListenExamFragmentPageAdapter(FragmentManager fm, List<ListenExamInfo> data) {
        super(fm);
        this.data = data;
    }


    /**判断该题是否包含在正确的答案里*/
    public static boolean isRightAnswer(ListenExamInfo.SubjectContentBean subjectContentBean,
                                        List<ListenExamInfo.AnswerContentBean> answerContentBeans) {
        // A linear scan that stops at the first match; an empty answer list gives false.
        for (ListenExamInfo.AnswerContentBean answerContentBean : answerContentBeans) {
            // Matching uses the file id alone; no other field of either bean is compared.
            if (answerContentBean.getFileId() == subjectContentBean.getFileId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        ListenExamInfo listenExamItem = data.get(position);
        Log.i("ListenExamItem", "position = [" + position + "], 题目：" + listenExamItem);
        // Switching on a String throws NullPointerException if the type is null.
        switch (listenExamItem.getType()) {
            case "choose_single":
            case "choose_more":
            case "find_difference":
                // Example: a choose_single question with three subject entries, where only the
                // second entry's file id is in the answer list, yields items marked right as
                // false, true, false, in subject order.
                ListenChooseQTInfo chooseQTInfo = new ListenChooseQTInfo();
                List<ListenAbsChooseItem> items = new ArrayList<>();
                chooseQTInfo.setQusUrl(listenExamItem.getTitleContent().getUrl());
                for (ListenExamInfo.SubjectContentBean subjectContentBean : listenExamItem.getSubjectContent()) {
                    ListenAbsChooseItem item = new ListenAbsChooseItem();
                    item.setRight(ListenExamFragmentPageAdapter.isRightAnswer(subjectContentBean, listenExamItem.getAnswerList()));
                    item.setUrl(subjectContentBean.getUrl());
                    items.add(item);
                }
                chooseQTInfo.setItems(items);
                return ListenChooseQuestionTypeFragment.newInstance(chooseQTInfo, position);
            case "true_false":
                return ListenTrueOrFalseFragment.newInstance(listenExamItem, position);
            case "follow_reading":
                return ListenReadingFollowFragment.newInstance(listenExamItem, position);
            case "freedom_follow_read":
                return ListenFreedomFollowReadFragment.newInstance(listenExamItem, position);
            case "question_answer":
                return ListenSmartTalkFragment.newInstance(listenExamItem, position);
            case "cartoon_understand":
                return ListenVideoFragment.newInstance(listenExamItem, position);
            // Unknown type strings still produce a page, so getCount and the number of pages stay
            // equal.
            default:
                return ListenMyFragment.newInstance(position);
        }

    }
}
