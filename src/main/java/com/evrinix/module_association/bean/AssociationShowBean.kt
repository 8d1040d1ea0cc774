package com.evrinix.module_association.bean

/** A student's show: the same record as the home page's shows. */
typealias AssociationShowBean = com.ixvimex.module_main.bean.MainShowBean
