package com.evrinix.module_listen.exam.bean;

import com.ixvimex.commonsdk.base.bean.AnsBean;

/**
 * Answer to one listening exam question, posted by a question page (EventBus type 3): the shared
 * answer bean (qusId, right, animationRight, NONE).
 */
public class ListenAnsBean extends AnsBean {
}
