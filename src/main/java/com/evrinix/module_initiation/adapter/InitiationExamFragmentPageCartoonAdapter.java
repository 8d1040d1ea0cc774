/*
 * Turns a list of exam questions into pager pages, building one fragment per position from the
 * question's type string. The three choice-style types share one path: the title url and each
 * option's url are copied into a ChooseQTInfo, with each option marked right by isRightAnswer
 * against the answer list, and handed to the choice fragment. Both follow-reading types pass the
 * raw question to the same reading fragment, and any other type gets a placeholder fragment
 * carrying only the position.
 */
package com.evrinix.module_initiation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.bean.ChooseQTInfo;
import com.evrinix.module_initiation.bean.InitiationExamInfo;
import com.evrinix.module_initiation.fragment.InitiationCartoonChooseQuestionTypeFragment;
import com.evrinix.module_initiation.fragment.InitiationCartoonReadingFollowFragment;
import com.evrinix.module_initiation.fragment.InitiationMyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * == 需求点：注意！注意！注意！注意！
 * "type": "choose_single",    //考题类型：choose_more（多选）、choose_single（单选）、follow_reading（跟读）、freedom_follow_read（自由跟读）、find_difference（挑错）
 * "type": "choose_single"对应"选择题（单选）"
 * "type": "choose_more"对应"选择题（多选）"
 * "type": "find_difference"对应"开心大冒险" 这三种题型，一种为单选、一种为多选、一种为挑不同共用相同数据结构
 * "type": "follow_reading"对应"跟读题"
 * "type": "freedom_follow_read"对应"自由跟读题"
 */
public class InitiationExamFragmentPageCartoonAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference and read on every getCount and getItem call, so a caller changing it must
     * notify the pager.
     */
    List<InitiationExamInfo> data;

    public InitiationExamFragmentPageCartoonAdapter(FragmentManager fm, List<InitiationExamInfo> data) {
        super(fm);
        this.data = data;
    }

    /**
     * 判断传入选项是否在正确答案列表中
     */
    public static boolean isRightAnswer(InitiationExamInfo.SubjectContentBean optionsBean, List<InitiationExamInfo.AnswerContentBean> rightOptionsList){
        // An option is right when some answer has the same file id by ==; an empty answer list
        // makes every option wrong.
        for(InitiationExamInfo.AnswerContentBean answerBean : rightOptionsList){
            if(answerBean.getFileId() == optionsBean.getFileId()){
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
    public Fragment getItem(int position) {
        InitiationExamInfo examItem = data.get(position);
        // getType() must not be null, since equals is called on it directly; the checks are
        // case-sensitive.
        if (examItem.getType().equals("choose_more") || examItem.getType().equals("choose_single") || examItem.getType().equals("find_difference")) {
            ChooseQTInfo _chooseQTInfo = new ChooseQTInfo();
            List<AbsChooseItem> _chooseItems = new ArrayList<>();
            _chooseQTInfo.setQusUrl(examItem.getTitleContent().getUrl());
            for (InitiationExamInfo.SubjectContentBean info : examItem.getSubjectContent()) {
                // Option order follows getSubjectContent(), so list index in the fragment matches
                // the question's option order.
                AbsChooseItem chooseItem = new AbsChooseItem();
                chooseItem.setRight(isRightAnswer(info, examItem.getAnswerList()));
                chooseItem.setUrl(info.getUrl());
                _chooseItems.add(chooseItem);
            }
            _chooseQTInfo.setItems(_chooseItems);
            InitiationCartoonChooseQuestionTypeFragment chooseQuestionTypeFragment = InitiationCartoonChooseQuestionTypeFragment.newInstance(_chooseQTInfo, position);
            return chooseQuestionTypeFragment;
        }else if(examItem.getType().equals("follow_reading")){//跟读题
            return InitiationCartoonReadingFollowFragment.newInstance(examItem,position);
        }else if(examItem.getType().equals("freedom_follow_read")){//自由跟读题
            return InitiationCartoonReadingFollowFragment.newInstance(examItem,position);
        }
        return InitiationMyFragment.newInstance(position);
    }
}
