/*
 * newInstance puts the exam item and its position into the fragment arguments, and onCreate reads
 * the item back. initial, given the layout's root view, then loads a single picture into iv_pic.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

/**
 * Picture page of a free follow-read sentence: the host plays the sentence and records; this page
 * shows the sentence's picture only.
 */
public class WriteChantPicFragment extends WriteBaseFragment {
    private ExamBean examBean;

    /**
     * Passing the item through the arguments lets the system rebuild the fragment with the same
     * item after recreation; ExamBean has to be Serializable for putSerializable to accept it.
     */
    public static WriteChantPicFragment newInstance(ExamBean examBean, int position) {
        WriteChantPicFragment fragment = new WriteChantPicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examBean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WriteChantPicFragment() {
        super(R.layout.write_fragment_chant_pic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
        }
    }

    @Override
    protected void initial(View view) {
        super.initial(view);
        // With no exam item, nothing is loaded and the image view keeps whatever its layout sets.
        if (examBean == null) return;
        ImageView ivPic = view.findViewById(R.id.iv_pic);
        String url = null;
        // The url of the first subject content entry is used first. The background file's
        // assembled url is used only when that list is null or empty. When neither exists, url
        // stays null and is passed on as null.
        if (examBean.getSubjectContent() != null && !examBean.getSubjectContent().isEmpty()) {
            url = examBean.getSubjectContent().get(0).getUrl();
        } else if (examBean.getBackgroundFile() != null) {
            url = examBean.getBackgroundFile().getAssembledUrl();
        }
        ImageLoaderWrapper.loadPic(getContext(), url, ivPic, 16);
    }
}
