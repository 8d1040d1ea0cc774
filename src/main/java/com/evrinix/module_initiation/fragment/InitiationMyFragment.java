package com.evrinix.module_initiation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ixvimex.commonsdk.base.BaseFragment;

/**
 * The exam page of a question type that no other page shows: a blank page; the exam goes on by
 * its submit.
 */
public class InitiationMyFragment extends BaseFragment {

    public static Fragment newInstance(int position) {
        InitiationMyFragment fragment = new InitiationMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
